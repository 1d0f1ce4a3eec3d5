/*
 * Shows a paged list of the followers of the user whose id arrives in the intent extra "user_id",
 * and lets a logged-in viewer follow or unfollow each entry. Requests go out through the engine as
 * JSON business packets. Their results come back asynchronously through EventNotify, which
 * compares each event's busiId with the id saved for the latest request of that kind and ignores
 * any other event. The event registrations in initData must be matched by the unregistrations in
 * releaseResources. A refresh clears the list and reloads it from the start, a load-more appends a
 * page keyed by the last item shown, and each follow change also requests the follower count again
 * for the title.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.follower.FollowerInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的粉丝、关注首页
 *
 */
public class FollowerActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        EventListener, ListLoadingView.RefreshListener, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnTopCanLoadListener {

    // 控件
    // 下拉刷新
    private SwipeRefreshLayout refreshLayout;
    // 数据内容list
    private LoadMoreListView listView;
    /**
     * Renders the accumulated followerList, which it receives through setData in showFollowers;
     * its item clicks go to itemListener, which is attached in initListener.
     */
    private AttentionAdapter adapter;
    // 上拉加载更多
    private ListFooterView footerView;
    // 状态页
    private ListLoadingView stateView;

    // 管理器
    private EngineApi engineMgr;
    private EventApi eventMgr;

    // 请求id
    private int listRequestId = -1;
    /**
     * Each request id holds the busiId of the most recent request of its kind, and -1 means none
     * has been sent yet. A newer request overwrites the id, so EventNotify ignores results that
     * arrive late for an older request.
     */
    private int followRequestId = -1;
    private int unfollowRequestId = -1;
    private int followerCountRequestId = -1;

    //被请求用户id
    private String userId;
    // 点击关注对应的用户
    private FollowerInfo followTarget;
    /**
     * Each target is set together with its request id in itemListener. It is read only when that
     * request's success event arrives, and then its mutual flag is flipped.
     */
    private FollowerInfo unfollowTarget;

    // 数据
    private ArrayList<FollowerInfo> followerList;

    // 标记当前是否在加载
    private boolean loadingMore = false;
    /**
     * firstLoad stays true until the first successful result that is not an append. While it is
     * true, onRefresh leaves the swipe spinner off, so the state view's loading page is the only
     * indicator.
     */
    private boolean firstLoad = true;
    /**
     * listEnd is set from each page result; while it is true, onLoadMore returns without sending a
     * request.
     */
    private boolean listEnd = false;

