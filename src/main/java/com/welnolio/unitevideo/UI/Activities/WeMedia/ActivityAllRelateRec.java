/*
 * Shows a paged, endlessly scrolling list of related videos for the id in the "wid" intent extra.
 * Four items are requested per page. Each request gets a new business id, and EventNotify handles
 * only replies carrying the latest one. An 862 reply appends items and updates the page, footer
 * and state views. An 863 reply switches to the failure or data view. Reaching the last item asks
 * for the next page unless a request is pending or the server reported that there are no more.
 */
package com.welnolio.unitevideo.UI.Activities.WeMedia;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**相关推荐全部内容*/
public class ActivityAllRelateRec extends BaseActivity implements EventListener {

    private EventApi eventManager;

    private ListFooterView listStateController;

    private EngineApi engineManager;

    private AdapterAllRelateVideos adapter;

    /**
     * Business id of the latest request. It stays -1 until the first one is sent, and any reply
     * carrying another id is ignored.
     */
    private int requestId = -1;

    /**
     * Pages start at 1. The page advances when a follow-up page's result arrives, and a refresh
     * resends the current page.
     */
    private int page = 1;

    /** Page of the latest request that was sent. */
    private int requestedPage = 1;

    /** True while a sent request has had no reply yet. */
    private boolean loading = false;

    private Model_N005 actionBar;

    private ListLoadingView stateLayout;

    private List<PublishBundle> videos = new ArrayList<>();

    private String wemediaId ="";

    @Override
    protected void initData() {
        wemediaId = getIntent().getStringExtra("wid");
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Registered here and released in releaseResources. EventNotify treats 862 replies as page
        // results and 863 replies as failures.
        eventManager.registerEvent(862,this);
        eventManager.registerEvent(863,this);

        // Created here because initView passes it to the footer controller and to the list, so it
        // must exist before the views are built.
        adapter = new AdapterAllRelateVideos(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wemedia_all_relate_videos);


        actionBar = (Model_N005) findView(R.id.actionBar);
        actionBar.setRightImageVisible(false);
        actionBar.setTitle("相关推荐");

        RecyclerView contentView = (RecyclerView) findView(R.id.content);
        // Converted once and captured by the decoration below, which puts a 16 dp gap above every
        // item, including the first.
        final int dip_16 = DensityUtils.dip2px(this, 16.0F);



        contentView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.top = dip_16;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentView.setLayoutManager(layoutManager);

        // The footer starts in the loading state. handleLoadResult switches it to no-more or back
        // to loading from the reply's arg2.
        listStateController = new ListFooterView(this, adapter);
        listStateController.setShowType(ListFooterView.STATE_LOADING);

        contentView.setAdapter(adapter);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.container);
        stateLayout = new ListLoadingView(this, contentFrameLayout, contentView);
        stateLayout.setShowType(ListLoadingView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishBundle>() {
            @Override
            public void onItemClick(View view, PublishBundle data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Opens the detail screen through the router, with the clicked item's id as the
                // wid query parameter.
                Uri uri = Uri.parse("naifei://wemedia_video/detail?wid="+data.id);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                Router.getInstance().startIntercepted(ActivityAllRelateRec.this,intent);
            }
        });

        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //如果已经到底啦，则不再请求
               if (loadType != 1 && !loading){
                    requestRelatedVideos(wemediaId,page + 1,4);
               }
            }
        });

        actionBar.exitButton.setOnClickListener(backClickListener);

        requestRelatedVideos(wemediaId,page,4);

        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Resends the current page rather than the next one, so after a failure the same
                // page is tried again.
                requestRelatedVideos(wemediaId,page,4);
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(862,this);
        eventManager.unregisterEvent(863,this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Comparing busiId with requestId drops replies to superseded requests, and only the
        // latest request clears loading.
        if (eventId == 862 && eventParams.busiId == requestId){
            loading = false;
            handleLoadResult(eventParams);
        }else if (eventId == 863 && eventParams.busiId == requestId){
            loading = false;
            updateEmptyState(eventParams);
        }
    }

    /**
     * Paging state taken from the latest page reply's arg2. A value of 1 stops further page
     * requests and shows the no-more footer, 0 shows the loading footer, and any other value
     * leaves the footer unchanged. It starts at 0 so scrolling can page before any reply.
     */
    private int loadType = 0;

    private void updateEmptyState(EventParams eventParams) {
        // A failure with nothing shown yet gives the network-failure view, whose refresh retries.
        // If items are already listed, they stay visible.
        if (CollectionUtils.isEmpty(videos)){
            stateLayout.setShowType(ListLoadingView.STATE_NET_FAIL);
        }else{
            stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }

    private void handleLoadResult(EventParams eventParams) {
        List<PublishBundle> list = (List<PublishBundle>) eventParams.obj;
        // The page counter moves only when a reply arrives. With page at 1, scrolling sends page 2
        // and sets requestedPage to 2; this reply then makes page 2, so the next scroll asks for
        // page 3.
        this.page = requestedPage;
        this.loadType = eventParams.arg2;

        if (loadType == 1){
            listStateController.setShowType(ListFooterView.STATE_NO_MORE);
        }else if (loadType == 0){
            listStateController.setShowType(ListFooterView.STATE_LOADING);
        }

        // An empty reply shows the empty view only when no item has been loaded at all; otherwise
        // the earlier items remain.
        if (CollectionUtils.isEmpty(list)){
            //没有更多数据
           if (CollectionUtils.isEmpty(videos)){
               stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
           }else {
               stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
           }
        }else {
            stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // Pages are appended in arrival order, and the whole accumulated list is handed to the
            // adapter and redrawn.
            videos.addAll(list);
            adapter.setData2(videos);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestRelatedVideos(String wid,int page,int limit){
        // Taking a new id before sending makes any still-pending reply to an older request fail
        // the check in EventNotify.
        requestId = engineManager.nextBusiId();
        try {
            JSONObject[] jsonObjects = BusiProtocol.newBusiPacket(requestId,532);

            jsonObjects[1].put("wid",wid);

            jsonObjects[1].put("page",page);
            jsonObjects[1].put("limit",limit);
            engineManager.startBusi(jsonObjects[0].toString());
            // Set only after the request goes out. If building the packet throws JSONException,
            // nothing is sent, and requestedPage and loading keep their old values.
            requestedPage = page;
            loading = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the view with id exit finishes the screen; any other view using this listener
            // is ignored.
            switch (v.getId()) {
                case R.id.exit:
                    ActivityAllRelateRec.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
