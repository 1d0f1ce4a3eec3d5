/*
 * Shows a pull-to-refresh, endlessly scrolling list of records fetched through the engine plugin,
 * in one of two modes chosen by the "sid" intent extra. With a sid it sends busi type 1983, paged
 * by a pre_id cursor. Otherwise it sends busi type 1157 for the "filmworker_id" extra, paged by
 * page number. Replies arrive asynchronously in EventNotify, are matched to the latest request id,
 * appended to dataList and pushed to the adapter, while the status and footer views show loading,
 * empty, error or end state. Tapping a record opens a screen chosen by its type through the
 * Router.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.ModelML001Adapter;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData must run before the first onRefresh, because requests need engineManager, and
 * releaseResources removes the four event registrations made in initData.
 */
public class RelateInfomationActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ModelML001Adapter adapter;

    private ListLoadingView statusLayout;
    private ListFooterView loadMoreFooter;

    /**
     * Backing list handed to the adapter after each reply; only the first reply of a refresh (page
     * 1 or pre_id 0) clears it, so later pages append.
     */
    private List<BaseData> dataList = new ArrayList<>();
    private EventApi eventManager;
    private EngineApi engineManager;
    /**
     * Id of the latest 1157 request; EventNotify ignores replies carrying any other busiId, such
     * as one from a request that a refresh overtook.
     */
    private int workerRequestId;
    private int filmWorkerId;
    /**
     * Next page number to request in worker mode; onRefresh sets it to 1 and each handled reply
     * increments it.
     */
    private int page;
    /**
     * Set when a reply's arg2 is 0; loadMore then stops requesting until onRefresh clears it.
     */
    private boolean reachedEnd;
    /**
     * -1 means no sid extra was passed and selects worker mode in onRefresh, loadMore and the
     * item-type lookup.
     */
    private int sid = -1;
    private int relateRequestId;
    /**
     * Cursor sent as pre_id in sid mode: 0 asks for the first page, and each handled reply
     * replaces it with its arg1.
     */
    private int preId;

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // Registrations come in pairs per request kind, 1801/1802 for the worker request and
        // 3277/3281 for the sid request; releaseResources must unregister the same four ids.
        eventManager.registerEvent(1801, this);
        eventManager.registerEvent(1802, this);
        eventManager.registerEvent(3277, this);
        eventManager.registerEvent(3281, this);

        // Missing extras fall back to 0 for the worker id and to -1 for sid, the worker-mode
        // marker.
        filmWorkerId = getIntent().getIntExtra("filmworker_id", 0);
        sid = getIntent().getIntExtra("sid", -1);

    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1801, this);
        eventManager.unregisterEvent(1802, this);
        eventManager.unregisterEvent(3277, this);
        eventManager.unregisterEvent(3281, this);

    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_relate_infomation, null);
    }

    @Override
    protected void initView() {
        super.initView();

        // A missing or empty title extra leaves the toolbar title untouched.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleText(getIntent().getStringExtra("title"));
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findView(R.id.rec_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ModelML001Adapter(this);
        recyclerView.setAdapter(adapter);
        addSpacingDecoration(recyclerView, adapter);
        FrameLayout flContaint = (FrameLayout) findView(R.id.fl_contain);
        // The status view wraps the list inside fl_contain and stays in the loading state until
        // the first reply switches it to data, empty or error.
        statusLayout = new ListLoadingView(this, flContaint, recyclerView);
        statusLayout.setShowType(ListLoadingView.STATE_LOADING);

        loadMoreFooter = new ListFooterView(this, adapter);
        loadMoreFooter.setRootBackgroundResource(R.color.activity_content_background);
        loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        statusLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The status view's retry reuses the same refresh path as the swipe gesture.
                RelateInfomationActivity.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row asks for the next page; loadMore itself filters out empty
                // lists and finished feeds.
                loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
            @Override
            public void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Only ResourceRecord rows with a non-null resInfo navigate; other rows ignore
                // taps.
                if (data instanceof ResourceRecord) {
                    if (((ResourceRecord) data).getResInfo() != null) {
                        Intent intent = null;
                        ResourceRecord resourceRecord = (ResourceRecord) data;
                        int type = 0;
                        // In sid mode the record's type picks the destination, in worker mode its
                        // resType. Both use the same codes: 1 opens an article by id, 4 a film
                        // list by id, and 5 a VIEW intent whose URI carries resId as wid. Other
                        // codes do nothing.
                        if (sid != -1) {
                            type = resourceRecord.getType();
                        } else {
                            type = resourceRecord.getResType();
                        }
                        switch (type) {
                            case 1:
                                // Type 1 records must carry an ArticleInfo as resInfo for this
                                // cast to succeed, as type 4 records must carry a
                                // RecommendFilmList.
                                ArticleInfo info = (ArticleInfo) resourceRecord.getResInfo();
                                intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                                intent.putExtra("faid", info.id);
                                Router.getInstance().startIntercepted(RelateInfomationActivity.this, intent);
                                break;
                            case 4:
                                RecommendFilmList infoRecommend = (RecommendFilmList) resourceRecord.getResInfo();
                                intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent.putExtra("flid", infoRecommend.id);
                                Router.getInstance().startIntercepted(RelateInfomationActivity.this, intent);
                                break;
                            case 5:
                                String url = "naifei://wemedia_video/detail?wid=" + resourceRecord.getResId();
                                intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                Router.getInstance().startIntercepted(RelateInfomationActivity.this, intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // Fires the first load once listeners are attached, so initData and initView must already
        // have run.
        onRefresh();
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    /**
     * A fresh busi id is taken per call so that only the reply to this call is handled; fmid and
     * page go into jSon[1], then jSon[0] is serialized and sent.
     */
    private void requestWorkers() {
        try {
            workerRequestId = engineManager.nextBusiId();
            JSONObject[] jSon = BusiProtocol.newBusiPacket(workerRequestId, 1157);
            jSon[1].put("fmid", filmWorkerId);
            jSon[1].put("page", page);
            engineManager.startBusi(jSon[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same pattern as requestWorkers, but sends sid and the current pre_id cursor under busi type
     * 1983 and stores the id in relateRequestId.
     */
    private void requestRelatedFilms() {
        try {
            relateRequestId = engineManager.nextBusiId();
            JSONObject[] jSon = BusiProtocol.newBusiPacket(relateRequestId, 1983);
            jSon[1].put("sid", sid);
            jSon[1].put("pre_id", preId);
            engineManager.startBusi(jSon[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {

        // Each request kind is checked separately by event id and busiId; a reply counts only if
        // its busiId equals the id stored when that request was sent.
        if (eventId == 1801 &&
                workerRequestId == eventParams.busiId) {
            onWorkersLoaded(eventParams);
        } else if (eventId == 1802 &&
                workerRequestId == eventParams.busiId) {
            // arg1 goes to UiHelper.showLoadError. dataList, page and preId stay unchanged, so a
            // later loadMore asks for the same page again.
            UiHelper.showLoadError(statusLayout, eventParams.arg1);
        }

        if (eventId == 3277 &&
                relateRequestId == eventParams.busiId) {
            onRelatedLoaded(eventParams);
        } else if (eventId == 3281 &&
                relateRequestId == eventParams.busiId) {
            UiHelper.showLoadError(statusLayout, eventParams.arg1);
        }

        // Runs for every delivered event, matched or not, ending any swipe-refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    private void onWorkersLoaded(EventParams eventParams) {
        // eventParams.obj must hold a List of BaseData for this unchecked cast.
        List<BaseData> list = (List<BaseData>) eventParams.obj;

        // arg2 of 0 marks the last page: the footer shows its end text and reachedEnd blocks
        // further loadMore calls.
        if (eventParams.arg2 == 0) {
            loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
            reachedEnd = true;
        } else {
            loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
        }

        // Example: refresh sets page to 1; the reply clears old rows, appends the new ones and
        // leaves page at 2, so the next loadMore asks for page 2.
        if (page == 1) {
            dataList.clear();
        }
        page++;
        dataList.addAll(list);
        adapter.setData2(dataList);
        adapter.notifyDataSetChanged();
        // A list that is still empty after the reply shows the empty drawable with blank texts
        // instead of rows.
        if (dataList.size() == 0) {
            statusLayout.showStandard(R.drawable.like_empty, "", "");
        } else {
            statusLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }

    private void onRelatedLoaded(EventParams eventParams) {
        List<BaseData> list = (List<BaseData>) eventParams.obj;

        if (eventParams.arg2 == 0) {
            loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
            reachedEnd = true;
        } else {
            loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
        }

        // preId of 0 means this reply answers a refresh, so old rows are dropped. arg1 then
        // becomes the next cursor: a reply with arg1 57 makes the next loadMore send pre_id 57.
        if (preId == 0) {
            dataList.clear();
        }
        preId = eventParams.arg1;
        dataList.addAll(list);
        adapter.setData2(dataList);
        adapter.notifyDataSetChanged();

        if (dataList.size() == 0) {
            statusLayout.showStandard(R.drawable.like_empty, "", "");
        } else {
            statusLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }


    /**
     * Gives every row, including the first, a 16dp top offset, spacing the rows and starting the
     * list 16dp down.
     */
    private void addSpacingDecoration(RecyclerView recyclerView, final BaseRecyclerViewAdapter adapter) {

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                parent.getChildAdapterPosition(view);
                int dip16 = DensityUtils.dip2px(RelateInfomationActivity.this, 16f);

                outRect.top = dip16;
            }
        });
    }

    // With a sid the list is paged by pre_id, otherwise by page number.
    @Override
    public void onRefresh() {
        // Clearing reachedEnd first lets loadMore work again after a finished feed is refreshed.
        reachedEnd = false;
        if (sid != -1) {
            preId = 0;
            requestRelatedFilms();
        } else {
            page = 1;
            requestWorkers();
        }
    }

    private void loadMore() {
        // Nothing is requested before the first rows arrive or after the last page. Each further
        // call sends a new request even while one is pending, and only the newest reply is
        // handled.
        if (dataList.size() == 0 || reachedEnd) {
            return;
        }

        if (sid != -1) {
            requestRelatedFilms();
        } else {
            requestWorkers();
        }
    }
}
