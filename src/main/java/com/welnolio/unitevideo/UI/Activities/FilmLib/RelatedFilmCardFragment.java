/*
 * Shows a paged list of film cards for one film id. The pages are requested ten at a time through
 * the engine plugin, and the replies arrive through the event plugin. initData creates the card
 * list and registers for events 184 and 185, and createContentView builds the recycler, footer and
 * loading-state views. initViews needs both of those: it wires the listeners and sends the first
 * request using the current fid. Each request stores a fresh busiId, and EventNotify acts only on
 * replies carrying that id. Scroll and touch movement are reported to the host through
 * ScrollCallback.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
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

public class RelatedFilmCardFragment extends BaseFragment implements EventListener,
        FilmDetailsActivity.TouchEventListener {

    private View rootView;
    /**
     * Host receiver for scroll notifications; it stays null until setCallback, and every call site
     * checks for null first.
     */
    private RelatedFilmCardFragment.ScrollCallback callback;

    // view
    private RecyclerView recyclerView;

    ///var
    private GridLayoutManager layoutManager;
    private FilmRelatedFilmCardAdapter adapter;
    private ListLoadingView stateController;
    /**
     * Footer attached to the adapter that shows loading, retry or no-more at the end of the list.
     */
    private ListFooterView loadMoreController;

    /**
     * Film id sent with every request; it is 0 unless setFid runs before the first request.
     */
    private int fid;
    /**
     * Accumulates every page received so far; the adapter is always handed this whole list rather
     * than a single page.
     */
    private List<RecommendFilmList> filmCards;
    /**
     * Becomes true once a reply holds fewer than ten cards, and from then on load-more requests
     * are skipped.
     */
    private  boolean isEnd;
    /**
     * Raw screen y of the previous touch event, compared with the next move to tell whether the
     * finger went down.
     */
    private float lastRawY;

    private EngineApi engineManager;
    private EventApi eventManager;
    private final String tag="RelatedFilmCardFragment";
    /**
     * Id of the most recent request, or -1 before any; replies with another id are ignored.
     */
    private int busiId=-1;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives, so a failed
     * page is requested again.
     */
    private int page;

    /**
     * First visible adapter position seen by the last scroll callback; onTouch treats 0 as the
     * list being at its top.
     */
    private int lastFirstVisible;




    @Override
    protected String getPageName() {
        return tag;
    }

    public void setFid(int id) {
        fid = id;
    }

    public RelatedFilmCardFragment() {
        fid = 0;
        page=1;
        isEnd=false;
    }

    @Override
    protected void initData() {
        filmCards =new ArrayList<>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Event 184 carries a page of cards and 185 a failure, as EventNotify handles them.
        eventManager.registerEvent(184, this);
        eventManager.registerEvent(185, this);
        page =1;
    }

    @Override
    protected void releaseData() {
        // Same two ids as in initData, so no reply reaches this fragment after release.
        eventManager.unregisterEvent(184, this);
        eventManager.unregisterEvent(185, this);
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_film_details_relate_film_cards, null);
        rootView.setClickable(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rev_film_card_list);
        adapter =new FilmRelatedFilmCardAdapter(getContext());
        // A span count of 1 lays the cards out in a single column.
        layoutManager =new GridLayoutManager(getContext(),1);
        // Converted to pixels once and reused for every item, giving each card a 16dp gap above
        // it.
        final int dip_16 = DensityUtils.dip2px(getContext(), 16f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dip_16;
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // The footer starts in the loading state because the first page is requested right away.
        loadMoreController = new ListFooterView(getContext(), adapter);
        loadMoreController.setShowType(ListFooterView.STATE_LOADING);
        loadMoreController.setEndText(getResources().getString(R.string.yf_common_list_end));

        FrameLayout flContent = (FrameLayout) rootView.findViewById(R.id.fl_contain);
         // Switches the content area between loading, empty, error and the recycler itself.
         stateController = new ListLoadingView(getContext(), flContent, recyclerView);
        stateController.setShowType(ListLoadingView.STATE_LOADING);
        return rootView;
    }

    @Override
    protected void initViews() {
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // No load-more while the first page is still pending (empty list) or after the
                // last page; the first request comes from initViews.
                if (filmCards.size() == 0 || isEnd == true) {
                    return;
                }
                requestFilmCards(fid,page);
            }
        });

        stateController.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Re-requests the current page; because page only grows after a successful full
                // page, this retries the page that failed.
                stateController.setShowType(ListLoadingView.STATE_LOADING);
                requestFilmCards(fid,page);
            }
        });



        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
            @Override
            public void onItemClick(View view, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if(data != null){
                    // Opens the card details through an action string, passing the card id as
                    // "flid"; Router may intercept the start.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                    intent.putExtra("flid", data.id);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            }
        });

        // Initial request, normally page 1.
        requestFilmCards(fid,page);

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
            // 调用回调接口
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Reacts only when the first visible position changes. Moving to a larger position
            // (for example 0 to 2) fires onScrolledDown, while 2 to 1 only updates the stored
            // value.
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
        public void onClick(View v) {
        }
    };



    /**
     * Receives touch events forwarded by the host activity to detect a downward pull while the
     * list is at its top. ACTION_DOWN records the raw y. On ACTION_MOVE a positive difference,
     * such as 300 to 320, means the finger moved down; if the list is also at position 0,
     * onScrolledToTop fires. It returns false so the event is not consumed.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        float tempMoveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                tempMoveY = event.getRawY();
                if (tempMoveY -lastRawY > 0 && lastFirstVisible == 0) {
                    if (layoutManager.getItemCount() > 0) {
                        //滚动到顶部时
                        View v = layoutManager.getChildAt(0);
                        // No child is laid out yet, so there is nothing to test against the top.
                        if (null == v) {
                            break;
                        }
                        if (layoutManager.findFirstVisibleItemPosition() == 0 && callback != null) {
                            callback.onScrolledToTop();
                        }
                    }
                }
                // Updated on every move so that each comparison uses only the last step.
                lastRawY = tempMoveY;
                break;
        }
        return false;
    }

    /**
     * Implemented by the host, which is set through setCallback, to react to the direction of list
     * movement and to pulls at the top.
     */
    public interface ScrollCallback {
        //下滑
        void onScrolledDown();

        // 滚动到列表顶部
        void onScrolledToTop();

        //刷新
        void onRefresh();

    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;

    }

    //net request

    //section net
    @Override
    public  void EventNotify(int eventId, EventParams eventParams) {
        // The busiId check drops replies to earlier requests, such as a load-more that was
        // overtaken by a refresh.
        if (184 ==eventId &&busiId==eventParams.busiId) {
            handleEventResult(eventParams);
        } else if(185 ==eventId &&busiId==eventParams.busiId){
            // If nothing is shown yet, the full-area error view gets the failure code from arg1.
            // Otherwise only the footer switches to retry, and the loaded cards stay visible.
            if(filmCards.isEmpty()) {
                UiHelper.showLoadError(stateController, eventParams.arg1);
            }else{
                loadMoreController.setShowType(ListFooterView.STATE_RETRY);
            }
        }
    }
    /**
     * Casts the reply to a list of cards, and a page shorter than the requested ten ends paging.
     * For example, seven cards on page 3 set no-more and keep page at 3, while ten cards advance
     * page to 4. If the last page holds exactly ten, one more request returns fewer and ends it.
     */
    @SuppressWarnings("unchecked")
    private void handleEventResult(EventParams eventParams){
        ArrayList<RecommendFilmList> pageCards= (ArrayList<RecommendFilmList>) eventParams.obj;
        if(pageCards.size()<10){
            loadMoreController.setShowType(ListFooterView.STATE_NO_MORE);
            isEnd = true;
        }else{
            loadMoreController.setShowType(ListFooterView.STATE_LOADING);
            page++;
        }
        filmCards.addAll(pageCards);
        showFilmCards(filmCards);
    }

    /**
     * An empty or null list shows the empty state; otherwise the full list replaces the adapter
     * data and the whole list is redrawn.
     */
    private void showFilmCards(List<RecommendFilmList> cards) {
        if (cards == null || cards.isEmpty()) {
            stateController.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateController.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData2(cards);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestFilmCards(int film_id, int page_in) {
        try{
            // A new busiId is taken before sending, so any reply still pending for an older
            // request is ignored.
            busiId   =engineManager.nextBusiId();
            // Builds a request of business type 202. Element 1 receives the parameters, and
            // element 0 is serialized and sent.
            JSONObject[] jsonBusi= BusiProtocol.newBusiPacket(busiId, 202);
            jsonBusi[1].put("film_id",    film_id);
            jsonBusi[1].put("page",     page_in);
            jsonBusi[1].put("page_size",  10);
            engineManager.startBusi(jsonBusi[0].toString());
        }catch (JSONException e){
            // On a JSON error nothing is sent, and the views stay in their current state.
            e.printStackTrace();
        }
    }

}