    // Override
    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_fans_attentions, null);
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
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");

        // The same userId is sent in both the list request and the follower-count request.
        userId = getIntent().getStringExtra("user_id");

        // 事件注册
        eventMgr.registerEvent(114, this);
        // The code comments in EventNotify pair these codes as list success and failure (114/115),
        // follow success and failure (116/117) and unfollow success and failure (118/119), with
        // 110 carrying the follower count. Any code added here must also be unregistered in
        // releaseResources.
        eventMgr.registerEvent(115, this);

        eventMgr.registerEvent(116, this);
        eventMgr.registerEvent(117, this);

        eventMgr.registerEvent(118, this);
        eventMgr.registerEvent(119, this);

        eventMgr.registerEvent(110, this);

        // 初始化数据
        followerList = new ArrayList<FollowerInfo>();
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterEvent(114, this);
        eventMgr.unregisterEvent(115, this);

        eventMgr.unregisterEvent(116, this);
        eventMgr.unregisterEvent(117, this);

        eventMgr.unregisterEvent(118, this);
        eventMgr.unregisterEvent(119, this);

        eventMgr.unregisterEvent(110, this);
    }

    @Override
    protected void initView() {
        super.initView();

        // 控件
        refreshLayout = findView(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) findViewById(R.id.list_fans_atten);
        adapter = new AttentionAdapter(this);
        listView.setAdapter(adapter);

        FrameLayout flContent = (FrameLayout) findView(R.id.fl_list_contain);
        stateView = new ListLoadingView(this, flContent, listView);
        // The loading page stays up until the first result arrives; showFollowers or
        // UiHelper.showLoadError then replaces it.
        stateView.setShowType(ListLoadingView.STATE_LOADING);
        footerView = new ListFooterView(this, listView);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        // The footer stays hidden until a page result switches it to the no-more state or the
        // loading state.
        footerView.setShowType(ListFooterView.STATE_HIDDEN);

        // 请求用户统计数据（粉丝数）
        followerCountRequestId = BusiRequests.setUserCache(userId, false);
    }

    // 数据内容listView点击响应
    private BaseListViewAdapter.OnItemClickListener<FollowerInfo> itemListener = new BaseListViewAdapter.OnItemClickListener<FollowerInfo>() {
        @Override
        public void onItemClick(View v, FollowerInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
            if (v.getId() == R.id.ll_state_area) {
                // When the user is not logged in, nothing is sent and no target is remembered.
                boolean isLogin = LoginChecker.checkLogin(FollowerActivity.this);
                if (isLogin) {
                    // mutual decides the direction of the request. When it is false, follow_type 1
                    // is sent; when it is true, follow_type 2 is sent. Both go under business type
                    // 27 with the clicked user's id, and the row only changes once the matching
                    // success event arrives.
                    if (!data.mutual) {
                        // 未关注状态，点击关注
                        followRequestId = engineMgr.nextBusiId();
                        followTarget = data;
                        engineMgr.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}",
                                27, followRequestId, data.userInfo.userId));
                    } else {
                        // 已关注状态，点击未关注
                        unfollowRequestId = engineMgr.nextBusiId();
                        unfollowTarget = data;
                        engineMgr.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}",
                                27, unfollowRequestId, data.userInfo.userId));
                    }
                }
            } else {
                // Any other view in the row opens that user's page through the router and passes
                // the row's current mutual flag as an extra.
                if (data != null) {
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    intent.putExtra("me_page_user_id", data.userInfo.userId);
                    intent.putExtra("me_page_is_follow", data.mutual);
                    Router.getInstance().startIntercepted(FollowerActivity.this, intent);

                }
            }
        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(itemListener);
        listView.setOnTopCanLoadListener(this);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        stateView.setRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次返回到页面都定位到顶部并刷新
        listView.setSelection(0);
        // Because onRefresh runs on every resume, returning to the page drops any appended pages
        // and reloads the first page.
        onRefresh();
    }

    @Override
    public void EventNotify(int what, EventParams eventParams) {
        switch (what) {
            case 114:
                // 关注列表，成功
                if (listRequestId == eventParams.busiId) {
                    // During a load-more the current items are kept, so the new page is appended
                    // to them. Otherwise the list is cleared before the new first page is added,
                    // and firstLoad is turned off.
                    if (loadingMore) {

                    } else {
                        followerList.clear();
                        firstLoad = false;
                    }
                    handleFollowerResult(eventParams);
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 115:
                // 关注列表，失败
                if (listRequestId == eventParams.busiId) {
                    // When an append fails, the loaded items stay visible and a retry footer
                    // appears. When a first page or a refresh fails, the error page replaces the
                    // list.
                    if (loadingMore) {
                        footerView.setShowType(ListFooterView.STATE_RETRY);
                        listView.loadComplete();
                    } else {
                        UiHelper.showLoadError(stateView, eventParams.arg1);
                    }
                    refreshLayout.setRefreshing(false);

                }
                break;
            case 116:
                // 未关注状态，点击关注成功
                if (followRequestId == eventParams.busiId) {
                    // Only the remembered item's flag changes, and the list is not fetched again;
                    // the title count is requested again so the new number can be shown.
                    followTarget.mutual = true;
                    adapter.notifyDataSetChanged();
                    UiHelper.showToastRes(this, R.string.yf_common_follow_ok);
                    followerCountRequestId = BusiRequests.setUserCache(userId, false);
                }
                break;
            case 117:
                //未关注状态，点击关注失败
                if (followRequestId == eventParams.busiId) {
                    UiHelper.showErrorRes(this, R.string.yf_common_follow_failt, eventParams.arg1);
                }
                break;
            case 118:
                // 已关注状态，点击取消关注成功
                if (unfollowRequestId == eventParams.busiId) {
                    unfollowTarget.mutual = false;
                    adapter.notifyDataSetChanged();
                    UiHelper.showToastRes(this, R.string.yf_common_no_follow_ok);
                    followerCountRequestId = BusiRequests.setUserCache(userId, false);
                }
                break;
            case 119:
                // 已关注状态，点击取消关注失败
                if (unfollowRequestId == eventParams.busiId) {
                    UiHelper.showErrorRes(this, R.string.yf_common_no_follow_failt, eventParams.arg1);
                }
                break;
            case 110:
                // 获取到用户的粉丝数
                if (followerCountRequestId == eventParams.busiId) {
                    // The count comes in the event's Bundle under follower_num; Bundle.getInt
                    // returns 0 when that key is absent, and the title then shows 0.
                    Bundle bundle = eventParams.getData();
                    int follower_num = bundle.getInt("follower_num");
                    setTitleText(String.format(getString(R.string.yf_me_follow_num), follower_num));
                }
                break;
        }
    }

    @Override
    public void onTopCanLoad(boolean bIsCanLoad) {
        // Swipe-to-refresh is enabled only while the list reports that it can load from the top.
        refreshLayout.setEnabled(bIsCanLoad);
    }

    // 点击关注列表重新刷新关注列表
    public void onReload() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting loadingMore makes the next list success event clear the list instead of
        // appending to it. pre_id is empty here, while onLoadMore passes the last item's userName.
        loadingMore = false;
        if (!firstLoad) {
            refreshLayout.setRefreshing(true);
        }
        requestFollowers("", 10);
    }

    private void handleFollowerResult(EventParams eventParams) {
        // The local name hides the field of the same name. The page is appended to
        // this.followerList, and showFollowers then displays the whole accumulated list.
        ArrayList<FollowerInfo> followerList = (ArrayList<FollowerInfo>) eventParams.obj;
        // eventParams.arg1 == 1 marks the last page. The footer then shows the end text (type 3) instead of
        // the load-more state (type 1).
        listEnd = (eventParams.arg1 == 1);
        if (listEnd) {
            footerView.setShowType(ListFooterView.STATE_NO_MORE);
        } else {
            footerView.setShowType(ListFooterView.STATE_LOADING);
        }
        this.followerList.addAll(followerList);
        showFollowers(this.followerList);
    }

    private void showFollowers(List<FollowerInfo> listFollower) {
        // An empty accumulated list shows the empty page with its image and two texts.
        // loadComplete runs in both branches, so the list always leaves its loading state.
        if (listFollower == null || listFollower.isEmpty()) {
            stateView.showStandardResources(R.drawable.fllow_empty, R.string.fllow_empty, R.string.fllow_empty1);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            adapter.setData(listFollower);
            adapter.notifyDataSetChanged();
        }
        listView.loadComplete();
    }

    @Override
    public void onLoadMore() {
        // No request is sent before the first page arrives or after the last page. Example: with
        // 20 items loaded and listEnd false, the 20th item's userName becomes pre_id for a request
        // with page size 10.
        if (followerList.size() == 0 || listEnd) {
            return;
        } else {
            loadingMore = true;
            FollowerInfo followerInfo = followerList.get(followerList.size() - 1);
            // If the last item is null, no request is sent, but loadingMore stays true until the
            // next onRefresh resets it.
            if (followerInfo != null) {
                requestFollowers(followerInfo.userName, 10);
            }
        }
    }

    // 请求关注列表
    private void requestFollowers(String preuserId, int count) {
        JSONObject[] jsonBusi;
        // The new id is taken before the packet is built, so EventNotify ignores any result still
        // pending for an earlier list request. On a JSONException nothing is sent, but this id has
        // already replaced the previous one.
        listRequestId = engineMgr.nextBusiId();

        try {
            // The business fields go into element 1, while element 0 is the object that is
            // serialized and sent.
            jsonBusi = BusiProtocol.newBusiPacket(listRequestId, 26);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("pre_id", preuserId);
            jsonBusi[1].put("page_size", count);

            LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            // login_user_id is added only when the viewer is logged in and login info is
            // available; otherwise the request leaves it out.
            if (login.isLogin()) {
                LoginInfo info = login.getLoginInfo();
                if (info != null) {
                    jsonBusi[1].put("login_user_id", info.userId);
                }
            }

            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
