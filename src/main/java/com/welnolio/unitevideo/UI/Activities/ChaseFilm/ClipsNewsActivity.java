package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ChaseFilm.Adapter.ClipNewsAdapter;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows a paged, pull-to-refresh list of clips for the section id given in the "sid" extra.
 * requestClips sends business request 1991 through the engine with a cursor, the section id and a
 * page size of 10. The answer comes back as event 3282 (a page) or 3283 (a failure), and only the
 * event whose busiId matches the latest requestId is used. The loading flag tells handleClipList
 * whether to append a page or replace the list. lastFid carries the paging cursor from one page to
 * the next.
 */
public class ClipsNewsActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {
    private static final String TAG = "ClipsNewsActivity";
    private EngineApi engineManager;
    private EventApi eventManager;
    private LinearLayout contentContainer;
    private FrameLayout rootLayout;
    private RecyclerView recyclerView;
    private ClipNewsAdapter adapter;
    private ListLoadingView stateView;
    private SwipeRefreshLayout swipeRefresh;
    private List<PublishFileEx> clips;
    /**
     * This flag is true only while a next-page request is pending, so false means the next result
     * replaces the list and true means it is appended.
     */
    private boolean loading = false;
    private int sectionId = 0;
    /**
     * This holds the busi id of the most recent request; responses carrying any other id are
     * ignored, which drops answers to superseded requests.
     */
    private int requestId = -1;
    /**
     * This holds the fid of the last clip shown, and it is sent as the fmid cursor when the next
     * page is requested.
     */
    private Integer lastFid = 0;
    private ListFooterView footer;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_clip_news_list, null);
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
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        sectionId = getIntent().getIntExtra("sid",0);
        // A missing or zero sid is treated as bad input: a toast is shown and the activity closes.
        if(sectionId == 0){
            UiHelper.showToast(this,"数据错误");
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if(!StringUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleText(getIntent().getStringExtra("title"));
        }
        rootLayout = (FrameLayout) findViewById(R.id.acnl_root);
        contentContainer = (LinearLayout) findViewById(R.id.acnl_content_container);
        recyclerView = (RecyclerView) findViewById(R.id.acnl_recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.acnl_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The state view starts in type 1 before the first request, and the retry listener reloads
        // from cursor 0.
        stateView = new ListLoadingView(this, rootLayout, contentContainer);
        stateView.setShowType(1);
        stateView.setRefreshListener(new RetryListener());
        adapter = new ClipNewsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The footer is bound to the adapter, so its show type controls the "more" or "end" row at
        // the bottom of the list.
        footer = new ListFooterView(this, adapter);
        footer.setEndText(getString(R.string.yf_common_list_end));
        footer.setShowType(0);
        footer.setShowMoreText(getResources().getString(R.string.yf_common_loding_show_more));
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the list can no longer scroll down
                if (!swipeRefresh.isRefreshing()) {
                    // canScrollVertically(1) is false only at the bottom, so scrolling to the end
                    // triggers loadMore unless a pull-to-refresh is running.
                    if (hasMore && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            }
        });
        clips = new ArrayList<>();
        loading = false;
        // The first page is requested with cursor 0.
        requestClips(sectionId, 0);
    }

    private void loadMore() {
        // The guard allows only one page request at a time and none after the server has reported
        // the last page.
        if (hasMore && !loading) {
            // The flag is set before the request goes out, so the response is appended instead of
            // replacing the list.
            loading = true;
            requestClips(sectionId, lastFid);
            footer.setShowType(1);
        }
    }

    BaseRecyclerViewAdapter.OnItemClickListener<PublishFileEx> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<PublishFileEx>() {
        @Override
        public void onItemClick(View childView, PublishFileEx data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            int pos = holder.getLayoutPosition();
            // Ignores clicks when getLayoutPosition() gives an index at or beyond clips.size().
            if (pos < clips.size()) {
                switch (childView.getId()) {
                    case R.id.ycn_root:
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                        // The clip's url becomes the intent data, and setAction replaces the
                        // action string given to the constructor with ACTION_VIEW.
                        Uri uri = Uri.parse(data.url);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(ClipsNewsActivity.this, intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private class RetryListener implements ListLoadingView.RefreshListener {
        @Override
        public void onRefresh() {
            stateView.setShowType(1);
            requestClips(sectionId, 0);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both result events are registered here and unregistered in releaseResources, so
        // notifications stop when the activity releases its resources.
        eventManager.registerEvent(3282, this);
        eventManager.registerEvent(3283, this);
        footer.setShowMoreListener(new ListFooterView.OnShowMoreListener() {

            @Override
            public void onShowMore() {
                loadMore();
            }

        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(3282, this);
        eventManager.unregisterEvent(3283, this);
    }

    /**
     * This starts true so scrolling can page before any response arrives, and handleClipList
     * overwrites it from each response.
     */
    boolean hasMore = true;

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 3282 && requestId == eventParams.busiId) {
            handleClipList(eventParams, eventParams.arg1);
        } else if (eventId == 3283 && requestId == eventParams.busiId) {
            // When no page request is pending, the failure belongs to a first load or a refresh
            // and gets the full error state. When a page request fails, state type 2 is set
            // instead.
            if (!loading) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            } else {
                stateView.setShowType(2);
            }
            loading = false;
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    private void handleClipList(EventParams eventParams, int listEnd) {
        List<PublishFileEx> newPublishFileExs = (List<PublishFileEx>) eventParams.obj;
        // After a refresh (loading false), the list is cleared and then filled with the new page.
        // During paging, the ten new clips are added after the existing ones, so 10 becomes 20.
        if (!loading) {
            clips.clear();
        }
        clips.addAll(newPublishFileExs);
        loading = false;
        adapter.setData2(clips);
        adapter.notifyDataSetChanged();
        // An empty result sets state type 0; any clips set type 3 and move the cursor.
        if (clips.size() <= 0) {
            stateView.setShowType(0);
        } else {
            stateView.setShowType(3);
            // If the last clip received has fid 57, the next loadMore sends fmid 57.
            lastFid = clips.get(clips.size() - 1).fid;
        }
        // The server's arg1 value decides paging: 1 keeps paging on, and any other value marks the
        // end of the list.
        hasMore = listEnd == 1;
        updateLoadMoreFooter(hasMore);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void updateLoadMoreFooter(boolean hasMore) {
        if (hasMore) {
            // Footer type 4 offers more items, and type 3 shows the end-of-list text set in
            // initView.
            footer.setShowType(4);
        } else {
            footer.setShowType(3);
        }
    }

    private void requestClips(int mSid, int pre_id) {
        try {
            // Each call takes a new busi id, so a result still pending from an earlier call no
            // longer matches and is ignored.
            requestId = engineManager.nextBusiId();
            // The parameters are written into element 1 of the packet array, and element 0 is the
            // string handed to startBusi.
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 1991);
            jsStart[1].put("fmid", pre_id);
            jsStart[1].put("sid", mSid);
            jsStart[1].put("limit", 10);
            engineManager.startBusi(jsStart[0].toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes the refreshed first page replace the current list instead of
        // being appended to it.
        loading = false;
        requestClips(sectionId, 0);
    }
}
