/*
 * Shows a paged list of topics with pull-to-refresh, paging triggered by scrolling, and a retry
 * screen. Depending on the list type in the launching intent, pages are fetched either by page
 * number through requestTopicList or by time cursor through BusiRequests.queryResByPreTime. Each
 * request stores its id in requestId, and EventNotify acts only on events whose busiId matches it,
 * so only the reply to the latest request is applied. handleTopicEvent merges the results into
 * topicList and sets hasMore and the footer state, which gate the next load; isLoadingMore tells
 * it whether to append or replace.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,EventListener{
    private static final String TAG = "TopicListActivity";
    private RecyclerView recyclerView;
    private FrameLayout rootContainer;
    private LinearLayout contentContainer;
    private ListLoadingView pageStateHelper;
    private TopicListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ListFooterView loadMoreHelper;
    private List<TopicInfo> topicList;
    /**
     * createTime of the last loaded topic; it is sent as the cursor for the next page in cursor
     * mode and reset to 0 on refresh.
     */
    private long lastCursor = 0;
    private EngineApi engineMgr;
    /**
     * Id of the latest request; it stays -1 until the first request is sent, and events with any
     * other busiId are ignored.
     */
    private int requestId=-1;
    /**
     * True while a next-page request is pending; in handleTopicEvent, true means the results are
     * appended and false means they replace the list.
     */
    private boolean isLoadingMore = false;
    private EventApi eventMgr;
    /**
     * 6405 selects paging by page number; any other value selects cursor paging with resId and
     * refType.
     */
    private int listType = 6405;
    private String resId;   //资源id
    private int refType = -1;
    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_topic_list, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked(){
    }

    @Override
    protected void initData() {
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        Intent intent = getIntent();
        // If the extras are missing, the screen falls back to 6405 page-number paging and a
        // refType of -1.
        listType = intent.getIntExtra("GET_TOPIC_LIST_TYPE", 6405);
        resId = intent.getStringExtra("res_id");
        refType = intent.getIntExtra("ref_type", -1);
    }

    @Override
    protected void initView() {
        super.initView();
        rootContainer = (FrameLayout) findViewById(R.id.atl_root);
        contentContainer = (LinearLayout) findViewById(R.id.atl_content_container);
        recyclerView = (RecyclerView) findViewById(R.id.atl_recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.atl_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);

        // The page starts in the loading state and keeps it until the first reply is handled.
        pageStateHelper = new ListLoadingView(this, rootContainer,contentContainer);
        pageStateHelper.setShowType(ListLoadingView.STATE_LOADING);
        pageStateHelper.setRefreshListener(new RetryListener());

        adapter = new TopicListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // The footer is hidden until handleTopicEvent sets it to show-more or no-more.
        loadMoreHelper = new ListFooterView(this,adapter);
        loadMoreHelper.setEndText(getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(ListFooterView.STATE_HIDDEN);
        loadMoreHelper.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));

        adapter.setOnItemClickListener(itemListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the list can no longer scroll down
                if (!swipeRefresh.isRefreshing()&&hasMore&&!isLoadingMore&&!recyclerView.canScrollVertically(1)) {
                    // isLoadingMore is set inside loadNextPage, so repeated scroll callbacks send
                    // no further request until handleTopicEvent clears it.
                    loadNextPage();
                }
            }
        });
        // topicList must exist before the first request, because handleTopicEvent adds into it.
        topicList = new ArrayList<>();
        isLoadingMore = false;
        loadFirstPage();
    }
    private void loadFirstPage(){
        // The page-number request starts at page 0 and asks for 10 items. Pages count from 1 and
        // page 0 is the first page as well, so pageNum stays 1 and the next page asked is 2.
        if (listType == 6405) {
            requestTopicList(0, 10);
        } else {
            // Cursor mode starts from lastCursor, which is 0 on the first load and after a
            // refresh.
            requestId = BusiRequests.queryResByPreTime(refType, resId, lastCursor, 10, false);
        }
    }
    private void loadNextPage(){
        if (hasMore) {
            isLoadingMore = true;
            // Example in page mode: after the first page pageNum is 1, so this asks for page 2,
            // then page 3 on the next call.
            if (listType == 6405) {
                pageNum++;
                requestTopicList(pageNum, 10);
            } else {
                requestId = BusiRequests.queryResByPreTime(refType, resId, lastCursor, 10, false);
            }
            loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // These four registrations are matched by the unregistrations in releaseResources; both
        // lists must change together.
        eventMgr.registerEvent(1107, this);
        eventMgr.registerEvent(1106, this);
        eventMgr.registerEvent(1116, this);
        eventMgr.registerEvent(1117, this);

        loadMoreHelper.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterEvent(1107, this);
        eventMgr.unregisterEvent(1106, this);
        eventMgr.unregisterEvent(1116, this);
        eventMgr.unregisterEvent(1117, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // 1107 and 1116 carry a topic list and share one handler; 1106 and 1117 stop the refresh
        // spinner and show an error.
        if (eventId == 1107 &&requestId == eventParams.busiId) {
            handleTopicEvent(eventParams);
        } else if (eventId == 1106&&requestId == eventParams.busiId) {
            swipeRefresh.setRefreshing(false);
            // A failed first load or refresh goes through UiHelper.showLoadError with arg1, while
            // a failed next-page load switches the whole page to the network-failure state.
            if(!isLoadingMore) {
                UiHelper.showLoadError(pageStateHelper, eventParams.arg1);
            }else{
                pageStateHelper.setShowType(ListLoadingView.STATE_NET_FAIL);
            }
        }else if(eventId == 1116 &&requestId == eventParams.busiId){
            handleTopicEvent(eventParams);
        }else if(eventId == 1117&&requestId == eventParams.busiId){
            swipeRefresh.setRefreshing(false);
            UiHelper.showLoadError(pageStateHelper,eventParams.arg1);
        }
    }

    private void handleTopicEvent(EventParams eventParams){
        // Unchecked cast: obj is expected to hold a List of TopicInfo.
        List<TopicInfo> newTopicInfos = (List<TopicInfo>)eventParams.obj;
        if (!isLoadingMore) {
            topicList.clear();
        }
        topicList.addAll(newTopicInfos);
        // topicList is passed to the adapter after each merge, and notifyDataSetChanged redraws
        // the rows.
        adapter.setData2(topicList);
        adapter.notifyDataSetChanged();
        if(topicList.size()<=0){
            pageStateHelper.setShowType(ListLoadingView.STATE_EMPTY);
        }else{
            pageStateHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // The last item's createTime becomes the cursor that the next cursor-mode request
            // starts from.
            lastCursor = topicList.get(topicList.size()-1).createTime;
        }
        // A full page of 10 means more may follow. Example: 10 items keep paging on, while 7 items
        // switch the footer to no-more and stop scroll loading.
        hasMore = newTopicInfos.size()>= 10;
        updateLoadMoreState(hasMore);
        isLoadingMore = false;
        if(swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private BaseRecyclerViewAdapter.OnItemClickListener<TopicInfo> itemListener = new BaseRecyclerViewAdapter.OnItemClickListener<TopicInfo>() {
        @Override
        public void onItemClick(View view, TopicInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            int position = viewHolder.getBindPosition();
            // The position guard drops clicks on rows past the loaded topics. Only the cover
            // image, the one view the adapter registers as a click target, opens the topic detail
            // page with that topic's topicId.
            if (position < topicList.size()) {
                switch (view.getId()) {
                    case R.id.ylit_iv:
                        //访问话题详情页
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicDetailActivity");
                        intent.putExtra("topic_id",topicList.get(position).topicId);
                        Router.getInstance().startIntercepted(TopicListActivity.this, intent);
                        break;
                }
            }
        }
    };
    /**
     * Retry shows the loading state again and loads the first page afresh.
     */
    private class RetryListener implements ListLoadingView.RefreshListener {
        @Override
        public void onRefresh() {
            pageStateHelper.setShowType(ListLoadingView.STATE_LOADING);
            TopicListActivity.this.onRefresh();
        }
    }
    private void updateLoadMoreState(boolean loadmore) {
        if(loadmore){
            loadMoreHelper.setShowType(ListFooterView.STATE_SHOW_MORE);
        }else{
            loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
        }
    }

    private int pageNum = 1;
    /**
     * Sends a page request built with 731. The new id replaces requestId before the request is
     * sent, so replies to earlier requests are ignored from then on. The parameters go into
     * jsStart[1], and jsStart[0] is serialized and passed to startBusi.
     */
    public void requestTopicList(int startPageNum, int pageSize){
        try {
            requestId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(
                    requestId,
                    731);
            jsStart[1].put("start_page_num", startPageNum);
            jsStart[1].put("page_size", pageSize);
            jsStart[1].put("start_cache", false);
            String startCacheStr = jsStart[0].toString();
            engineMgr.startBusi(startCacheStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    boolean hasMore = true;
    @Override
    public void onRefresh() {
        // Resetting isLoadingMore makes the reply replace the list; pageNum and lastCursor return
        // to their first-page values.
        isLoadingMore = false;
        pageNum = 1;
        lastCursor = 0;
        loadFirstPage();
    }
}
