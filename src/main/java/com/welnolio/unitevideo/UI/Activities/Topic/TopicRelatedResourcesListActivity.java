/*
 * Lists the resources linked to one topic, whose id comes from the launching intent's "topic_id"
 * extra. initView makes the title bold, sets up the loading overlay, the vertical list and its
 * footer, then sends the request for the topic. initListener registers for the success and failure
 * events, which EventNotify matches against the latest busiId. A success fills the list and
 * switches the page to its empty or data state, while a failure shows an error page or a
 * network-failure state. Pull-to-refresh and the retry button both resend the same request, and
 * releaseResources removes the two event registrations.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.topic.ActivityInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicRelatedResourcesListActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    private static final String TAG = "TopicListActivity";

    // 公用模块
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Read once in initData and used unchanged by every request.
     */
    private String topicId;

    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListLoadingView pageState;

    private List<ActivityInfo> dataList;
    private ListFooterView loadMoreHelper;
    private ResourceListAdapter adapter;

    /**
     * Set to the startTime of the last item after each non-empty result.
     */
    private long lastCursor = 0;
    private int page = 1;
    /**
     * Id of the latest resource request; replies carrying any other busiId are ignored.
     */
    private int busiId = -1;
    /**
     * Decides whether a result replaces the list (false) or is appended to it (true), and which
     * failure display is shown.
     */
    private boolean loadingMore = false;
    /**
     * onRefresh only sends a request while this still holds its starting value of 6405.
     */
    private int state = 6405;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_topic_related_resource_list, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initData() {
        // 引擎模块
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // initView and initListener both use these fields, so they must be set before either runs.
        topicId = getIntent().getStringExtra("topic_id");
    }

    @Override
    protected void initView() {
        super.initView();
        //给标题设置粗体
        String title = getTitle().toString();
        SpannableString spannableString = new SpannableString(title);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The span runs from index 0 to the title's length, so the whole title is bold.
        spannableString.setSpan(styleSpan, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setTextColor(getResources().getColor(R.color.colorTextApp0));
        titleView.setText(spannableString);

        rootLayout = (FrameLayout) findViewById(R.id.atrrl_root);
        contentLayout = (LinearLayout) findViewById(R.id.atrrl_content_container);
        recyclerView = (RecyclerView) findViewById(R.id.atrrl_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.atrrl_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Switches between the loading, empty, error and data displays over the root and content
        // layouts, and starts in loading until the first reply arrives.
        pageState = new ListLoadingView(this, rootLayout, contentLayout);
        pageState.setShowType(ListLoadingView.STATE_LOADING);
        pageState.setRefreshListener(new RetryListener());

        adapter = new ResourceListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The footer is tied to the adapter and starts hidden; updateLoadMore changes it after
        // each successful result.
        loadMoreHelper = new ListFooterView(this, adapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(ListFooterView.STATE_HIDDEN);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        dataList = new ArrayList<>();
        loadingMore = false;
        requestResources(topicId);
    }

    private void reloadData() {

    }

    private BaseRecyclerViewAdapter.OnItemClickListener<ActivityInfo> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<ActivityInfo>() {
        @Override
        public void onItemClick(View view, ActivityInfo data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            // Only clicks on the item root are handled; any other view id falls through the
            // switch.
            switch (view.getId()) {
                case R.id.ymrri_root:// 点击条目 跳转到对应的详情页
                    // The target screen is picked by the runtime type of data.extra, and each type
                    // passes its id under its own key: PublishBundle opens the author page with
                    // "wid", RecommendFilmList the film card with "flid", ArticleInfo the article
                    // details with "faid" and FilmInfo the film details with "filmid". Any other
                    // type only logs an error.
                    if (data.extra instanceof PublishBundle) {
                        PublishBundle info = (PublishBundle) data.extra;
                        // 跳转到这个作品的作者个人中心
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                        intent.putExtra("wid", info.id);
                        Router.getInstance().startIntercepted(TopicRelatedResourcesListActivity.this, intent);
                    } else if (data.extra instanceof RecommendFilmList) {
                        RecommendFilmList filmInfo = (RecommendFilmList) data.extra;
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                        intent.putExtra("flid", filmInfo.id);
                        Router.getInstance().startIntercepted(TopicRelatedResourcesListActivity.this, intent);
                    } else if (data.extra instanceof ArticleInfo) {
                        ArticleInfo articleInfo = (ArticleInfo) data.extra;
                        Intent articleDetail = new Intent("com.welnolio.unitevideo.ui.article.details");
                        articleDetail.putExtra("faid", articleInfo.id);
                        Router.getInstance().startIntercepted(TopicRelatedResourcesListActivity.this, articleDetail);
                    } else if (data.extra instanceof FilmInfo) {
                        FilmInfo filmInfo = (FilmInfo) data.extra;
                        Intent filmDetail = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                        filmDetail.putExtra("filmid", filmInfo.fid);
                        Router.getInstance().startIntercepted(TopicRelatedResourcesListActivity.this, filmDetail);
                    } else {
                        UiLogger.error(TAG, "setData  \u6570\u636e\u51fa\u9519..");
                    }

                    break;
            }
        }
    };

    // 1118: 话题相关资源列表获取成功, 1119: 获取失败
    @Override
    protected void initListener() {
        super.initListener();
        // These registrations are paired with the unregistrations in releaseResources.
        eventManager.registerEvent(1118, this);
        eventManager.registerEvent(1119, this);

        loadMoreHelper.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                reloadData();
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1118, this);
        eventManager.unregisterEvent(1119, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Both branches require the event's busiId to match the latest request, so replies to
        // superseded requests are dropped.
        if (eventId == 1118 && busiId == eventParams.busiId) {
            onResourcesReceived(eventParams);
        } else if (eventId == 1119 && busiId == eventParams.busiId) {
            // For a full load, the whole page shows the load error built from arg1; for a
            // load-more, only the network-failure state is set.
            if (!loadingMore) {
                UiHelper.showLoadError(pageState, eventParams.arg1);
            } else {
                pageState.setShowType(ListLoadingView.STATE_NET_FAIL);
            }
            // Stops the pull-to-refresh spinner so that a failed refresh does not leave it
            // running.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void onResourcesReceived(EventParams eventParams) {
        List<ActivityInfo> newList = (List<ActivityInfo>) eventParams.obj;
        // A full load clears the old items first, while a load-more appends: for example, 10
        // existing items plus 5 new ones give 15.
        if (!loadingMore) {
            dataList.clear();
        }
        dataList.addAll(newList);
        adapter.setData2(dataList);
        adapter.notifyDataSetChanged();
        // The empty state is judged on the merged list, not on the new batch alone.
        if (dataList.size() <= 0) {
            pageState.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            pageState.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // With items present, the cursor takes the startTime of the last element; after three
            // items, it is the third one's startTime.
            lastCursor = dataList.get(dataList.size() - 1).startTime;
        }
        // This call passes false, so the footer shows its end-of-list state after every successful
        // result.
        updateLoadMore(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateLoadMore(boolean haveMore) {
        if (haveMore) {
            loadMoreHelper.setShowType(ListFooterView.STATE_SHOW_MORE);
        } else {
            loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
        }
    }

    public void requestResources(String topicId) {
        try {
            // A new busiId for each call makes any pending reply to an earlier call stale.
            busiId = engineManager.nextBusiId();
            // 1835: 话题相关资源列表业务
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 1835);
            // The topic id is put into the second packet object before the first object is
            // serialised and sent.
            jsStart[1].put("topic_id", topicId);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is a full reload, so its result replaces the current list.
        loadingMore = false;
        page = 1;
        if (state == 6405) {
            requestResources(topicId);
        }
    }

    /**
     * 初始化页面重试
     */
    private class RetryListener implements ListLoadingView.RefreshListener {
        @Override
        public void onRefresh() {
            // Shows the loading state again before resending the same topic request.
            pageState.setShowType(ListLoadingView.STATE_LOADING);
            requestResources(topicId);
        }
    }
}
