/*
 * Shows the paged list of media items related to one film, using the same engine request and event
 * reply pattern as the film card list. initData must run before createContentView, because it
 * creates the layout manager that the recycler is given there. It also registers for events 170
 * and 171. Each request sends a refresh_state of 0 for the first load, 1 for a user refresh, and 2
 * for load-more. Replies are accepted only when their busiId matches the latest request. Tapping
 * an item opens its detail screen through a VIEW intent carrying the item id.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedMeMediaFragment extends BaseFragment implements EventListener,
        FilmDetailsActivity.TouchEventListener {

    /**
     * Host receiver for scroll events, and each use checks it for null.
     */
    private MediaScrollCallback callback;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private ListLoadingView stateController;
    private  RelatedMemediaAdapter adapter;
    /**
     * Accumulates all received items, cleared when a reply arrives while page is still 1.
     */
    private List<PublishBundle> mediaList;

    private final String tag ="RelatedMeMediaFragment";
    private EventApi eventManager;
    private EngineApi engineManager;
    /**
     * Stays 0 unless setFid is called before initViews sends the first request.
     */
    private int fid;//film id
    private int page;
    /**
     * Id of the latest request; -1 before any, and replies carrying another id are dropped.
     */
    private int busiId;
    /**
     * Becomes true once a short page arrives; load-more is skipped from then on.
     */
    private boolean isEnd;
    private float lastRawY;
    private ListFooterView loadMoreController;

    public RelatedMeMediaFragment() {
        fid=0;
        page=1;
        busiId=-1;
        isEnd =false;
    }


    @Override
    protected String getPageName() {
        return tag;
    }

    public void setFid(int mFid){
        this.fid=mFid;
    }

    @Override
    protected void initData() {
        mediaList =new ArrayList<>();
        // Created here rather than in createContentView, which attaches it to the recycler and
        // reads it while scrolling.
        layoutManager =new LinearLayoutManager(getContext());
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Event 170 carries a page of items and 171 a failure, as EventNotify shows.
        eventManager.registerEvent(170, this);
        eventManager.registerEvent(171, this);
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_film_details_relate_memedia, null);
        rootView.setClickable(true);
        // Cleared again here so a rebuilt view starts able to load more.
        isEnd =false;
        RecyclerView rl = (RecyclerView) rootView.findViewById(R.id.rl);
        FrameLayout fl_contain = (FrameLayout) rootView.findViewById(R.id.fl_contain);
        stateController = new ListLoadingView(getContext(), fl_contain, rl);
        stateController.setShowType(ListLoadingView.STATE_LOADING);

        adapter =new RelatedMemediaAdapter(getContext());
        // Each row gets a 16dp top gap, converted to pixels once.
        final int dip_16 = DensityUtils.dip2px(getContext(), 16f);
        rl.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dip_16;
            }
        });
        rl.setLayoutManager(layoutManager);
        rl.setAdapter(adapter);
        rl.addOnScrollListener(scrollListener);
        // The footer starts in loading because the first request goes out in initViews.
        loadMoreController = new ListFooterView(getContext(), adapter);
        loadMoreController.setEndText(getResources().getString(R.string.yf_common_list_end));
        loadMoreController.setShowType(ListFooterView.STATE_LOADING);
        return rootView;
    }

    @Override
    protected void initViews() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishBundle>() {
            @Override
            public void onItemClick(View view, PublishBundle data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Puts the item id into the wid query parameter of a URI; Router decides how the
                // VIEW intent is started.
                String str = "naifei://wemedia_video/detail?wid=" + data.id;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(str);
                intent.setData(content_url);
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        });

        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips load-more before the first page has arrived or after the last one.
                if (mediaList.size() == 0 || isEnd == true) {
                    return;
                }
                requestMediaList(fid,page,2);
            }
        });
        // 刷新状态
        stateController.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                stateController.setShowType(ListLoadingView.STATE_LOADING);
                // Retries the current page, since page advances only after a full reply, and marks
                // the request as a refresh.
                requestMediaList(fid,page,1);
            }
        });
        //first list
        page=1;
        // Page is reset to 1 so that this first reply replaces the list in handleEventResult.
        requestMediaList(fid,page,0);
    }

    @Override
    protected void releaseData() {
        // Resetting isEnd and unregistering both ids leaves the fragment ready to start over and
        // keeps it from getting replies.
        isEnd =false;
        eventManager.unregisterEvent(170, this);
        eventManager.unregisterEvent(171, this);
    }



    // 滚动监听回调
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Only a change of first visible position counts, and an increase such as 1 to 3 fires
            // onScrolledDown.
            if (firstVisibleItem != lastFirstVisible) {
                if (firstVisibleItem > lastFirstVisible) {
                    // 上滚
                    if (callback != null) {
                        callback.onScrolledDown();
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };


    /**
     * Implemented by the host to react to list movement and pulls at the top.
     */
    public interface MediaScrollCallback {
        //下滑
        void onScrolledDown();

        // 滚动到列表顶部
        void onScrolledToTop();

        //刷新
        void onRefresh();

    }

    public void setCallback(MediaScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * Last first-visible position from onScrolled, read by onTouch to decide whether the list is
     * at its top.
     */
    private int lastFirstVisible;

    @Override
    public  void EventNotify(int eventId, EventParams eventParams) {
        // Only the reply to the latest busiId is handled, and older ones are ignored.
        if (170==eventId &&busiId==eventParams.busiId) {
            handleEventResult(eventParams);
        } else if(171 ==eventId &&busiId==eventParams.busiId){
            // With nothing shown, the failure code goes to the full-area error view; otherwise the
            // footer offers retry and keeps the items.
            if(mediaList.isEmpty()) {
                UiHelper.showLoadError(stateController, eventParams.arg1);
            }else{
                loadMoreController.setShowType(ListFooterView.STATE_RETRY);
            }
        }
    }
    @SuppressWarnings("unchecked")
    private void handleEventResult(EventParams eventParams){
        // A reply received while page is 1 replaces the list instead of appending, which covers
        // the first load and its retry. The request asks for a limit of 5, and fewer than 4 items
        // ends paging. For example, 3 items set no-more with page unchanged, while 4 or 5 items
        // advance page from 1 to 2.
        List<PublishBundle>  pageMedia = (List<PublishBundle>) eventParams.obj;
        if(page==1){
            mediaList.clear();
        }
        if(pageMedia.size()<4){
            loadMoreController.setShowType(ListFooterView.STATE_NO_MORE);
            isEnd = true;
        }else{
            loadMoreController.setShowType(ListFooterView.STATE_LOADING);
            page++;
        }
        mediaList.addAll(pageMedia);
        showMediaList(mediaList);
    }

    /**
     * An empty or null list shows the empty state; otherwise the whole list is given to the
     * adapter and redrawn.
     */
    private void showMediaList(List<PublishBundle> media) {
        if (media == null || media.isEmpty()) {
            stateController.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateController.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(media);
            adapter.notifyDataSetChanged(); // 刷新适配器
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        float tempMoveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                tempMoveY = event.getRawY();

                if (tempMoveY -lastRawY > 10 && lastFirstVisible == 0) {
                    if (layoutManager.getItemCount() > 0) {
                        //滚动到顶部时
                        View v = layoutManager.getChildAt(0);
                        // Nothing is laid out yet, so the top check is skipped.
                        if (null == v) {
                            break;
                        }
                        if (layoutManager.findFirstVisibleItemPosition() == 0 && callback != null) {
                            callback.onScrolledToTop();
                        }
                    }
                }
                // Compared against on the next move, so each step is measured on its own.
                lastRawY = tempMoveY;
                break;
        }
        return false;
    }

    private void requestMediaList(int film_id, int page,int refreshState) {
        try{
            // Taking a new id first makes any reply to an earlier request be ignored.
            busiId   =engineManager.nextBusiId();
            JSONObject[] jsonBusi= BusiProtocol.newBusiPacket(busiId, 74);
            // Business type 74; film_id and page are sent as strings, while limit, refresh_state
            // and start_cache are not.
            jsonBusi[1].put("film_id",    String.valueOf(film_id));
            jsonBusi[1].put("page",      String.valueOf(page));
            jsonBusi[1].put("limit", 5);
            jsonBusi[1].put("refresh_state",  refreshState);
            jsonBusi[1].put("start_cache",false);
            engineManager.startBusi(jsonBusi[0].toString());
        }catch (JSONException e){
            // A JSON error only prints, so no request is sent and the views keep their state.
            e.printStackTrace();
        }
    }



}
