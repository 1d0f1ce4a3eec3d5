/*
 * Lists the followers of the user whose id arrives in the "user_id" extra, ten per page, and lets
 * the viewer follow or unfollow each one. Requests are type 25 packets that carry the last loaded
 * fan's id as pre_id. Only replies whose busi id equals fansBusiId are used: event 112 brings a
 * page and 113 a failure. isLoadMore decides whether a page replaces or extends fansList, and
 * isListEnd stops further paging once the server marks the last page. Event 110 answers the
 * user-info request and puts the fan count in the title, while events 700 and 710 show and hide a
 * new-fans banner.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.fans.FansInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseCustomToolBarActivity
        implements
        SwipeRefreshLayout.OnRefreshListener,
        EventListener,
        ListLoadingView.RefreshListener,
        LoadMoreListView.OnLoadMoreListener,
        LoadMoreListView.OnTopCanLoadListener {
    /**
     * Page size sent with every fans request and used by the automatic follow-up load.
     */
    private final static int PAGE_NUM_PER_LOAD = 10;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private FansAdapter adapter;
    private FrameLayout listContainer;
    private ListLoadingView loadingView;
    private ListFooterView footerView;
    private TextView newMsgNotifyView;

    private EngineApi engineApi;
    private EventApi eventApi;
    private String userId;
    /**
     * Holds every fan loaded so far, in server order, and its last element supplies pre_id for the
     * next page.
     */
    ArrayList<FansInfo> fansList;

    /**
     * Only the most recent request's id is kept, so replies to any earlier fans request are
     * ignored.
     */
    private int fansBusiId;
    private boolean isLoadMore = false;
    /**
     * Cleared by the first successful page; until then the full-screen loading view shows progress
     * instead of the swipe spinner.
     */
    private boolean isFirstLoad = true;
    private int personInfoBusiId = -1;
    /**
     * Set from the page's end flag and checked by onLoadMore so no request follows the last page.
     */
    private boolean isListEnd = false;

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
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        eventApi.registerEvent(112, this);
        eventApi.registerEvent(113, this);
        eventApi.registerEvent(700, this);
        eventApi.registerEvent(710, this);
        eventApi.registerEvent(110, this);

        this.userId = getIntent().getStringExtra("user_id");

        fansList = null;
        // A new empty list ensures onLoadMore and showFansList can call size without a null check.
        fansList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
        newMsgNotifyView = (TextView) findView(R.id.tv_msg_notify);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) findViewById(R.id.list_fans_atten);
        adapter = new FansAdapter(this);

        listView.setAdapter(adapter);
        listContainer = (FrameLayout) findView(R.id.fl_list_contain);
        loadingView = new ListLoadingView(this, listContainer, listView);
        loadingView.setRefreshListener(this);
        // The loading view starts in its loading state and switches to the data state once a
        // non-empty page arrives.
        loadingView.setShowType(ListLoadingView.STATE_LOADING);

        footerView = new ListFooterView(this, listView);
        footerView.setShowType(ListFooterView.STATE_HIDDEN);

        // The returned id is matched against event 110 to read the fan count for the title.
        personInfoBusiId = BusiRequests.setUserCache(userId, false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(itemClickListener);
        listView.setOnLoadMoreListener(this);
        listView.setOnTopCanLoadListener(this);
        newMsgNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner drops paging state and reloads the first page.
                isLoadMore = false;
                requestFans("", PAGE_NUM_PER_LOAD);
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventApi.unregisterEvent(112, this);
        eventApi.unregisterEvent(113, this);
        eventApi.unregisterEvent(700, this);
        eventApi.unregisterEvent(710, this);
        eventApi.unregisterEvent(110, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume returns to the top and reloads the first page, so counts and follow states
        // come back fresh.
        listView.setSelection(0);
        onRefresh();
    }

    @Override
    public void onTopCanLoad(boolean bIsCanLoad) {
        // Pull-to-refresh is allowed only while the list reports it is at its top.
        swipeRefreshLayout.setEnabled(bIsCanLoad);
    }

    public void onRefreshClick() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        if (isFirstLoad == false) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // An empty pre_id asks for the first page.
        requestFans("", PAGE_NUM_PER_LOAD);
    }

    @Override
    public void onLoadMore() {
        // Paging needs at least one loaded fan to supply pre_id; for example, after ten fans the
        // next request carries the tenth fan's id.
        if (fansList.size() == 0 || isListEnd) {
            return;
        }
        isLoadMore = true;
        FansInfo fansInfo = fansList.get(fansList.size() - 1);
        if (fansInfo != null) {
            requestFans(fansInfo.id, PAGE_NUM_PER_LOAD);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // A stale reply, with a busi id other than the latest request's, falls through every
        // branch and is dropped.
        if (eventId == 112 && fansBusiId == eventParams.busiId) {
            if (!isLoadMore) {
                fansList.clear();
                isFirstLoad = false;
            }
            showFansList(eventParams);
            swipeRefreshLayout.setRefreshing(false);
        } else if (eventId == 113 && fansBusiId == eventParams.busiId) {
            if (isLoadMore) {
                // A failed next page only turns the footer into a retry row and keeps the fans
                // already shown, while a failed first page fills the loading view with the error.
                footerView.setShowType(ListFooterView.STATE_RETRY);
                listView.loadComplete();
            } else {
                UiHelper.showLoadError(loadingView, eventParams.arg1);
            }
            swipeRefreshLayout.setRefreshing(false);
        } else if (eventId == 700) {
            // Type 5 with a non-zero count shows the banner, for example arg2 of 3 in the count
            // string, and asks for user info again so the title count follows.
            if (eventParams.arg1 == 5 && eventParams.arg2 != 0) {
                String format = String.format(getString(R.string.yf_me_page_fans_new_msg_count), eventParams.arg2);
                newMsgNotifyView.setText(format);
                newMsgNotifyView.setVisibility(View.VISIBLE);
                personInfoBusiId = BusiRequests.setUserCache(userId, false);
            }
        } else if (eventId == 710) {
            if (eventParams.arg1 == 5) {
                newMsgNotifyView.setVisibility(View.GONE);
            }
        } else if (eventId == 110 && personInfoBusiId == eventParams.busiId) {
            // The count comes from the data bundle of the user-info reply.
            int fanNum = eventParams.getData().getInt("fans_num");
            setTitleText(String.format(getString(R.string.yf_me_fan_num), fanNum));
        }
    }

    private void showFansList(EventParams eventParams) {
        // arg1 is the end flag, where 1 marks the last page, and obj carries that page's fans.
        final int listEnd = eventParams.arg1;
        ArrayList<FansInfo> eventFansList = (ArrayList<FansInfo>) eventParams.obj;
        if (!isLoadMore) {
            fansList.clear();
        }
        fansList.addAll(eventFansList);
        // Empty means no fans at all, because a load-more reply is appended to a list that already
        // has items.
        if (fansList.isEmpty()) {
            loadingView.showStandardResources(R.drawable.fans_empty, R.string.fans_empty, R.string.fans_empty1);
            // A type 5 notice is sent after every page, empty or not.
            sendNoticeType(5);
        } else {
            footerView.setShowType(ListFooterView.STATE_LOADING);
            loadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            listView.loadComplete();
            sendNoticeType(5);

            adapter.setData(fansList);
            adapter.notifyDataSetChanged();
            if (!isLoadMore) {
                // Only a replaced list jumps back to the top; appended pages keep the scroll
                // position.
                listView.smoothScrollToPosition(0);
            }
            // load the next page when the whole list already fits on screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position fansList.size() is one past the last fan, so this matches only when
                    // the row after the fans is already visible and the server has not marked the
                    // end.
                    if (listView.getLastVisiblePosition() == fansList.size() && (listEnd == 0)) {
                        isLoadMore = true;
                        requestFans(fansList.get(fansList.size() - 1).id, PAGE_NUM_PER_LOAD);
                    }
                }
            }, 600);
            // The footer state is set here after the delayed check is scheduled, and isListEnd
            // then blocks onLoadMore.
            if (listEnd == 1) {
                isListEnd = true;
                footerView.setShowType(ListFooterView.STATE_NO_MORE);
            } else {
                isListEnd = false;
                footerView.setShowType(ListFooterView.STATE_LOADING);
                listView.loadComplete();
            }
        }
    }

    private void requestFans(String preUserId, int pageSize) {
        // The new id replaces fansBusiId before sending, so a refresh overrides a load-more still
        // in flight.
        fansBusiId = engineApi.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(fansBusiId, 25);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("pre_id", preUserId);
            jsonBusi[1].put("page_size", pageSize);
            LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            // The viewer's id is added only when logged in with login info, for example when the
            // server reports follow state relative to the viewer.
            if (login.isLogin()) {
                LoginInfo loginInfo = login.getLoginInfo();
                if (loginInfo != null) {
                    jsonBusi[1].put("login_user_id", loginInfo.userId);
                }
            }

            engineApi.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendNoticeType(int type) {
        try {
            // A type 401 request whose id is not kept, so no reply to it is handled here.
            JSONObject[] jsStart = BusiProtocol
                    .newBusiPacket(engineApi.nextBusiId(), 401);
            jsStart[1].put("type", type);
            engineApi.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private BaseListViewAdapter.OnItemClickListener<FansInfo> itemClickListener = new BaseListViewAdapter.OnItemClickListener<FansInfo>() {
        @Override
        public void onItemClick(View view, final FansInfo data,
                                BaseListViewAdapter.ListViewHolder viewHolder) {

            switch (view.getId()) {
                case R.id.ll_state_area:
                    // Following needs a login; LoginChecker decides, and nothing else happens when
                    // it returns false.
                    boolean isLogin = LoginChecker.checkLogin(FansActivity.this);
                    if (isLogin) {
                        FansAdapter.FansViewHolder holder = (FansAdapter.FansViewHolder) viewHolder;
                        // The button state and data.mutual (the login user follows the fan) change
                        // before the request is sent.
                        // State 2 means the fan already follows back, 1 means not yet, and 0
                        // follows an unfollow. follow_type 1 goes with following and 2 with
                        // unfollowing.
                        if (data.mutual == false) {
                            if (data.followed) {
                                adapter.applyState(holder, 2);
                            } else {
                                adapter.applyState(holder, 1);
                            }

                            data.mutual = true;
                            // Type 27 request written as a JSON string with the fan's user id,
                            // where follow_type 1 follows.
                            engineApi.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}", 27, engineApi.nextBusiId(), data.user.userId));
                        } else {
                            adapter.applyState(holder, 0);
                            data.mutual = false;
                            // The same request with follow_type 2 unfollows, and the button and
                            // data.mutual have already been reverted.
                            engineApi.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":2}}", 27, engineApi.nextBusiId(), data.user.userId));
                        }
                    }
                    break;

                default:
                    // Any other tap opens the fan's profile page and passes the current mutual
                    // flag as its follow state.
                    if (data != null) {
                        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                        intent.putExtra("me_page_user_id", data.user.userId);
                        intent.putExtra("me_page_is_follow", data.mutual);
                        Router.getInstance().startIntercepted(FansActivity.this, intent);
                    }
                    break;
            }
        }
    };

}
