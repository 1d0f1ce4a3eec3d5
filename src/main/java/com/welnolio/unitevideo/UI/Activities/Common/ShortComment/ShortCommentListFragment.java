/*
 * Shows a paged list of short comments for one resource (resId and resType), with pull-to-refresh,
 * load-more and a like toggle on each comment. Requests go out through the engine as busi packets,
 * and replies come back as events to EventNotify, which dispatches them to the handle methods.
 * currentPage and loadingMore control paging, and comments gathers the pages and is handed to the
 * adapter. likeStates is the same map the adapter reads: a like-state query fills it after each
 * page, and like/unlike results update it. requestComments reads resId and resType each time it
 * sends, so setResId and setResType take effect from the next request.
 */
package com.welnolio.unitevideo.UI.Activities.Common.ShortComment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortCommentListFragment extends BaseFragment implements EventListener {

    private String                  tag                 = "ShortCommentListFragment";
    /**
     * Each busi id stays -1 until its request is sent. List replies and like/unlike failures are
     * accepted only when their busiId equals the stored one, so replies to superseded requests are
     * ignored.
     */
    private int                     requestBusiId       = -1;
    private int                     commentBusiId       = -1;
    private int                     likeBusiId          = -1;
    private int                     unlikeBusiId        = -1;
    private View                    rootView;

    private EngineApi engineManager;
    private EventApi eventManager;

    private LoadMoreListView       commentListView;
    private ListLoadingView        stateHelper;
    private ListFooterView         footerHelper;
    private CommentListAdapter     commentAdapter;
    private SwipeRefreshLayout     refreshLayout;

    private int                     resId;
    private int                     resType;
    /**
     * Set true after a page reply whose arg1 is not 0, which makes onLoadMore do nothing until a
     * reply with arg1 0 clears it.
     */
    private boolean                 loadingMore = false;
    private List<ShortCommentDetail> comments   = new ArrayList<ShortCommentDetail>();
    /**
     * Page number to request next. It advances only in handleCommentList on arg1 0, and refresh
     * and onTabShown put it back to 1.
     */
    private int                     currentPage = 1;
    private LoginService            loginInfo;
    /**
     * The adapter is given this same map in createContentView, so puts made here reach the rows on
     * the next notifyDataSetChanged.
     */
    private Map<String,Boolean>     likeStates;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfo = (LoginService)FilmtalentApplication.queryPlugin("LOGIN_INFO");

        // EventNotify handles these seven ids, and releaseData unregisters the same set.
        eventManager.registerEvent(1903, this);
        eventManager.registerEvent(1904, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        likeStates = new HashMap<String, Boolean>();
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(1903, this);
        eventManager.unregisterEvent(1904, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
    }

    @Override
    protected View createContentView(LayoutInflater mInflater) {
        rootView = mInflater.inflate(R.layout.fragment_short_comment_list, null);
        commentListView = (LoadMoreListView) rootView.findViewById(R.id.ll_short_comment);
        commentAdapter = new CommentListAdapter(getContext());
        commentAdapter.setLikedMap(likeStates);
        commentListView.setAdapter(commentAdapter);
        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.comment_content);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ll_brother);
        stateHelper = new ListLoadingView(getContext(), flListContent, refreshLayout);
        stateHelper.setShowType(1);
        //设置无数据提示
        footerHelper = new ListFooterView(getContext(), commentListView);
        footerHelper.setEndText(getResources().getString(com.welnolio.unitevideo.R.string.yf_common_list_end));
        footerHelper.setShowType(0);
        return rootView;
    }

    @Override
    protected void initViews() {
        // 设置列表列表项显示内容错误时刷新的回调监听
        stateHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Both retry paths request currentPage again, because a failed reply never
                // advances it.
                requestComments(currentPage);
            }
        });

        // 设置列表Footer错误时刷新的回调监听
        footerHelper.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                requestComments(currentPage);
            }
        });
        commentAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<ShortCommentDetail>() {
            @Override
            public void onItemClick(View view, ShortCommentDetail data, BaseListViewAdapter.ListViewHolder holder) {
                if (data != null && holder != null) {
                    switch (view.getId()) {
                        // The avatar opens the user page for data.userId, while other views fall
                        // through to the answer detail below.
                        case R.id.ymui_user_avatar:
                            Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                            intent.putExtra("me_page_user_id",data.userId);
                            Router.getInstance().startIntercepted(getContext(),intent);
                            break;
                        case R.id.ymicl_ck_like:
                            CheckBox likeCB = (CheckBox) view;
                            // The CheckBox has already flipped when the click arrives, so
                            // toggleLike reads the wanted state from it. The 11 passed as resType
                            // is also the arg2 value every like handler requires.
                            toggleLike(likeCB,data.id,11);
                            break;

                        default:
                            Intent qAITntent = new Intent();
                            qAITntent.setAction("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                            qAITntent.putExtra("discuss_id", data.id);
                            Router.getInstance().startIntercepted(getContext(), qAITntent);
                            break;
                    }
                }
            }
        });

        commentListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loadingMore) {
                    requestComments(currentPage);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With currentPage at 1, handleCommentList clears the old comments before adding
                // the new page.
                currentPage = 1;
                requestComments(currentPage);
            }
        });
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void onTabShown() {
        currentPage = 1;
        requestComments(currentPage);
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * Storing a fresh busi id in requestBusiId makes EventNotify drop replies to any earlier list
     * request. The parameters go into jsonBusi[1], and jsonBusi[0] is the string handed to
     * startBusi. Pages hold 10 items.
     */
    private void requestComments(int startPage) {
        try {
            requestBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(requestBusiId, 1102);
            jsonBusi[1].put("resId", resId);
            jsonBusi[1].put("resType", resType);
            jsonBusi[1].put("start_page_num", startPage);
            jsonBusi[1].put("page_size", 10);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Only the list replies and the like/unlike failures are matched by busi id. Like-state
        // replies and like/unlike successes are taken as they come, and their handlers filter them
        // by arg2 and by whether the id is already in likeStates.
        if (1903 == eventId && eventParams.busiId == requestBusiId) {
            refreshLayout.setRefreshing(false);
            handleCommentList(eventParams);
        }else if (1904 == eventId && eventParams.busiId == requestBusiId) {
            refreshLayout.setRefreshing(false);
            handleCommentListError(eventParams);
        }else if(206 == eventId){
            handleLikeStates(eventParams);
        }else if(200  == eventId){
            handleLikeSuccess(eventParams);
        }else if(201  == eventId && likeBusiId  == eventParams.busiId){
            handleLikeFailure(eventParams);
        }else if(202  == eventId){
            handleUnlikeSuccess(eventParams);
        }else if(203   == eventId && unlikeBusiId  == eventParams.busiId){
            handleUnlikeFailure(eventParams);
        }
    }

    private void handleCommentList(EventParams eventParams) {

        // A null list adds nothing, but the footer, the state view and the adapter are still
        // updated below.
        List<ShortCommentDetail> list = (List<ShortCommentDetail>) eventParams.obj;
        if (list != null) {
            if (currentPage == 1) {
                comments.clear();
            }
            if (!list.isEmpty()) {
                comments.addAll(list);
                List<String> listLike = new ArrayList<>();
                for(ShortCommentDetail item : list){
                    listLike.add(item.id);
                }
                // Like states are queried only for the ids on this page. That reply arrives as
                // event 206 and is merged into likeStates without clearing earlier entries.
                BusiRequests.queryLikeStates(loginInfo.getUserID(),listLike,11);
            }
        }

        // Example: page 1 arrives with arg1 0, so currentPage becomes 2 and the next onLoadMore
        // requests page 2. With any other arg1 the page stays put and loadingMore blocks further
        // load-more calls.
        if (eventParams.arg1 == 0) {
            footerHelper.setShowType(1);
            currentPage++;
            loadingMore = false;
        } else {
            footerHelper.setShowType(3);
            loadingMore = true;
        }

        // The state view depends on the whole list, not this page, so an empty later page leaves
        // earlier comments showing.
        if (comments.isEmpty()) {
            stateHelper.setShowType(0);
        } else {
            stateHelper.setShowType(3);
        }

        commentAdapter.setData(comments);
        commentAdapter.notifyDataSetChanged();
        // loadComplete ends the list view's load-more state whether or not a page arrived.
        commentListView.loadComplete();
    }

    private void handleCommentListError(EventParams eventParams) {

        // With nothing loaded, the error fills the list area. Otherwise the loaded comments stay
        // visible, the error code is reported and the footer offers retry.
        if (comments.isEmpty()) {
            UiHelper.showLoadError(stateHelper, eventParams.arg1);
        } else {
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            footerHelper.setShowType(2);
            commentListView.loadComplete();
        }
    }

    private void handleLikeStates(EventParams eventParams){
        // Each returned LikeItem overwrites the entry for its resId, and ids missing from the
        // reply keep their earlier value. The adapter is redrawn even when the reply holds no
        // list.
        ArrayList<LikeItem> arrayList = (ArrayList<LikeItem>)eventParams.obj;
        if(arrayList != null){
            for(LikeItem item:arrayList){
                likeStates.put(item.resId, item.status);
            }
        }
        commentAdapter.notifyDataSetChanged();
    }
    /**
     * When checkLogin returns true, sends a like or an unlike according to the box's new checked
     * state and records that request's busi id for failure matching. When it returns false, the
     * box is flipped back.
     */
    public void toggleLike(CheckBox view, String resId, int resType) {
        boolean newState = view.isChecked();
        if (LoginChecker.checkLogin(getContext())) {
            newState = view.isChecked();
            if(newState){
                likeBusiId = BusiRequests.likeResource(resId, resType);
            }else{
                unlikeBusiId = BusiRequests.unlikeResource(resId, resType);
            }
            // Stays disabled until the row is rebound, since bindLikeCount re-enables it.
            view.setEnabled(false);
        } else {
            // not logged in: undo the toggle made by the click
            newState = !view.isChecked();
            view.setChecked(newState);
        }
    }


    /**
     * Handles only arg2 11. Here obj is a LikeItem, while the other three like handlers receive
     * the target id as a String. Only ids already in likeStates, meaning ones a like-state query
     * returned, are updated and redrawn.
     */
    private void handleLikeSuccess(EventParams eventParams){
        if(eventParams.arg2 == 11){
            LikeItem likeInfo = (LikeItem) eventParams.obj;
            if(likeInfo != null) {
                if(likeStates.containsKey(likeInfo.resId)){
                    likeStates.put(likeInfo.resId,true);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handleLikeFailure(EventParams eventParams){
        if(eventParams.arg2 == 11){
            String targetId = (String) eventParams.obj;
            if(targetId != null) {
                if(likeStates.containsKey(targetId)){
                    // Writing false undoes the checked look the click gave the box, because the
                    // rebind shows the map value.
                    likeStates.put(targetId,false);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handleUnlikeSuccess(EventParams eventParams){
        if(eventParams.arg2 == 11){
            String targetId = (String) eventParams.obj;
            if(targetId != null) {
                if(likeStates.containsKey(targetId)){
                    // The map now matches the unchecked box the click produced.
                    likeStates.put(targetId,false);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handleUnlikeFailure(EventParams eventParams){
        if(eventParams.arg2 == 11){
            String targetId = (String) eventParams.obj;
            if(targetId != null) {
                if(likeStates.containsKey(targetId)){
                    // Writing true puts the box back to checked on rebind, undoing the failed
                    // unlike.
                    likeStates.put(targetId,true);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
