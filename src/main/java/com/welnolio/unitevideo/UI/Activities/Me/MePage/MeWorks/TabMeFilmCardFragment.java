/*
 * Shows a paged list of film cards with pull-to-refresh, load-more, like toggling and a per-card
 * menu for editing or deleting. Each load goes through loadFilmCards, which sends a page request
 * to the engine and records its busi id. Results come back later through EventNotify, which acts
 * on list replies only when their busi id matches the last request and passes the data to
 * handleFilmCardList. The paging fields pageNo, isLastPage and isLoadingMore are shared by every
 * trigger (scroll, footer, swipe, tab tap, reset) and decide whether a page replaces or extends
 * filmCards. The card menu first requests the card's permission and keeps its buttons disabled
 * until the matching event fills permission.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentPopupWindow;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMeFilmCardFragment extends BaseFragment implements EventListener, TabPage {

    private final String tag = "TabMeFilmCardFragment";

    private View rootView;
    private LoadMoreListView listView;
    private GroupListAdapter adapter;
    private List<RecommendFilmList> filmCards;
    private ListLoadingView pageStateView;
    private ListFooterView footerView;
    private EngineApi engineManager;
    private EventApi eventManager;
    protected LocalStore stateManager;
    private CommentPopupWindow commentMenu = null;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 1-based page counter. Every reload sets it back to 1, and each load-more increments it
     * before sending, so it always names the page last requested.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set from a result's arg2 flag or from a short page. While it is true, onLoadMore and
     * onShowMore return without sending anything.
     */
    private boolean isLastPage = false;
    /**
     * Tells handleFilmCardList to append to filmCards instead of clearing it. Reload paths set it
     * false first; load-more, show-more and retry set it true.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Busi id of the most recent list request. List events carrying any other id, such as a reply
     * to a request that has since been replaced, are ignored.
     */
    private int requestBusiId = -1;

    /**
     * Edit and delete rights for the card whose menu is open. It is null until the 3230 event with
     * commentBusiId arrives, and while null both menu actions fall through to the failure dialog.
     */
    ResFlagInfo permission = null;
    /**
     * Busi id of the pending permission request. Opening the menu again replaces it, so a late
     * reply for an earlier card no longer matches and is dropped.
     */
    int commentBusiId = -1;
    /**
     * Busi id of the last delete request, matched against 1314 and 1315 events.
     */
    int deleteBusiId = -1;


    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        // Created here because the load listeners and the event handlers read its size.
        filmCards = new ArrayList<>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        stateManager = (LocalStore)FilmtalentApplication.queryPlugin("ResStateMgr");
        // Each id registered here is unregistered in releaseData, so the two lists must stay in
        // step when ids are added or removed.
        eventManager.registerEvent(804,this);
        eventManager.registerEvent(805,this);
        eventManager.registerEvent(3230,this);
        eventManager.registerEvent(3231,this);
        eventManager.registerEvent(1314,this);
        eventManager.registerEvent(1315,this);
        eventManager.registerEvent(1312,this);
    }


    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(804,this);
        eventManager.unregisterEvent(805,this);
        eventManager.unregisterEvent(3230,this);
        eventManager.unregisterEvent(3231,this);
        eventManager.unregisterEvent(1314,this);
        eventManager.unregisterEvent(1315,this);
        eventManager.unregisterEvent(1312,this);
        // adapter is only created in createContentView, so this relies on the view having been
        // built before release.
        adapter.clearHolders();
    }



    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_me_filmcard, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);

        adapter = new GroupListAdapter(getActivity()) ;
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_resource);
        listView.setAdapter(adapter);

        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        // The loading view covers fl_parent and starts in the loading state. It stays there until
        // the first result switches it to empty, data or error.
        pageStateView = new ListLoadingView(getContext(), flListContent, swipeRefreshLayout);
        pageStateView.setShowType(ListLoadingView.STATE_LOADING);

        // The footer starts hidden; loadFilmCards switches it to loading for every request.
        footerView = new ListFooterView(getContext(), listView);
        footerView.setEndText(getResources().
                getString(R.string.yf_common_list_end));
        footerView.setShowType(ListFooterView.STATE_HIDDEN);
        // The first page is requested as soon as the view is built, before initViews attaches the
        // listeners. footerView must already exist at this point because loadFilmCards writes to
        // it.
        loadFilmCards(pageNo, pageSize);
        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // No load-more happens before the first page has items. An empty or failed first
                // page is recovered through the page-state refresh instead.
                if (filmCards.size() == 0){
                    return;
                }
                if (isLastPage) {
                    return;
                }
                isLoadingMore = true;
                // Incremented before sending, so pageNo names the page now in flight. After pages
                // 1 to 3 have loaded, the next scroll to the end asks for page 4, which holds
                // items 31 to 40 with pageSize 10.
                pageNo++;

                loadFilmCards(pageNo, pageSize);
            }
        });

        pageStateView.setRefreshListener(new ListLoadingView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh from the empty or error screen: show the spinner again and restart at
                // page 1, so the result replaces the list.
                pageStateView.setShowType(ListLoadingView.STATE_LOADING);

                isLoadingMore = false;
                isLastPage = false;
                pageNo = 1;
                loadFilmCards(pageNo, pageSize);
            }
        });

        footerView.setRetryListener(new ListFooterView.OnRetryListener() {

            @Override
            public void onRetry() {
                if (filmCards.size() == 0){
                    return;
                }

                // pageNo is not incremented here. The retry resends the page whose request failed
                // and appends it to the cards already shown.
                isLoadingMore = true;

                loadFilmCards(pageNo, pageSize);
            }
        });

        footerView.setShowMoreListener(new ListFooterView.OnShowMoreListener() {

            @Override
            public void onShowMore() {
                if (filmCards.size() == 0){
                    return;
                }

                if (isLastPage) {
                    return;
                }

                isLoadingMore = true;
                // Same steps as onLoadMore, but triggered from the footer's show-more control
                // instead of scrolling.
                pageNo++;

                loadFilmCards(pageNo, pageSize);
            }
        });
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<RecommendFilmList>() {

            @Override
            public void onItemClick(View view, RecommendFilmList data,BaseListViewAdapter.ListViewHolder viewHolder) {
                if(data == null || viewHolder == null){
                    return;
                }
                switch (view.getId()) {
                    case R.id.ymicl_user_avatar:
                        // Cards without user info ignore avatar taps.
                        if (data.userInfo == null) {
                            break;
                        }
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", data.userInfo.userId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        break;
                    case R.id.ymicl_ck_like:
                        CheckBox checkBox = (CheckBox) view;
                        // Like state is keyed by resource type 4 and the card id as text. The
                        // card's did is passed in as pos.
                        updateLike(checkBox, data, "" + data.id, 4, data.did);
                        break;

                    case R.id.ymicl_tv_comment_count:
                    case R.id.model_u023:
                        // Cards with status 2 do not open the details screen.
                        if(data.status!=2) {
                            Intent itt = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                            itt.putExtra("flid", data.id);
                            Router.getInstance().startIntercepted(getContext(), itt);
                        }
                        break;

                    case R.id.ymicl_user_more:
                        // One popup is created on first use and then reused for every card.
                        // setItemData binds it to the tapped card each time.
                        if(commentMenu == null) {
                            commentMenu = new CommentPopupWindow(getContext(), commentListener);
                        }
                        // Status 2 cards get showButtons(2) and all others get showButtons(3).
                        // Button group 3 starts disabled and is enabled only once permission
                        // arrives.
                        if(data.status == 2) {
                            commentMenu.showButtons(2);
                        }else {
                            commentMenu.showButtons(3);
                        }
                        commentMenu.setButtonsEnabled(3,false);
                        commentMenu.setItemData(data);
                        commentMenu.show();
                        commentMenu.setLoading(true);

                        // the menu stays loading until the edit/delete permission arrives
                        permission = null;
                        // EventNotify matches the reply by this id; event 3230 or 3231 ends the
                        // loading state.
                        commentBusiId = BusiRequests.sendRid(4, "" + data.id);

                        break;


                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests page 1 with isLoadingMore false, so the reply replaces
                // filmCards. The spinner is stopped by the 804 or 805 handler.
                isRefreshing = true;
                isLoadingMore = false;
                pageNo = 1;
                isLastPage = false;
                loadFilmCards(pageNo, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Swipe refresh is enabled only while the list reports it can load from the top,
                // so the pull gesture starts only at the head of the list.
                swipeRefreshLayout.setEnabled(bIsCanLoad);
            }
        });

    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {

        // A tap while scrolled down only scrolls back to the top. A tap while already at the top,
        // with no refresh running, shows the spinner and reloads page 1.
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);

        } else if (listView != null && listView.getFirstVisiblePosition() == 0) {

            // The isRefreshing check means a repeated tap does not send another request while a
            // refresh is still in progress.
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() == false) {
                listView.smoothScrollToPositionFromTop(0, 0);
                swipeRefreshLayout.setRefreshing(true);
                pageNo = 1;
                isLastPage = false;
                isLoadingMore = false;
                loadFilmCards(pageNo, pageSize);
            }
        }

    }

    /**
     * Handles the card menu choices. Type 1 opens the editor and type 2 asks to confirm deletion,
     * each only when the fetched permission allows it; otherwise the same failure dialog is shown.
     */
    CommentPopupWindow.CommentPopupCallBack commentListener = new CommentPopupWindow.CommentPopupCallBack() {


        @Override
        public void onCancel() {

        }

        @Override
        public void onItemSelected(int type, Object itemData) {

            switch (type) {

                case 1:
                    // permission is null while the rights request is pending or after it has
                    // failed, so choosing an action too early also shows the failure dialog.
                    if(permission!=null&&permission.editable){
                        if (itemData != null && itemData instanceof RecommendFilmList) {
                            RecommendFilmList info = (RecommendFilmList) itemData;
                            Intent intent = new Intent();

                            intent.setAction("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity");
                            intent.putExtra("flid", info.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        }
                    }else{
                        DialogHelper.showEditStatusFailDialog(getContext());
                    }

                    break;
                case 2:

                    if(permission!=null&&permission.deletable){
                        if (itemData != null && itemData instanceof RecommendFilmList) {
                            final RecommendFilmList  info = (RecommendFilmList) itemData;
                            final PromptDialog popupWindow = new PromptDialog(getContext());
                            PromptDialog.Callback2 callBack = new PromptDialog.Callback2() {

                                @Override
                                public void onConfirm() {
                                    // The reply arrives as event 1314 or 1315 carrying this id. On
                                    // 1314 the list reloads from page 1.
                                    deleteBusiId = BusiRequests.removeFilmList(info.id);
                                }

                                @Override
                                public void onCancel() {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                    }
                                }

                            };
                            popupWindow.setCallback(callBack);
                            popupWindow.show();
                        }
                    }else{
                        DialogHelper.showEditStatusFailDialog(getContext());
                    }
                    break;
            }

        }
    };



    /**
     * Passes the box's current checked state to BusiDataCache.requestCheckState. A return of 0
     * inverts the box; any other return disables it.
     */
    public void updateLike(CheckBox checkBox, BaseData data, String resId, int type, long pos) {
        int ret = BusiDataCache.requestCheckState(getContext(),data,checkBox.isChecked(), resId, type,pos);
        if(ret ==0) {
            checkBox.setChecked(checkBox.isChecked() ? false : true);
        }else{
            checkBox.setEnabled(false);
        }
    }



    @Override
    public void EventNotify(int eventId, EventParams arg) {

        switch (eventId) {
            case 804:
                // Only the reply to the latest list request is used; replies to earlier requests
                // are dropped.
                if (arg.busiId == requestBusiId) {
                    handleFilmCardList(arg);
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case 805:
                if (arg.busiId == requestBusiId) {
                    // With no cards loaded yet, the whole page shows the load error. Otherwise the
                    // cards stay in place and only the footer offers a retry. Both cases also show
                    // the error code.
                    if (filmCards.size() == 0) {
                        UiHelper.showLoadError(pageStateView, arg.arg1);
                    } else {
                        footerView.setShowType(ListFooterView.STATE_RETRY);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    UiHelper.showErrorCode(getContext(), arg.arg1);
                }
                break;
            case 3230: {
                // Stores the fetched rights and enables button group 3 so edit and delete can
                // proceed.
                if(arg.busiId == commentBusiId){
                    permission = (ResFlagInfo)arg.obj;
                    commentMenu.setLoading(false);
                    commentMenu.setButtonsEnabled(3, true);
                }
                break;
            }
            case 3231: {
                // After a failure permission stays null, so the menu actions show the failure
                // dialog.
                if(arg.busiId == commentBusiId){
                    UiHelper.showErrorCode(getContext(), arg.arg1);
                    commentMenu.setLoading(false);
                }
                break;
            }
            case 1314: {
                // A confirmed delete reloads from page 1 so the removed card disappears from the
                // list.
                if(deleteBusiId == arg.busiId){
                    UiHelper.showToastRes(getContext(), R.string.yf_film_card_del_ok);
                    resetAndLoad();
                }
            }break;
            case 1315:
                if(deleteBusiId == arg.busiId){
                    UiHelper.showErrorCode(getContext(),arg.arg1);
                }
                break;

            case 1312:
                // 1312 is not matched against a busi id, so every such event reloads from page 1.
                resetAndLoad();
                break;
        }

    }



    private void handleFilmCardList(EventParams arg) {
        // A result whose arg1 equals 3 is ignored: the list, footer and page state all stay
        // unchanged.
        if (arg.arg1 != 3){
            // A first page or a reload replaces the cards; a load-more or retry appends to them.
            if (!isLoadingMore ){
                filmCards.clear();
            }

            @SuppressWarnings("unchecked")
            List<RecommendFilmList> list = (List<RecommendFilmList>) arg.obj;

            // arg2 == 1 marks the last page
            if (arg.arg2 == 1) {

                isLastPage = true;
            }else{
                isLastPage = false;
            }

            if (list != null && list.size() > 0) {

                filmCards.addAll(list);

                // A page shorter than pageSize is also treated as the last one. With pageSize 10,
                // a page of 7 cards sets isLastPage even when arg2 is not 1.
                if (list.size() < pageSize) {
                    isLastPage = true;
                }
            }
            listView.loadComplete();


            if (filmCards.size() == 0) {
                pageStateView.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                pageStateView.setShowType(ListLoadingView.STATE_SHOW_DATA);

                // An empty page after earlier ones keeps the cards already shown and marks the
                // end. The adapter is not re-bound in this branch.
                if (list == null || list.size() == 0) {
                    footerView.setShowType(ListFooterView.STATE_NO_MORE);
                    isLastPage = true;
                } else {
                    if (isLastPage) {
                        footerView.setShowType(ListFooterView.STATE_NO_MORE);
                    } else {
                        footerView.setShowType(ListFooterView.STATE_EMPTY);
                    }

                    // The adapter gets the whole accumulated list each time, and syncLikeState
                    // then walks all of it, not just the new page.
                    adapter.setData(filmCards);
                    adapter.notifyDataSetChanged();

                    syncLikeState(filmCards);

                }
            }
        }
    }

    private void loadFilmCards(int pageNo, int pageSize){
        footerView.setShowType(ListFooterView.STATE_LOADING);
        try {
            // A fresh busi id for each request makes any earlier reply stale, since EventNotify
            // compares against requestBusiId.
            requestBusiId = engineManager.nextBusiId();

            // The paging fields are written into element 1, and element 0 is what gets sent, so
            // element 1 is expected to be part of element 0.
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestBusiId, 814);
            jsStart[1].put("page", pageNo);
            jsStart[1].put("page_size", pageSize);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void syncLikeState(List<RecommendFilmList> cards){
        LoginService loginInfo  = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

        List<ResLikeBean> resLikeList = new ArrayList<ResLikeBean>();
        ResLikeBean bean = null;
        for (RecommendFilmList item : cards) {

            bean = new ResLikeBean();
            bean.resType = 4;
            bean.resId = "" + item.id;

            // Comment and like counts from the list go into the local store under resource type 4
            // and the card id, the same key that updateLike uses.
            stateManager.saveInt(4, "" + item.id, item.commentCount);
            stateManager.putInt(4, "" + item.id, item.likeCount);

            resLikeList.add(bean);
        }

        // Only logged-in users trigger queryTypeResources, while queryTypeResourcesByType with
        // types 1 and 2 is sent whenever there are any cards.
        if (loginInfo.isLogin() && resLikeList.size() > 0) {
            BusiRequests.queryTypeResources(resLikeList);
        }
        if (resLikeList.size() > 0) {
            BusiRequests.queryTypeResourcesByType(resLikeList, new int[] { 1, 2 });
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows each time the fragment starts so they reflect the current data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the delete and 1312 handlers. It returns to page 1 with replace behaviour, but
     * unlike the swipe and tab paths it does not show the refresh spinner.
     */
    private void resetAndLoad() {
        isLoadingMore = false;
        isLastPage = false;
        pageNo = 1;
        loadFilmCards(pageNo, pageSize);
    }




}
