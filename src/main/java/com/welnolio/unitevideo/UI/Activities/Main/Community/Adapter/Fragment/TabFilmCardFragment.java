/*
 * Shows a paged, pull-to-refresh list of film cards and keeps each card's like count and liked
 * flag in step with server replies. Each request goes to the engine as a JSON business packet
 * tagged with a fresh busi id, and the reply arrives later through EventNotify, which checks that
 * id before acting. A refresh replaces the list, reaching the last item appends the next page, and
 * every list reply starts a batch query for the like states of all loaded cards. A card's like
 * checkbox sends a like or cancel request, and the reply adjusts that card's count and the shared
 * likedStates map that the adapter reads.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener to receive engine replies, and TabPage so the hosting tab bar can ask
 * it to refresh.
 */
public class TabFilmCardFragment extends BaseFragment implements EventListener,TabPage {

    private View rootView;
    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginManager;
    private RecyclerView recyclerView;
    private FilmCardAdapter filmCardAdapter;

    private ArrayList<RecommendFilmList> filmCardList;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListLoadingView stateViewHelper;
    private ListFooterView loadMoreHelper;
    /**
     * Log tag passed to UiLogger; the list events log with a literal string of the same value
     * instead.
     */
    private final String tag = "FilmCardFragment";
    // 客户端定义的业务请求 id
    private int listBusiId = -1;
    /**
     * Maps a resource id, as a decimal string, to its liked flag. The batch query fills it, and
     * like or cancel results update it. Nothing here removes entries, so they carry over across
     * refreshes, and the adapter is always handed this same map.
     */
    private Map<String, Boolean> likedStates = new HashMap<String, Boolean>();
    /**
     * Selector values for updateFilmCardCount's countType; only likeCountType is passed anywhere
     * in this class.
     */
    private final int commentCountType = 1347;
    private final int likeCountType = 1348;
    /**
     * True means the next list reply replaces the list, false means it is appended. Swipe, tab
     * refresh, load-more and retry set it; the error-view refresh leaves it as it is.
     */
    private boolean isRefresh = true;
    /**
     * Set when an appended page comes back empty; it blocks load-more and retry until a refresh
     * reply with data clears it.
     */
    private boolean noMoreData = false;

    /**
     * Each of these holds the id of the latest request of its kind. A newer request overwrites it,
     * so replies to older requests fail the match in EventNotify.
     */
    private int cancelLikeBusiId = -1;
    private int likeBusiId = -1;
    private int likeListBusiId = -1;
    /**
     * Sent as page_size. currentPage starts at 1, load-more increments it, and every refresh path
     * resets it to 1.
     */
    private int pageSize = 10;
    private int currentPage = 1;
    @Override
    protected String getPageName() {
        return "FilmCardFragment";
    }

