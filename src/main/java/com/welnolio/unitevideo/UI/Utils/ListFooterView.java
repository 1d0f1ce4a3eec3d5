/*
 * Drives a list footer that shows one of several load-more states: loading, retry, no more data,
 * show more, or load complete. A constructor inflates the footer, looks up its child views and
 * attaches it to either a ListView or a BaseRecyclerViewAdapter. Callers then switch states with
 * setShowType as paging progresses. One listener routes clicks on the retry button, the show-more
 * area and the complete view to whichever callback has been set; nothing happens when that
 * callback is unset.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 列表底部View
 */
public class ListFooterView {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_SHOW_MORE = 4;
    public static final int STATE_EMPTY = 5;
    public static final int STATE_COMPLETE = 6;
    /**
     * footerView is the inflated root attached to the list; the other views are its children,
     * looked up once in initViews.
     */
    private View footerView;
    private View loadingView, showMoreArea, noMoreView, retryButton, footerRootView, requestCompleteView;
    private TextView showMoreText;
    private OnRetryListener retryListener;
    private OnShowMoreListener showMoreListener;
    private OnLoadCompleteListener loadCompleteListener;
    /**
     * -1 selects the default footer layout; only the third constructor sets another id, and it
     * must do so before initViews runs.
     */
    private int layoutResId = -1;

    /**
     * 仅供ListView使用
     * @param context
     * @param listView
     */
    public ListFooterView(Context context, @NonNull ListView listView) {
        initViews(context);
        listView.addFooterView(footerView);
    }

    /**
     * 仅供RecyclerView使用
     * @param context
     * @param rcv
     */
    public ListFooterView(Context context, @NonNull BaseRecyclerViewAdapter rcv) {
        initViews(context);
        // Passes a 45 dp height, converted to pixels, along with the footer, then enables the
        // adapter's footer.
        rcv.setFooterView(footerView, DensityUtils.dp2px(context, 45f));
        rcv.setFooterEnabled(true);
    }

    /**
     * 自定义FooterView布局  仅供RecyclerView使用
     * @param context
     * @param rcv
     * @param rId
     */
    public ListFooterView(Context context, @NonNull BaseRecyclerViewAdapter rcv, int rId) {
        // A custom layout must hold views with all seven ids used in initViews: three get click
        // listeners at once, and setShowType touches the rest.
        layoutResId = rId;
        initViews(context);
        rcv.setFooterView(footerView, DensityUtils.dp2px(context, 45f));
        rcv.setFooterEnabled(true);
    }

    private void initViews(Context context) {
        if (layoutResId == -1) {
            // Inflated with a null parent, so layout_ attributes on the layout's root element are
            // ignored.
            footerView = LayoutInflater.from(context).inflate(R.layout.yf_view_footer_loading, null);
        } else {
            footerView = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        footerRootView = footerView.findViewById(R.id.fl_footer_loading_view_root);
        retryButton = footerView.findViewById(R.id.tv_list_footer_retry_btn);
        noMoreView = footerView.findViewById(R.id.tv_list_footer_load_more_none);
        loadingView = footerView.findViewById(R.id.ll_list_footer_loding);
        showMoreArea = footerView.findViewById(R.id.ll_list_footer_show_more_area);
        requestCompleteView = footerView.findViewById(R.id.tv_list_footer_request_complete);
        showMoreText = (TextView) footerView.findViewById(R.id.tv_list_footer_show_more);

        // One shared listener serves all three clickable views and tells them apart by view id.
        FooterClickListener clickView = new FooterClickListener();
        retryButton.setOnClickListener(clickView);
        showMoreArea.setOnClickListener(clickView);
        requestCompleteView.setOnClickListener(clickView);
    }

    /**
     * 根据状态显示和隐藏不同的子控件
     *
     * @param showType 显示类型
     */
    public void setShowType(int showType) {
        // STATE_HIDDEN only hides the outer footer and leaves the children as they were. Each
        // visible state below sets every child explicitly, so an earlier state leaves nothing
        // behind.
        if (showType == STATE_HIDDEN) {
            footerView.setVisibility(View.GONE);
        } else if (showType == STATE_LOADING) {
            requestCompleteView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            showMoreArea.setVisibility(View.GONE);
        } else if (showType == STATE_RETRY) {
            requestCompleteView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        } else if (showType == STATE_NO_MORE) {
            requestCompleteView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noMoreView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        } else if (showType == STATE_SHOW_MORE) {
            requestCompleteView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.VISIBLE);
        } else if (showType == STATE_COMPLETE) {
            footerView.setVisibility(View.VISIBLE);
            requestCompleteView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        }
        else {
            requestCompleteView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部空白布局背景色
     *
     * @param color 颜色值
     */
    public void setEndBackgroundColor(int color) {
        // Colors only the no-more view, not the whole footer.
        noMoreView.setBackgroundColor(color);
    }

    /**
     * 设置底布局可见性
     *
     * @param visible
     */
    public void setRootVisibility(int visible) {
        footerView.setVisibility(visible);
    }

    /**
     * 设置底部空白布局提示语
     *
     * @param endName
     */
    public void setEndText(String endName) {
        // Assumes the no-more view in the layout is a TextView; otherwise this cast throws
        // ClassCastException.
        TextView tv = (TextView) noMoreView;
        tv.setText(endName);
    }


    /**
     * 设置查看更多TextView显示提示语
     *
     * @param showMoreText
     */
    public void setShowMoreText(String showMoreText) {
        // Null only if the layout lacks the show-more text id; the call then does nothing.
        if (this.showMoreText != null) {
            this.showMoreText.setText(showMoreText);
        }
    }

    /**
     * Returns the show-more label itself, so callers can change it directly.
     */
    public TextView getShowMoreTextView(){
        return this.showMoreText;
    }

    /**
     * 设置主布局背景资源
     *
     * @param resId
     */
    public void setRootBackgroundResource(int resId) {
        // Targets the root child found by id, which can differ from the inflated footer view
        // itself.
        footerRootView.setBackgroundResource(resId);
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public void setRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    public void setLoadCompleteListener(OnLoadCompleteListener completeListener) {
        this.loadCompleteListener = completeListener;
    }

    public interface OnShowMoreListener {
        void onShowMore();
    }

    public void setShowMoreListener(OnShowMoreListener listener) {
        this.showMoreListener = listener;
    }

    /**
     * Non-static inner class, so it reads the listener fields at click time, and a listener set
     * after construction still takes effect.
     */
    private class FooterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_list_footer_retry_btn:
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                    break;
                case R.id.tv_list_footer_request_complete:
                    if (loadCompleteListener != null) {
                        loadCompleteListener.onLoadComplete();
                    }
                    break;
                case R.id.ll_list_footer_show_more_area:
                    if (showMoreListener != null) {
                        showMoreListener.onShowMore();
                    }
                    break;
            }
        }
    }

}
