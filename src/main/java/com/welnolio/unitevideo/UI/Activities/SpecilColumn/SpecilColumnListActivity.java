/*
 * Shows a paged list of collections and opens a collection's content screen when a row is tapped.
 * Without an "id" extra it requests the general list; with one it requests the columns related to
 * that id and type. Each request goes to the engine as a JSON packet, and the result comes back
 * later through EventNotify. EventNotify ignores any reply whose busiId is not the id of the
 * latest request. The page counter, the items list and the reachedEnd flag are shared by the
 * refresh, load-more and result paths: refresh resets them, and each non-empty page appends items
 * and advances the page.
 */
package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.SpecilListAdapter;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecilColumnListActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,EventListener {
	/**
	 * Stays -1 when the intent has no "type" extra; it is also sent as "type" in the related
	 * request.
	 */
	private int columnType;
	private String resId;
	private EventApi eventManager;
	private EngineApi engineManager;
	private SwipeRefreshLayout swipeRefresh;
	private ListLoadingView stateView;
	private ListFooterView loadMoreController;
	/**
	 * Next page to ask for; it starts at 1 and only advances when a page returns items.
	 */
	private int page = 1;
	/**
	 * Ids of the most recent requests, so a reply to an older request (say, one made before a
	 * refresh) is dropped in EventNotify.
	 */
	private int relatedRequestId;
	private int listRequestId;
	/**
	 * Accumulates every page received so far; the adapter is always given this whole list, not
	 * single pages.
	 */
	private List<CollectionInfo> items = new ArrayList<>();
	private boolean reachedEnd;
	private SpecilListAdapter adapter;

	@Override
	protected View createCustomView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_news_flash, null);
	}

	@Override
	protected void initData() {
		eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
		// The four events are the success and failure replies of the two request kinds;
		// releaseResources must unregister the same four.
		eventManager.registerEvent(2811, this);
		eventManager.registerEvent(2812, this);
		eventManager.registerEvent(2815, this);
		eventManager.registerEvent(2816, this);
		columnType = getIntent().getIntExtra("type",-1);
		resId = getIntent().getStringExtra("id");
	}

	@Override
	protected void releaseResources() {
		eventManager.unregisterEvent(2811, this);
		eventManager.unregisterEvent(2812, this);
		eventManager.unregisterEvent(2815, this);
		eventManager.unregisterEvent(2816, this);
	}

	@Override
	protected void initView() {
		super.initView();
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		RecyclerView rec_film = (RecyclerView) findViewById(R.id.rec_film);
		rec_film.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SpecilListAdapter(this);
		rec_film.setAdapter(adapter);
		FrameLayout flContaint = (FrameLayout) findViewById(R.id.fl_parent);
		stateView = new ListLoadingView(this, flContaint, rec_film);
		// The loading state shows until the first reply switches it to empty, data or error.
		stateView.setShowType(ListLoadingView.STATE_LOADING);
		loadMoreController = new ListFooterView(this, adapter);
		loadMoreController.setEndText(getResources().getString(R.string.yf_common_list_end));
		loadMoreController.setShowType(ListFooterView.STATE_LOADING);
		// The title is changed only when a type was passed, which is the related-list case.
		if (columnType != -1) {
			setTitleRes(R.string.yf_film_details_relate_sp);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		swipeRefresh.setOnRefreshListener(this);
		stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
			@Override
			public void onRefresh() {
				SpecilColumnListActivity.this.onRefresh();
			}
		});
		adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// An empty list means the first page has not arrived or was empty, so paging would
				// only repeat page 1; reachedEnd stops requests once the server has signalled the
				// last page.
				if (items.size() != 0 &&
						!reachedEnd) {
					// load the next page of the list that is being shown
					if (resId == null) {
						requestFilmList();
					} else {
						requestRelatedList();
					}
				}
			}
		});
		adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CollectionInfo>() {
			@Override
			public void onItemClick(View view, CollectionInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
				// Opens the content screen by action string through Router, passing the
				// collection's id as "id".
				Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity");
				intent.putExtra("id",data.getCollectionId());
				Router.getInstance().startIntercepted(SpecilColumnListActivity.this,intent);
			}
		});

		// Issues the first load once all listeners are in place.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting page makes handleListResult treat the next reply as page 1 and clear the old
		// items.
		page = 1;
		reachedEnd = false;
		// without a resource id the full list is shown, otherwise the related columns
		if (resId == null) {
			requestFilmList();
		} else {
			requestRelatedList();
		}
	}

	private void requestFilmList() {
		try {
			// The new id replaces the old one before sending, so any reply still on its way for
			// the previous request is ignored from now on.
			listRequestId = engineManager.nextBusiId();
			// The packet comes as a pair: parameters go into element 1, and element 0 is what gets
			// serialised and sent.
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(listRequestId, 1721);
			jsStart[1].put("page", page);
			// If building the JSON fails, nothing is sent, but listRequestId has already changed.
			engineManager.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestRelatedList() {
		try {
			relatedRequestId = engineManager.nextBusiId();
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(relatedRequestId, 1723);
			jsStart[1].put("page", page);
			jsStart[1].put("type", columnType);
			jsStart[1].put("res_id", resId);
			engineManager.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void EventNotify(int eventId, EventParams arg) {
		if (eventId == 2811
				&& listRequestId == arg.busiId) {
			handleListResult(arg);
		} else if (eventId == 2812
				&& listRequestId == arg.busiId) {
			UiHelper.showLoadError(stateView, arg.arg1);
		} else if (eventId == 2815
				&& relatedRequestId == arg.busiId) {
			handleListResult(arg);
		} else if (eventId == 2816
				&& relatedRequestId == arg.busiId) {
			UiHelper.showLoadError(stateView, arg.arg1);
		}
		// This runs for every event delivered here, matched or not, so the pull-to-refresh spinner
		// always stops.
		swipeRefresh.setRefreshing(false);
	}

	private void handleListResult(EventParams arg) {
		// arg1 of 1 marks the last page: the footer shows the end text and further load-more calls
		// stop.
		if (arg.arg1 == 1) {
			loadMoreController.setShowType(ListFooterView.STATE_NO_MORE);
            reachedEnd = true;
        } else {
			loadMoreController.setShowType(ListFooterView.STATE_LOADING);
        }
		List<CollectionInfo> list = (List<CollectionInfo>) arg.obj;
		// Page 1 replaces what is shown, also when it comes back empty.
		boolean firstPage = page == 1;
		if (firstPage) {
			items.clear();
		}
		boolean hasItems = list != null &&
				list.size() > 0;
		if (hasItems) {
			// Example: page 1 returns 20 rows, so items holds 20 and page becomes 2. If page 2
			// then comes back empty, nothing is added, page stays 2 and the adapter is not
			// refreshed.
			page++;
			items.addAll(list);
		}
		if (firstPage || hasItems) {
			adapter.setData2(items);
			adapter.notifyDataSetChanged();
		}
		// The state view reflects the total accumulated list, so an empty later page never hides
		// rows already shown.
		if (items.size() == 0) {
			stateView.setShowType(ListLoadingView.STATE_EMPTY);
		} else {
			stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
		}
	}

	@Override
	protected void onConfirmClicked() {
	}

	@Override
	protected void onCloseClicked() {
		finish();
	}

}
