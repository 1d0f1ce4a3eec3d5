/*
 * Shows the signed-in user's published items as a paged list fetched from the engine, with
 * pull-to-refresh, load-more, retry, likes and a popup that can delete an item. loadPage sends a
 * type-534 request and records its busi id; results come back as events 806 (success) and 807
 * (failure) and are applied only when the id matches the latest request. handleListResult replaces
 * or appends rows, decides noMoreData and the footer state, then caches like counts and queries
 * like state. The more button asks for item flags (3230/3231); confirming a delete sends a request
 * whose success (864) reloads page 1. All listeners share page, loadingMore, noMoreData and
 * refreshing, and loadPage relies on engineMgr being set by initData.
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
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResFlagInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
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

/**
 * 视频、长视频页面
 *
 */
public class TabMeVideoFragment extends BaseFragment implements EventListener, TabPage {
    private final String tag = TabMeVideoFragment.class.getSimpleName();

    private EventApi eventMgr = null;
    private EngineApi engineMgr = null;
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    protected LocalStore resStateMgr;
    private ListLoadingView pageStateHelper;
    private ListFooterView listFooter;
    private ShortVideoListAdapter adapter;

    private List<PublishBundle> dataList;
    private CommentPopupWindow commentDialog = null;

    /**
     * 1-based page number; every refresh path resets it to 1, and load-more increments it before
     * requesting.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Set from the reply's arg2 being 1, from a page shorter than pageSize, or from an empty page;
     * while true, load-more and show-more do nothing.
     */
    private boolean noMoreData = false;// 是否没有更多数据
    private boolean loadingMore = false;
    private boolean refreshing = false;

    /**
     * Busi id of the most recent list request, -1 before the first; replies carrying any other id
     * are ignored, so only the newest request's result reaches the list.
     */
    private int listBusiId = -1;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();

        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

        // Each registration here is paired with an unregister in releaseData.
        eventMgr.registerEvent(806, this);
        eventMgr.registerEvent(807, this);
        eventMgr.registerEvent(3230, this);
        eventMgr.registerEvent(3231, this);

