/*
 * A ListView that asks a listener for more rows when scrolling stops near the bottom, and reports
 * whether the list sits at its top. It registers itself as its own scroll listener, and
 * setOnScrollListener only stores an outside listener that gets each event after this class's
 * handling. onScroll keeps reachedEnd current, onScrollStateChanged reads it when scrolling stops,
 * and loadingMore blocks repeat requests until loadComplete is called.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	
	public static final String TAG = "LoadMoreListView";

	private OnLoadMoreListener loadMoreListener;
	private OnTopCanLoadListener topCanLoadListener;
	private OnScrollListener scrollListener;
	private boolean reachedEnd = false;
	private boolean loadingMore = false;

	public LoadMoreListView(Context ctx) {
		super(ctx);
		// This calls super directly because the overridden setter would only store this view as
		// the forwarded listener.
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}
	
	public void setOnTopCanLoadListener(OnTopCanLoadListener l) {
		topCanLoadListener = l;
	}

	public void loadComplete() {
		loadingMore = false;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (loadMoreListener != null && reachedEnd && !loadingMore) {
				// The flag is set before the callback, so only one request fires until
				// loadComplete resets it.
				loadingMore = true;
				loadMoreListener.onLoadMore();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(topCanLoadListener != null){
	        // getChildAt takes a child index, not an adapter position. The child is only read when
	        // firstVisibleItem is 0, and in that case the two are the same.
	        final View firstVisibleChild = view.getChildAt(firstVisibleItem); 
	        if(firstVisibleItem == 0 && (firstVisibleChild == null || firstVisibleChild.getTop() == 0)){
	        	topCanLoadListener.onTopCanLoad(true);
	        }else{
	        	topCanLoadListener.onTopCanLoad(false);
	        }
		}
		if (loadMoreListener != null) {
			// The end is reached one row early. For example, with 20 items, a first visible row of
			// 15 and 4 rows visible, 19 >= 19 gives true.
			reachedEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount-1;
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	
	public interface OnTopCanLoadListener {
		void onTopCanLoad(boolean top);
	}
}
