/*
 * Runs the startup screen by hosting one of three fragments in a single container and leaving for
 * the main activity when the flow ends. initView shows the interest-selection page while the
 * network is up and the interest flag is unset; otherwise it shows the loading page and starts a
 * 3000 ms engine timer. initData registers for engine events and sends the startup, config and
 * settings requests. EventNotify drives the rest: a matching timer event shows the invite-code
 * page or opens the main activity, event 651 opens the main activity with a url extra, and event
 * 652 returns to the loading page and restarts the timer.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.AccountUtils;
import com.welnolio.unitevideo.util.ChannelUtil;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过渡页
 */
public class StartActivity extends BaseActivity implements EventListener {
    private com.welnolio.unitevideo.Event.EventApi eventManager;
    private EngineApi engineManager;
    private ConfigManager cfgManager;
    /**
     * Busi ids of the startup request and the current splash timer. Both are -1 until assigned,
     * and incoming events are matched against them so replies to other requests are ignored.
     */
    private int startBusiId  = -1;
    private int splashTimerBusiId = -1;

    private FrameLayout fragmentContainer = null;
    private LoadingFragment welcomeFragment = null;// 加载页
    private InviteCodeFragment inviteCodeFragment = null;// 邀请码页
    private SelectInterestFragment selectInterestFragment = null;// 兴趣选片页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes itself unless it is the first activity of its task.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);

        fragmentContainer = (FrameLayout) findView(R.id.fl_start_container);
        logoArea = (RelativeLayout) findView(R.id.rl_logo_area);
        startPageIcon = (ImageView) findView(R.id.img_start_page_ico);
        thirdPartyIcon = (ImageView) findView(R.id.img_start_third_ico);

        welcomeFragment = new LoadingFragment();
        inviteCodeFragment = new InviteCodeFragment();
        selectInterestFragment = new SelectInterestFragment();

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Reads cfgManager, which initData assigns, so initData must run before this.
        // SelectInterestFragment sets this flag, so once that page has opened, or when there is no
        // network, the loading page and timer are used instead.
        boolean bHasOpen = cfgManager.getBoolean("start_interest_film_activity", false);
        if (bHasOpen || !NetworkUtils.isConnected(this)) {
            mFragmentTransaction.replace(R.id.fl_start_container, welcomeFragment);
            // The timer's completion comes back as event 5 carrying splashTimerBusiId.
            requestSplashTimeout();
        } else {
            // The logo is hidden while the interest page fills the container, and event 652 shows
            // it again.
            logoArea.setVisibility(View.GONE);
            mFragmentTransaction.replace(R.id.fl_start_container, selectInterestFragment);
        }

        mFragmentTransaction.commit();
    }

    @Override
    protected void initData() {
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (com.welnolio.unitevideo.Event.EventApi)FilmtalentApplication.queryPlugin(
                "EVENT_MGR");
        cfgManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        // Every id registered here is unregistered in releaseResources, so the two lists must stay
        // in step.
        eventManager.registerEvent(5, this);
        eventManager.registerEvent(344, this);
        eventManager.registerEvent(345, this);
        eventManager.registerEvent(651, this);
        eventManager.registerEvent(652, this);
        //6.0以上系统动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
        // Only the startup request keeps its id, in startBusiId. The config, settings and
        // fetchIosConfig requests keep theirs as locals, so EventNotify never matches replies to
        // them.
        requestStartConfig();
        fetchAppConfig();
        fetchSettings();
        // 请求Ios个版本的配置
        String channelName = ChannelUtil.getChannelOrEmpty(this);
        // fetchIosConfig runs only for the two channel names checked here, and only while the flag
        // named below is false or absent.
        if (channelName.equals("xiaomi") || channelName.equals("huawei")){
            ConfigManager cfgMgr = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
            if (cfgMgr != null && !cfgMgr.getBoolean("notFetchIosConfig1.5.19",false)) {
                this.fetchIosConfig();
            }
        }
    }

    @Override
    protected void initListener() {
    }

    //申请存储权限
    private void requestStoragePermission() {
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks only when write access is not yet granted, and tags the request with
        // permissionRequestCode (100).
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    private ImageView startPageIcon;
    private ImageView thirdPartyIcon;
    private RelativeLayout logoArea;
    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(5, this);
        eventManager.unregisterEvent(344, this);
        eventManager.unregisterEvent(345, this);
        eventManager.unregisterEvent(651, this);
        eventManager.unregisterEvent(652, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 344 && startBusiId == eventParams.busiId) {

        } else if (eventId == 345 && startBusiId == eventParams.busiId) {

        } else if (eventId == 5) {
            // Only the latest timer counts: requestSplashTimeout overwrites splashTimerBusiId, so
            // an earlier timer's event no longer matches.
            if (splashTimerBusiId == eventParams.busiId) {
                boolean bInviteAct = cfgManager.getBoolean(
                        "invitecode", false);
                // With the invitecode flag on and no logged-in account, the invite page replaces
                // the current page. commitAllowingStateLoss lets the swap go through even if the
                // activity state was already saved when the event arrived.
                if (bInviteAct && !AccountUtils.isLoggedIn(
                        StartActivity.this)) {
                    logoArea.setVisibility(View.GONE);
                    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.fl_start_container, inviteCodeFragment);
                    mFragmentTransaction.commitAllowingStateLoss();

                } else {
                    // Otherwise the main activity is started through the Router by its action
                    // string, and this activity finishes.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.MainActivity");
                    Router.getInstance().startIntercepted(this, intent);
                    finish();
                }
            }
        } else if (eventId == 651) {
                // The event object, when present, is read as a url string. Null becomes an empty
                // string, so the url extra is always set.
                String url = (String) eventParams.obj;
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.MainActivity");
                if (url ==null){
                    url ="";
                }
                intent.putExtra("url", url);
                Router.getInstance().startIntercepted(this, intent);
                finish();
        } else if (eventId == 652) {
            // Returns to the loading page with a new timer, so its event 5 leads on to the invite
            // page or the main activity again.
            requestSplashTimeout();
            logoArea.setVisibility(View.VISIBLE);
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.fl_start_container,welcomeFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void requestStartConfig() {
        try {
            startBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(startBusiId, 300);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestSplashTimeout() {
        splashTimerBusiId = engineManager.nextBusiId();
        // Builds the timer packet by hand, with every value written as a quoted string. The fixed
        // locale keeps %d formatting independent of the device locale.
        String paramStr = String.format(Locale.CHINA, "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"millisecond\":\"%d\"}}",
            4, splashTimerBusiId, 3000);
        engineManager.startBusi(paramStr);
    }

    private void fetchAppConfig() {
        try {
            int requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 305);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchIosConfig() {
        try {
            int requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 143);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void fetchSettings(){
        try {
            int requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 306);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final int  permissionRequestCode =100;
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Back exits only when pressed twice within 2000 ms. lastBackPressTime starts at 0, so the
        // first press always shows the toast. For example, presses at 10000 and 11500 ms finish
        // the activity, while a second press at 12500 ms shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            UiHelper.showToastRes(this, R.string.yf_common_double_exit);
        } else {
            finish();
        }
    }

    protected void initExtras() {
    }
}