        eventMgr.registerEvent(864, this);
        eventMgr.registerEvent(865, this);
    }

    @Override
    protected void releaseData() {
        eventMgr.unregisterEvent(806, this);
        eventMgr.unregisterEvent(807, this);
        eventMgr.unregisterEvent(3230, this);
        eventMgr.unregisterEvent(3231, this);

        eventMgr.unregisterEvent(864, this);
        eventMgr.unregisterEvent(865, this);

        // Also unregisters the adapter's row holders from their events.
        adapter.clearHolders();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_me_wemedia, null);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);

        adapter = new ShortVideoListAdapter(getActivity());

        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_resource);

        listView.setAdapter(adapter);


        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_parent);

        pageStateHelper = new ListLoadingView(getContext(), flListContent, refreshLayout);
        //自己也主动触发了刷新
        pageStateHelper.setShowType(ListLoadingView.STATE_LOADING);

        listFooter = new ListFooterView(getContext(), listView);
        listFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        listFooter.setShowType(ListFooterView.STATE_HIDDEN);

        // First page is requested as soon as the view is built, using engineMgr from initData.
        loadPage(page, pageSize);

        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Ignored when nothing has loaded yet or the end was reached; otherwise e.g. page
                // 2 becomes 3 and that page is appended.
                if (dataList.size() == 0 || noMoreData) {
                    return;
                }

                loadingMore = true;
                page++;
                loadPage(page, pageSize);
            }
        });

        pageStateHelper.setRefreshListener(new ListLoadingView.RefreshListener() {

            @Override
            public void onRefresh() {
                pageStateHelper.setShowType(ListLoadingView.STATE_LOADING);
                loadingMore = false;
                noMoreData = false;
                page = 1;
                loadPage(page, pageSize);
            }
        });

        listFooter.setRetryListener(new ListFooterView.OnRetryListener() {

            @Override
            public void onRetry() {
                // Retry does not change page, so it re-requests the page that failed.
                if (dataList.size() == 0) {
                    return;
                }

                loadingMore = true;
                loadPage(page, pageSize);
            }

        });

        listFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                if (dataList.size() == 0 || noMoreData) {
                    return;
                }

                loadingMore = true;
                page++;
                loadPage(page, pageSize);
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<PublishBundle>() {
            @Override
            public void onItemClick(View view, PublishBundle data, BaseListViewAdapter.ListViewHolder holder) {
                if (data == null || holder == null) return;
                switch (view.getId()) {
                    case R.id.ymsv_short_video_content_container:
                    case R.id.ymicl_tv_comment_count:
                    case R.id.video_wrapper:
                        // Items with bundleType 5 do not open the detail screen on these clicks.
                        if (data.bundleType != 5) {
                            Intent in = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                            in.putExtra("wid",data.id);
                            Router.getInstance().startIntercepted(getContext(),in);
                        }
                        break;
                    case R.id.ymicl_ck_like: {
                        CheckBox cb = (CheckBox) view;
                        // Likes are sent with resource type 5 and the item's did as the position.
                        toggleLike(cb, data, data.id, 5, data.did);
                        break;
                    }
                    case R.id.ymicl_user_more:
                        // The popup is built once and reused; button 1 stays hidden and button 2
                        // stays disabled until flags for this item arrive, and commentResult is
                        // cleared so flags from an earlier item cannot allow a delete.
                        if (commentDialog == null) {
                            commentDialog = new CommentPopupWindow(getContext(), commentListener);
                            commentDialog.hideButtons(1);
                        }
                        commentDialog.setItemData(data);
                        commentDialog.setButtonsEnabled(2, false);
                        commentDialog.show();
                        commentDialog.setLoading(true);
                        commentResult = null;
                        commentBusiId = BusiRequests.sendRid(5,
                                String.valueOf(data.id));
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                page = 1;
                noMoreData = false;
                loadPage(page, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener()
        {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad)
            {
                // Swipe refresh is enabled only while the list reports it is at the top.
                refreshLayout.setEnabled(bIsCanLoad);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Redraws rows on start so like state changed elsewhere is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {
        // If the list is scrolled, a tab refresh only scrolls to the top; if already at the top
        // and no refresh is running, it also shows the spinner and reloads page 1.
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else if (listView != null && listView.getFirstVisiblePosition() == 0) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                listView.smoothScrollToPositionFromTop(0, 0);

                refreshLayout.setRefreshing(true);
                page = 1;
                noMoreData = false;
                loadingMore = false;
                loadPage(page, pageSize);
            }
        }
    }

    public void toggleLike(CheckBox cb, BaseData data, String resID,int resType, long pos) {
        // A result of 0 inverts the box's checked state; any other result disables the box until
        // its row state is refreshed.
        int ret = BusiDataCache.requestCheckState(getContext(), data, cb.isChecked(), resID, resType, pos);

        if (ret == 0) {
            cb.setChecked(!cb.isChecked());
        } else {
            cb.setEnabled(false);
        }
    }

    @Override
    public void EventNotify(int msgType, EventParams arg) {
        // For failure events arg1 holds the error code passed to the UI helpers.
        int arg1 = arg.arg1;
        switch (msgType) {
            case 806:
                if (arg.busiId == listBusiId) {
                    handleListResult(arg);
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 807:
                if (arg.busiId == listBusiId) {
                    // With no rows a failure fills the page with an error view; with rows it keeps
                    // them and offers retry in the footer.
                    if (dataList.size() == 0) {
                        UiHelper.showLoadError(pageStateHelper, arg1);
                    } else {
                        listFooter.setShowType(ListFooterView.STATE_RETRY);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                    UiHelper.showErrorCode(getContext(), arg1);
                }
                break;
            case 864:
                // A successful delete reloads from page 1 so the removed item disappears.
                if (arg.busiId == deleteBusiId) {
                    UiHelper.showToast(getContext(),"删除成功");
                    loadingMore = false;
                    noMoreData = false;
                    page = 1;
                    loadPage(page,pageSize);
                }
                break;
            case 865:
                if (arg.busiId == deleteBusiId) {
                    UiHelper.showErrorCode(getContext(), arg1);
                }
                break;
            case 3230: {
                if (arg.busiId == commentBusiId) {
                    // Flags are kept for the delete check, and button 2 is enabled only on
                    // success; a failure leaves it disabled.
                    commentResult = (ResFlagInfo) arg.obj;
                    commentDialog.setLoading(false);
                    commentDialog.setButtonsEnabled(2, true);
                }
                break;
            }
            case 3231: {
                if (arg.busiId == commentBusiId) {
                    UiHelper.showErrorCode(getContext(), arg1);
                    commentDialog.setLoading(false);
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleListResult(EventParams arg) {
        // A result whose arg1 is 3 leaves the list, the footer and noMoreData as they were.
        if (arg.arg1 != 3) {
            // A refresh replaces the rows; a load-more appends to them.
            if (!loadingMore) {
                dataList.clear();
            }
            List<PublishBundle> list = (List<PublishBundle>) arg.obj;
            if (arg.arg2 == 1) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            if (list != null && list.size() > 0) {
                dataList.addAll(list);
                // A short page ends paging even if arg2 was not 1: with pageSize 10, a page of 7
                // rows sets noMoreData.
                if (list.size() < pageSize) {
                    noMoreData = true;
                }
            }
            listView.loadComplete();
            if (dataList.size() == 0) {
                pageStateHelper.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                pageStateHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);

                // An empty page after existing rows marks the end without touching the adapter.
                if (list == null || list.size() == 0) {
                    listFooter.setShowType(ListFooterView.STATE_NO_MORE);
                    noMoreData = true;
                } else {
                    if (noMoreData) {
                        listFooter.setShowType(ListFooterView.STATE_NO_MORE);
                    } else {
                        listFooter.setShowType(ListFooterView.STATE_EMPTY);
                    }
                    // The adapter and like state are updated only when the page brought new rows.
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    updateLikeStates(dataList);
                }
            }
        }
    }

    private void loadPage(int page, int limit) {
        // The footer shows loading for every request, refreshes included.
        listFooter.setShowType(ListFooterView.STATE_LOADING);
        try {
            // A fresh id on each call supersedes any request still in flight.
            listBusiId = engineMgr.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(listBusiId, 534);
            // page and limit go into the second packet object, and the first object is serialized
            // and sent to the engine.
            jsStart[1].put("page", page);
            jsStart[1].put("limit", limit);
            engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    private void updateLikeStates(List<PublishBundle> videos) {
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        List<ResLikeBean> resLikeList = new ArrayList<ResLikeBean>();

        // Each item's like count and like state are written to the local store under type 5 before
        // any query, so rows can draw at once.
        for (PublishBundle publish : videos) {
            ResLikeBean rb = new ResLikeBean();
            rb.resType = 5;
            rb.resId = "" + publish.id;

            resStateMgr.saveInt(rb.resType, publish.id, publish.likeCount);
            resStateMgr.putInt(rb.resType, publish.id, publish.likeState);
            resLikeList.add(rb);
        }

        // if login
        if (loginService.isLogin() && resLikeList.size() > 0) {
            BusiRequests.queryTypeResources(resLikeList);
        }

        if (resLikeList.size() > 0) {
            BusiRequests.queryTypeResourcesByType(resLikeList, new int[]{1, 2});
        }

    }

    /**
     * Busi ids of the pending flag and delete requests, -1 until each is first sent; events are
     * matched against them.
     */
    int commentBusiId = -1;
    int deleteBusiId = -1;
    ResFlagInfo commentResult = null;
    CommentPopupWindow.CommentPopupCallBack commentListener = new CommentPopupWindow.CommentPopupCallBack() {

        @Override
        public void onItemSelected(int position, Object obj) {
            switch (position) {
                case 2:
                    // Delete is offered only when flags have loaded and mark the item editable;
                    // otherwise a failure dialog is shown.
                    if (commentResult != null && commentResult.editable) {
                        if (obj != null && obj instanceof PublishBundle) {
                            final PublishBundle info = (PublishBundle) obj;
                            final PromptDialog dialog = new PromptDialog(getContext());
                            dialog.setCallback(new PromptDialog.Callback2() {

                                @Override
                                public void onConfirm() {
                                    // Confirming sends the delete and keeps its id so the 864/865
                                    // events can be matched.
                                    deleteBusiId = BusiRequests.deleteWeMedia(info.id);
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        DialogHelper.showEditStatusFailDialog(getContext());
                    }

                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    };
}
