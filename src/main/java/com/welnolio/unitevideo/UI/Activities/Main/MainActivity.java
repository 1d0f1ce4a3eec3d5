/*
 * Acts as the app's main tabbed screen: it hosts three fragments behind a radio-group tab bar,
 * listens on the event bus for a fixed set of numeric event codes, and reacts by starting engine
 * business requests, switching tabs, updating the message badge, showing toasts or reporting
 * statistics. initData looks up the plugins, subscribes to the events, starts the update check
 * and, 1200 ms later, opens any URL passed in the launch intent. releaseResources undoes the same
 * subscriptions. Like and favorite results that EventNotify does not handle itself go to
 * dispatchEvent, which re-posts them as joint events 3000, 3001 or 3002.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.Main.Community.DiscoverFragment;
import com.welnolio.unitevideo.UI.Activities.Main.Home.HomeFragment;
import com.welnolio.unitevideo.UI.Activities.Main.Me.MyFragment;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.LoginUtils;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Fragment.FragmentTagHost;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.toast.CustomToast;
import com.welnolio.unitevideo.Upgrade.UpdateProvider;
import com.welnolio.unitevideo.Upgrade.UpdateView;
import com.umeng.socialize.UMShareAPI;
import com.dravilix.base.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements EventListener, FragmentTagHost.OnTabChangeListener {
    /**
     * Used both to receive events in EventNotify and to post follow-up events such as 3000 from
     * onResume and dispatchEvent.
     */
    private EventApi eventManager;
    private UpdateProvider upgradeManager;
    private ConfigManager configManager;
    private EngineApi engineManager;
    private UserMessageStore userMessageManager;
    private StatisticsEvents statisticsManager;
    /**
     * Time in epoch milliseconds of the last back press that showed the exit toast; starting at 0
     * makes the first press always show the toast.
     */
    private long lastBackPressTime;
    private UpdateView upgradeChecker;
    private RadioGroup tabGroup;
    private FragmentTagHost fragmentTabController;
    private TextView meBadgeView;
    /**
     * Kept as a field so onTabChanged and onResume can call its featured and statistics methods.
     */
    DiscoverFragment discoverFragment;
    /**
     * Request code for a login flow; a non-OK result for it resets loginFlowState.
     */
    private int loginRequestCode = 1;
    /**
     * Request code for the phone-binding screen opened by promptPhoneBinding; a result of -2 for
     * it starts business type 16.
     */
    private int registerRequestCode = 2;
    /**
     * Tab indices follow the fragment order built in initView: 0 is HomeFragment, 1 is
     * discoverFragment, 2 is MyFragment.
     */
    private final int homeTabIndex = 0;
    private final int meTabIndex = 2;
    /**
     * Updated only in onTabChanged; onResume uses it to decide whether to report discover
     * statistics.
     */
    private int currentTabIndex;
    /**
     * Reset to 0 by a cancelled login result and by event 20 with arg1 0; when it is 2 at that
     * event, the Me tab is selected.
     */
    private int loginFlowState = 0;
    /**
     * Set from arg2 of event 20 and consumed once by the next event 23, which may then prompt for
     * phone binding.
     */
    private boolean needCollectRefresh = false;

    /**
     * URL to open after start-up, taken from the "url" intent extra or else from the "url" query
     * parameter of the intent data.
     */
    private String pendingUrl;
    private VideoPlayerPresenter playerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Each manager is fetched by string key and cast; a plugin of another type would throw
        // ClassCastException here.
        statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        upgradeManager = (UpdateProvider) FilmtalentApplication.queryPlugin("UPGRADE_MGR");
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        userMessageManager = (UserMessageStore) FilmtalentApplication.queryPlugin("USERMESSAGEMGR");

        playerController = new VideoPlayerPresenter(this);

        // The update view is initialised with this activity before startCheck runs below.
        upgradeChecker = upgradeManager.getUpdateView();
        upgradeChecker.init(this);

        // Every code registered here must also be unregistered in releaseResources, or this
        // activity would keep receiving it after release; each registered code arrives in
        // EventNotify.
        eventManager.registerEvent(20, this);
        eventManager.registerEvent(650, this);
        eventManager.registerEvent(6, this);
        eventManager.registerEvent(700, this);
        eventManager.registerEvent(712, this);
        eventManager.registerEvent(714, this);
        eventManager.registerEvent(110, this);
        eventManager.registerEvent(701, this);
        eventManager.registerEvent(710, this);
        eventManager.registerEvent(1508, this);
        eventManager.registerEvent(1503, this);
        eventManager.registerEvent(2301, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(210, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(280, this);
        eventManager.registerEvent(23, this);
        eventManager.registerEvent(2300, this);
        eventManager.registerEvent(2302, this);
        eventManager.registerEvent(2303, this);

        upgradeChecker.startCheck();

        Uri data = getIntent().getData();
        pendingUrl = getIntent().getStringExtra("url");
        // The extra wins even when empty; the query parameter is read only when the extra is
        // absent.
        if(pendingUrl == null) {
            pendingUrl = UiHelper.getQueryParam(data, "url");
        }
        // The Handler binds to the calling thread's Looper and runs the task after 1200 ms;
        // pendingUrl is read when the task runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingUrl != null && !pendingUrl.isEmpty()) {
                    // A "naifei" prefix is opened as a URI directly, an "http" prefix (which also
                    // covers "https") goes to the banner web activity, and any other value is
                    // ignored.
                    if (pendingUrl.startsWith("naifei")) {
                        UiHelper.openUriQuietly(MainActivity.this, pendingUrl);
                    }
                    else if(pendingUrl.startsWith("http")){
                        Intent intent = new Intent();
                        intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");
                        intent.putExtra("url", pendingUrl);
                        // The implicit action intent is started through Router's intercepted start
                        // rather than startActivity.
                        Router.getInstance().startIntercepted(MainActivity.this, intent);
                    }
                }
            }
        }, 1200);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);

        // findViewById and the base class's findView are both used; the badge sits on the Me tab
        // button.
        tabGroup = (RadioGroup) findViewById(R.id.rg_menu_index);
        meBadgeView = (TextView) findView(R.id.yf_btn_menu_me_badge);

        Fragment homeFragment = new HomeFragment();
        discoverFragment = new DiscoverFragment();
        Fragment meFragment = new MyFragment();
        // The order of this list fixes the tab indices used by homeTabIndex, meTabIndex and the
        // index-1 checks.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(discoverFragment);
        fragments.add(meFragment);

        fragmentTabController = new FragmentTagHost(this, fragments, tabGroup, R.id.framge_container);
        fragmentTabController.setOnTabChangeListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {
        // Undoes initData in the same order of concern: the update checker first, then each event
        // code.
        upgradeChecker.release();

        eventManager.unregisterEvent(20, this);
        eventManager.unregisterEvent(650, this);
        eventManager.unregisterEvent(6, this);
        eventManager.unregisterEvent(700, this);
        eventManager.unregisterEvent(712, this);
        eventManager.unregisterEvent(714, this);
        eventManager.unregisterEvent(110, this);
        eventManager.unregisterEvent(701, this);
        eventManager.unregisterEvent(710, this);
        eventManager.unregisterEvent(1508, this);
        eventManager.unregisterEvent(1503, this);
        eventManager.unregisterEvent(2301, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(210, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(280, this);
        eventManager.unregisterEvent(23, this);
        eventManager.unregisterEvent(2300, this);
        eventManager.unregisterEvent(2302, this);
        eventManager.unregisterEvent(2303, this);
    }

    @Override
    public void onBackPressed() {
        // Example: with the last toast at 10000 ms, a press at 11500 ms (1500 ms later) finishes
        // the activity, while a press at 12500 ms shows the toast again and becomes the new
        // reference time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            UiHelper.showToastRes(this, R.string.yf_common_double_exit);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback pauses whenever the activity leaves the foreground and resumes in onResume.
        if (playerController != null) playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (playerController != null) playerController.resume();

        // Checks the controller's actual current index rather than currentTabIndex, which only
        // changes once onTabChanged has run.
        if (fragmentTabController.getCurrentIndex() == homeTabIndex) {
            HomeResumeHelper.onHomeResume();
        }

        if (eventManager != null) {
            // Posts event 3000 with arguments -1 and 0 on every resume.
            eventManager.postEvent(3000, EventParams.setEventParams(-1, 0));
        }

        // Discover statistics are reported again each time the activity returns while tab 1 is
        // selected.
        if (currentTabIndex == 1 && discoverFragment != null) {
            discoverFragment.reportTabStatistics();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share SDK's resources held for this activity, after the superclass
        // teardown.
        UMShareAPI.get(this).release();

        if (playerController != null) playerController.release();
    }

    @Override
    public void onTabWillChange(RadioGroup rgp, int checkedId, int index) {

    }

    @Override
    public void onTabChanged(RadioGroup rgp, int checkedId, int index) {
        UiLogger.info("22", "onFragmentTabChanged  index:" + index);
        currentTabIndex = index;
        if (index == homeTabIndex) {
            // Statistics flag A is reported each time the home tab is selected.
            statisticsManager.reportFlagA();
        }

        if(discoverFragment != null) {
            // The featured content of the discover tab is paused on any switch away from tab 1 and
            // resumed on a switch to it.
            if(index != 1) {
                discoverFragment.pauseFeatured();
            }
            else {
                discoverFragment.resumeFeatured();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (loginRequestCode == requestCode) {
            if (resultCode != RESULT_OK) {
                loginFlowState = 0;
            }
        } else if (registerRequestCode == requestCode) {
            if (-2 == resultCode) {
                // Example: with nextBusiId returning 5, this builds
                // {"busi_type":"16","busi_id":"5","busi_data":{}}; %d fills quoted fields, so both
                // numbers are JSON strings.
                engineManager.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
                        16, engineManager.nextBusiId()));
            }
        }
        // Every result, including the two request codes handled above, is also passed on to the
        // fragment shown at that moment.
        fragmentTabController.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void EventNotify(int eventType, EventParams params) {

        // Codes without a case here fall to dispatchEvent; its return value is not used.
        switch (eventType) {
            case 6:
                // Event 6 shows the token-expired toast, then starts business type 16 with the
                // same JSON form as in onActivityResult.
                CustomToast.makeText(MainActivity.this, getResources().getString(R.string.yf_common_token_expired), Toast.LENGTH_SHORT).show();
                engineManager.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
                        16, engineManager.nextBusiId()));
                break;
            case 20: {
                // With arg1 0, this starts business type 14 with an empty user_id; with arg1 1, it
                // returns to the home tab, hides the badge, forwards the same params as event 3000
                // and opens the start activity.
                if (params.arg1 == 0) {
                    engineManager.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}",
                            14, engineManager.nextBusiId(), ""));
                    if (loginFlowState == 2) {
                        fragmentTabController.setCurrentTab(meTabIndex);
                    }
                    statisticsManager.reportFlagT();
                    // needCollectRefresh becomes true only when arg2 is exactly 1.
                    needCollectRefresh = params.arg2 == 1;
                    loginFlowState = 0;
                } else if (params.arg1 == 1) {
                    fragmentTabController.setCurrentTab(homeTabIndex);
                    meBadgeView.setVisibility(View.INVISIBLE);
                    eventManager.postEvent(3000, params);
                    LoginUtils.openStartActivity(this);
                }
                break;
            }
            case 23:
                if (needCollectRefresh) {
                    // The flag is cleared before the type check, so an event 23 whose obj is not a
                    // UserInfo still uses up the pending prompt.
                    needCollectRefresh = false;
                    if (params.obj instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) params.obj;
                        promptPhoneBinding(userInfo);
                    }
                }
                break;
            case 650:
                // Event 650 finishes every activity held by ActivityStack, including this one.
                ActivityStack.getInstance().finishAllActivities();
                break;
            case 700:
                // Events 700, 710, 1503 and 1508 all recompute the badge from the total message
                // count.
                refreshBadgeOnEvent(eventType, params);
                break;
            // Event 701 has its own empty case, so it never reaches dispatchEvent.
            case 701:
                break;
            case 710:
            case 1503:
            case 1508:
                refreshBadgeOnEvent(eventType, params);
                break;
            case 2300:
                // Event 2300 reports the string only through reportNameOnly, 2302 only through
                // reportEndName, and 2303 through both.
                if (params.obj != null && params.obj instanceof String) {
                    String praiseName = (String) params.obj;
                    statisticsManager.reportNameOnly(praiseName);
                }
                break;
            case 2301: {
                // The obj of event 2301 is cast directly and shown as the toast text.
                String awardTip = (String) params.obj;
                UiHelper.showToast(this, awardTip);
                break;
            }
            case 2302:
                if (params.obj != null && params.obj instanceof String) {
                    String trampleName = (String) params.obj;
                    statisticsManager.reportEndName(trampleName);
                }
                break;
            case 2303:
                if (params.obj != null && params.obj instanceof String) {
                    String characterName = (String) params.obj;
                    statisticsManager.reportNameOnly(characterName);
                    statisticsManager.reportEndName(characterName);
                }
                break;
            default:
                dispatchEvent(eventType, params);
        }
    }

    private void refreshBadgeOnEvent(final int eventType, EventParams params) {
        // Each badge-related event leads to a full recount; the event type and params do not
        // change the result.
        refreshMsgBadge();
    }

    private void refreshMsgBadge() {
        int totalMsgCnt = userMessageManager.getTotalCount();
        // Example: a count of 0 hides the badge, 7 shows "7", and 150 is capped at "99+".
        if (totalMsgCnt == 0) {
            meBadgeView.setVisibility(View.INVISIBLE);
        } else {
            meBadgeView.setVisibility(View.VISIBLE);
            if (totalMsgCnt > 99) {
                meBadgeView.setText("99+");
            } else {
                meBadgeView.setText("" + totalMsgCnt);
            }
        }
    }

    private void showLikeToast(boolean hasLike){
        UiHelper.showToastRes(this, hasLike ? R.string.yf_common_has_like : R.string.yf_common_has_no_like);
    }

    private void showFavoriteToast(boolean isFavorite){
        UiHelper.showToastRes(this, isFavorite ? R.string.yf_common_favorite_ok : R.string.yf_common_cancle_favorite_ok);
    }

    private void promptPhoneBinding(UserInfo userInfo) {
        // Opens the register-step screen with reg_type 3 only when the user has no phone number,
        // using registerRequestCode so its result returns to onActivityResult.
        if (userInfo != null && (userInfo.tel == null || userInfo.tel.length() <= 0)) {
            Intent intentFixIphone = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone");
            intentFixIphone.putExtra("reg_type", 3);
            Router.getInstance().startActivityForResult(this, intentFixIphone, registerRequestCode);
        }
    }

    // Forwards like/favorite results as joint events; returns false for events it does not handle.
    private boolean dispatchEvent(int eventType, EventParams params) {

        // These defaults of joint event 3000, state 1 and no data hold for 210, 268 and 280, whose
        // branches leave the values as they are.
        boolean isHandled = false;
        int joinEvent = 3000;
        int eventState = 1;
        BusiDataCache.BusiData data = null;
        switch (eventType) {
            // 200 and 202 show the like toast (positive for 200), then post joint event 3001 with
            // state 1 and cached data taken with true.
            case 200:
            case 202:
                showLikeToast(eventType == 200);
                joinEvent = 3001;
                data = BusiDataCache.takeBusiData(true, params);
                break;
            case 201:
            case 203:
                // 201 and 203 post joint event 3001 with state 0 and data taken with false,
                // without a toast.
                eventState = 0;
                data = BusiDataCache.takeBusiData(false, params);
                joinEvent = 3001;
                break;
            case 210:
                if (params.obj != null) {
                    joinEvent = 3000;
                }
                break;
            case 260:
            case 262:
                // 260 and 262 show the favorite toast (positive for 260), then post joint event
                // 3002 with state 1.
                showFavoriteToast(eventType == 260);
                data = BusiDataCache.takeBusiData(true, params);
                joinEvent = 3002;
                break;
            case 261:
            case 263:
                eventState = 0;
                data = BusiDataCache.takeBusiData(false, params);
                joinEvent = 3002;
                break;
            case 268:
                if(params.obj != null) {
                    joinEvent = 3000;
                }
                break;
            case 280:
                if (params.obj != null) {
                    joinEvent = 3000;
                }
                break;
            default:
                // Codes not listed post nothing and return false.
                return isHandled;
        }
        // Example: event 261 with busiId 9 posts 3002 with arguments (9, 261, 0, data), so
        // listeners get the original code and state inside a single joint event.
        eventManager.postEvent(joinEvent, EventParams.setEventParams(params.busiId, eventType, eventState, data));
        isHandled = true;
        return isHandled;
    }

}