    @Override
    protected void initData() {
        filmCardList = new ArrayList<RecommendFilmList>();
        // Managers are looked up by key from the application and cast to the types this class
        // uses.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

        // 注册事件
        eventManager.registerEvent(180, this);
        // Eight event ids in all; each has a matching unregister in releaseData, which keeps the
        // two lists in step.
        eventManager.registerEvent(181, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        // The first page is requested as soon as data is set up. With isRefresh still true, its
        // reply replaces the empty list.
        requestFilmCardList(currentPage);
    }

    @Override
    protected void releaseData() {
        // Undoes exactly the eight registrations from initData, so the fragment stops receiving
        // engine replies after release.
        eventManager.unregisterEvent(180, this);
        eventManager.unregisterEvent(181, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.yf_fragment_filmlibs_film_card,null);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rec_film_card);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        filmCardAdapter = new FilmCardAdapter(getContext());
        recyclerView.setAdapter(filmCardAdapter);

        // Footer tied to the adapter that shows loading, retry or end-of-list at the bottom; it
        // starts in the loading state.
        loadMoreHelper = new ListFooterView(getContext(),filmCardAdapter);
        loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
        loadMoreHelper.setEndText(getResources().getString(R.string.yf_common_list_end));

        FrameLayout mflContent = (FrameLayout)rootView.findViewById(R.id.fl_contain);
        // Switches the content frame between loading, data, empty and error views around the list,
        // starting at loading until the first reply.
        stateViewHelper = new ListLoadingView(getContext(),mflContent,recyclerView);
        stateViewHelper.setShowType(ListLoadingView.STATE_LOADING);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.fmm_swipe_container);
        return rootView;
    }

    @Override
    protected void initViews() {

        // Load-more is ignored while a swipe refresh runs or once noMoreData is set. The page is
        // incremented before the request, so after pages 1 and 2 are loaded (currentPage 2),
        // reaching the end asks for page 3.
        filmCardAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!swipeRefreshLayout.isRefreshing() && !noMoreData) {
                    isRefresh = false;
                    ++currentPage;
                    requestFilmCardList(currentPage);
                }
            }
        });
        // Reloads page 1 from the error or empty view and puts the loading view back until the
        // reply arrives.
        stateViewHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                stateViewHelper.setShowType(ListLoadingView.STATE_LOADING);
                currentPage = 1;
                requestFilmCardList(currentPage);
            }
        });
        // A pull-down refresh always reloads page 1 in replace mode.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                currentPage = 1;
                requestFilmCardList(currentPage);
            }
        });
        // Pull-to-refresh is enabled only while the list is at the top (cannot scroll up). It is
        // turned off when scrolled down unless a refresh is already running, so a refresh in
        // progress is never cut off.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    if (!swipeRefreshLayout.isEnabled()) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else if (swipeRefreshLayout.isEnabled() && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // 条目点击
        filmCardAdapter.setOnItemClickListener(itemClickListener);

        // Retry asks for the same currentPage again without incrementing it, so the page that
        // failed is the one re-requested, in append mode.
        loadMoreHelper.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!noMoreData) {
                    isRefresh = false;
                    requestFilmCardList(currentPage);
                }
            }
        });
    }

    /**
     * Nothing happens when the tab becomes visible.
     */
    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {
        // When the list is scrolled away from the top, a tab refresh only scrolls back up; a
        // second one at the top starts a real refresh with the spinner shown. The null checks
        // cover calls made before createContentView has built the views.
        if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
            recyclerView.smoothScrollToPosition(0);
        } else if ((recyclerView != null && !recyclerView.canScrollVertically(-1))
                && (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())) {
            recyclerView.smoothScrollToPosition(0);
            swipeRefreshLayout.setRefreshing(true);
            // 开始刷新。
            isRefresh = true;
            currentPage = 1;
            requestFilmCardList(currentPage);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // List replies are handled only for the latest listBusiId, so a reply to a superseded page
        // request is dropped.
        if (180 == eventId && eventParams.busiId == listBusiId) {
            handleFilmCardList(eventParams);
            swipeRefreshLayout.setRefreshing(false);
            Log.d("FilmCardFragment", "EVENT_GET_FILM_CARD_LIST_OK");
        } else if (181 == eventId && eventParams.busiId == listBusiId) {
            // In replace mode a failure shows the error page only when no cards are held, and
            // existing cards stay visible otherwise. In append mode the footer switches to retry.
            // Either way the spinner stops and the error code is shown.
            if (isRefresh){
                if (filmCardList.isEmpty()) {
                    UiHelper.showLoadError(stateViewHelper, eventParams.arg1);
                }
            }else{
                loadMoreHelper.setShowType(ListFooterView.STATE_RETRY);
            }
            swipeRefreshLayout.setRefreshing(false);
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            Log.d("FilmCardFragment", "EVENT_GET_FILM_CARD_LIST_FAILT");
        }else if (eventId == 200) {
            // 点赞成功
            if (eventParams.busiId == likeBusiId) {
                UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            }
            // Past the toast, events 200 and 202 carry no busiId check, so a like result for any
            // request reaches this fragment. Counts change only for type 4 items.
            LikeItem likeInfo = (LikeItem) eventParams.obj;
            if (likeInfo.type == 4) {
                UiLogger.verbose(tag, "点赞成功 resId = " + likeInfo.resId);
                updateLikeState(likeInfo.resId, 1, likeCountType);
                // The adapter receives the same map object each time, with the changed entry
                // already written by updateLikeState.
                filmCardAdapter.setLikedStates(likedStates);
            }
        } else if (eventId == 201 && eventParams.busiId == likeBusiId) {
            UiLogger.error(tag, "点赞失败 resId = " + eventParams.arg1);
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, eventParams.arg1);
            filmCardAdapter.notifyDataSetChanged();
        } else if (eventId == 202) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            String resId = (String) eventParams.obj;
            updateLikeState(resId, -1, likeCountType);
            UiLogger.verbose(tag, "取消点赞成功 resourcesLikedData.size() = " + likedStates.size());
            filmCardAdapter.setLikedStates(likedStates);
        } else if (eventId == 203
                && eventParams.busiId == cancelLikeBusiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like,
                    eventParams.arg1);
            UiLogger.error(tag, "取消点赞失败 resId = " + eventParams.obj.toString());
            filmCardAdapter.notifyDataSetChanged();
        } else if (eventId == 206 && eventParams.busiId == likeListBusiId) {
            List<LikeItem> likeInfoList = (List<LikeItem>) eventParams.obj;
            if (likeInfoList != null) {
                fillLikeStates(likedStates, likeInfoList);
                UiLogger.verbose(tag, "获取列表资源喜欢状态成功 resourcesLikedData.size() = " + likedStates.size() + "  ,likeInfoList.size() = " + likeInfoList.size());
                filmCardAdapter.setLikedStates(likedStates);
                filmCardAdapter.notifyDataSetChanged();
            }
        } else if(eventId == 207 && eventParams.busiId == likeListBusiId){
            UiLogger.error(tag, "获取列表资源喜欢状态失败");
        }
    }
    /**
     * Applies a like or unlike change to the cards held by this fragment.
     */
    private void updateLikeState(String resId, int changed, int countType) {
        updateFilmCardCount(filmCardList, resId, changed,countType);
    }

    /**
     * Searches linearly for the first card whose id, as a string, equals resId, and stops there.
     * For likes it adds changed, clamps at 0, and records liked as changed > 0. For example,
     * likeCount 0 with changed -1 becomes -1, then 0, and resId is stored as false. The comment
     * type changes only commentCount and leaves likedStates alone. With no match nothing changes.
     */
    private void updateFilmCardCount(List<RecommendFilmList> datas, String resId, int changed, int countType) {
        for (int i = 0; i < datas.size(); i++) {
            boolean finded = false;
            RecommendFilmList filmCardInfo = datas.get(i);
            if (resId.equals("" + filmCardInfo.id)) {
                if (countType == likeCountType) {
                    filmCardInfo.likeCount += changed;
                    filmCardInfo.likeCount = filmCardInfo.likeCount < 0 ? 0 : filmCardInfo.likeCount;
                    finded = true;
                }else if (countType == commentCountType){
                    filmCardInfo.commentCount += changed;
                    filmCardInfo.commentCount = filmCardInfo.commentCount < 0 ? 0 : filmCardInfo.commentCount;
                }
                if (finded) {
                    if (changed > 0) {
                        likedStates.put(resId, true);
                    } else {
                        likedStates.put(resId, false);
                    }
                }
                return;
            }
        }
    }

    /**
     * Updates a visible card's like checkbox directly. When liking a card whose count reads 0, it
     * shows 1 instead. For example, changed 1 and nowLikeCnt 0 give text formatCount(1), and the
     * box is re-enabled.
     */
    private void updateLikeView(int changed,int position,int nowLikeCnt) {
        FilmCardAdapter.FilmCardHodler filmCardHodler = (FilmCardAdapter.FilmCardHodler)recyclerView.findViewHolderForAdapterPosition(position);
        if (filmCardHodler != null ){
            // 按钮可能未被创建出来即holder==null
            CheckBox cb = filmCardHodler.cardView.getModelCommentAndLike().getLikeCntCb();
            if(changed > 0){
                cb.setChecked(true);
                if(nowLikeCnt == 0){
                    nowLikeCnt = 1;
                }
            }else{
                cb.setChecked(false);
            }
            cb.setText(DataTranslateUtil.formatCount(nowLikeCnt));
            cb.setEnabled(true);
        }
    }

    /**
     * Copies each item's status under its resId; later items with the same resId overwrite earlier
     * ones.
     */
    private void fillLikeStates(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem likeInfo = likeInfoList.get(i);
            mMapState.put(likeInfo.resId, likeInfo.status);
        }
    }
    // 先检查登录与否再处理结果
    public void onLikeClicked(CheckBox checkBox, String id,int type) {
        // When not logged in, the checkbox is inverted to undo the toggle the click made, and no
        // request is sent.
        if (!LoginChecker.checkLogin(getContext())) {
            checkBox.setChecked(!checkBox.isChecked() ? true : false);
        } else {
            // The state after the click decides the request: checked sends a like, unchecked a
            // cancel. The box is then disabled.
            boolean isChecked = checkBox.isChecked();
            if (isChecked) {
                requestLike(id,type);
            } else {
                requestCancelLike(id,type);
            }
            checkBox.setEnabled(false);
        }
    }

    /**
     * The local list shadows the field, so this. marks the held list. In replace mode the held
     * list is cleared first, then filled and fully rebound, or the empty view is shown. In append
     * mode new cards go at the end with a range insert; for example, 10 held plus 10 received
     * inserts at 10 with count 10. An empty page marks the end of data.
     */
    private void handleFilmCardList(EventParams eventParams){
        ArrayList<RecommendFilmList> filmCardList= (ArrayList<RecommendFilmList>)eventParams.obj;
        if (isRefresh){
            this.filmCardList.clear();
            if (filmCardList != null && !filmCardList.isEmpty()) {
                noMoreData = false;
                stateViewHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
                loadMoreHelper.setShowType(ListFooterView.STATE_LOADING);
                this.filmCardList.addAll(filmCardList);
                filmCardAdapter.setData2(this.filmCardList);
                filmCardAdapter.notifyDataSetChanged();
            } else {
                stateViewHelper.setShowType(ListLoadingView.STATE_EMPTY);
            }
        }else{
            stateViewHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            if (filmCardList != null && !filmCardList.isEmpty()) {
                int insert = this.filmCardList.size();
                this.filmCardList.addAll(filmCardList);
                // 第二个参数是Item数量
                filmCardAdapter.notifyItemRangeInserted(insert, filmCardList.size());
            } else {
                loadMoreHelper.setShowType(ListFooterView.STATE_NO_MORE);
                noMoreData = true;
            }
        }
        // Like states are requested for all held cards, not just the new page, and so ask again
        // for cards already queried.
        requestLikeStates(this.filmCardList);
    }
    // 为列表页面中的有喜欢状态的要求服务端返回是否喜欢了资源
    public void requestLikeStates(List<RecommendFilmList> filmCards) {
        List<String> idList = new ArrayList<String>();

        for (int i = 0; i < filmCards.size(); i++) {
            RecommendFilmList filmCardInfo = filmCards.get(i);
            idList.add("" + filmCardInfo.id);
        }
        // With no cards held, no batch query is sent.
        if (!idList.isEmpty()) {
            queryLikeStatus(idList, 4);
        }
    }

    private void queryLikeStatus(List<String> idList, int type) {
        // The batch query needs the logged-in user's id. When no one is logged in it is skipped
        // and likedStates stays as it was.
        LoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            requestLikeStatusBatch(loginInfo.userId,
                    DataTranslateUtil.toJsonArray(idList), type);
        }
    }
    /**
     * Clicks are routed by view id. Name or avatar opens the user page when userInfo is present.
     * The image, comment count and yfcisi_u002 open the film card details with the card id as
     * flid. The like checkbox goes to onLikeClicked with type 4. Null data and other ids do
     * nothing.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
        @Override
        public void onItemClick(View v, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            if (data != null){
                switch (v.getId()) {
                    case R.id.tv_user_name:
                    case R.id.ymicl_user_avatar:
                        if (data.userInfo != null){
                            // Both targets are started by action string through the router rather
                            // than by class.
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                            intent.putExtra("me_page_user_id", data.userInfo.userId);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        }
                        break;
                    case R.id.ymfc_model_film_card_image_item:
                    case R.id.ymicl_tv_comment_count:
                    case R.id.yfcisi_u002:
                        Intent filmCardIntent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                        filmCardIntent.putExtra("flid", data.id);
                        Router.getInstance().startIntercepted(getContext(), filmCardIntent);
                        break;
                    case R.id.ymicl_ck_like:
                        CheckBox checkBox = (CheckBox)v;
                        onLikeClicked(checkBox, data.id+"", 4);

                        break;
                }
            }
        }
    };
    /**
     * 请求获取影单列表
     */
    private void requestFilmCardList(int page){
        try {
            // The id is stored before sending so the reply can be matched. Parameters are written
            // into jsonBusi[1] and the string of jsonBusi[0] is sent. On JSONException the request
            // is dropped, yet listBusiId has already changed, so a reply to the earlier request is
            // ignored too.
            listBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(listBusiId, 200);

            jsonBusi[1].put("page", page);
            jsonBusi[1].put("page_size", pageSize);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * @Description 点赞
     */
    private void requestLike(String id, int type) {
        UiLogger.verbose(tag, "点赞  id:" + id);
        try {
            // Each like overwrites likeBusiId, so only the most recent like's failure (201) is
            // reported and the success toast is shown only for it.
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeBusiId,
                    80);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 取消点赞
     */
    private void requestCancelLike(String id, int type) {
        UiLogger.verbose(tag, "取消赞  id:" + id);
        try {
            // Same packet shape as a like, with a different business code; the stored id gates
            // only the failure event 203.
            cancelLikeBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelLikeBusiId,
                    81);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 批量查询用户喜欢
     */
    private void requestLikeStatusBatch(String userId, JSONArray cmts, int type) {
        try {
            // Only this builder checks the packet for null before writing to it. The resource ids
            // go as a JSON array under res_ids, together with the user id and type.
            likeListBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeListBusiId,
                    83);
            if (jsonBusi != null) {
                jsonBusi[1].put("type", type);
                jsonBusi[1].put("user_id", userId);
                jsonBusi[1].put("res_ids", cmts);
                engineManager.startBusi(jsonBusi[0].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
