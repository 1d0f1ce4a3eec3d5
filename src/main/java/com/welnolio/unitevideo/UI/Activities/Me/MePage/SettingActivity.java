/*
 * Settings screen that turns stored config flags into checkbox states, shows the logged-in
 * nickname and the computed cache size, and sends clicks either to other screens through Router or
 * to config writes. initData must run before initView, because initView reads configMgr, and
 * initView must run before initListener, because initListener dereferences the checkbox fields.
 * The three event ids registered in initData are handled in EventNotify and removed again in
 * releaseResources. clearedCount is shared between the clearCache callbacks and event 1564, and it
 * decides when the "cleared" toast appears.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.Data.LocalPageCache.LocalPageCacheMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.CacheUtil;
import com.welnolio.unitevideo.UI.Utils.CacheUtil.CacheSizeListener;
import com.welnolio.unitevideo.UI.Utils.CacheUtil.ClearProgressListener;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Btn.BtnGotoView;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseCustomToolBarActivity implements EventListener {

    private EngineApi engineMgr; /// 引擎管理.
    private EventApi eventMgr; ///< 事件管理.
    private ConfigManager configMgr; ///< 配置信息.
    private UserInfoService userInfoMgr; ///< 用户信息管理.

    private BtnGotoView accountSettingView;
    private BtnGotoView cacheSizeView;
    private BtnGotoView aboutView;
    private CheckBox autoPreloadWifiCheck;
    private CheckBox cacheInWifiCheck;
    private BtnGotoView cachePathView;

    /**
     * Counts finished parts of a cache clear. clearCache resets it to 0, and both CacheUtil's
     * onDeleted and event 1564 increment it. For example, onDeleted brings it to 1 and event 1564
     * brings it to 2, which shows the toast; because the test is >=, any further increment before
     * the next reset shows the toast again.
     */
    private int clearedCount = 0;

    @Override
    protected void initData() {
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        configMgr = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        userInfoMgr = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // These registrations must stay paired with the unregisterEvent calls in releaseResources,
        // or the event manager keeps notifying this activity.
        eventMgr.registerEvent(20, this);
        eventMgr.registerEvent(1564, this);
        eventMgr.registerEvent(1570, this);
    }

    @Override
    protected void initView() {
        super.initView();
        cacheSizeView = (BtnGotoView)findView(R.id.me_clear);
        aboutView = (BtnGotoView)findView(R.id.me_about);
        cachePathView = (BtnGotoView)findView(R.id.me_cache_path);
        accountSettingView = (BtnGotoView)findView(R.id.me_account_setting);
        refreshCachePathText();

        autoPreloadWifiCheck = (CheckBox)findView(R.id.yf_frag_setting_auto_preload_with_wifi);
        // A missing key reads as false, so the box starts unchecked on a fresh install.
        boolean autoPlay = configMgr.getBoolean("cfg_outlook_auto_play", false);
        if(autoPlay) {
            autoPreloadWifiCheck.setChecked(true);
        }
        else {
            autoPreloadWifiCheck.setChecked(false);
        }

        cacheInWifiCheck = (CheckBox)findView(R.id.cb_cacheinwifi_swich);
        boolean cacheInWifi = configMgr.getBoolean("cfg_offline_auto_download", false);
        if(cacheInWifi) {
            cacheInWifiCheck.setChecked(true);
        }
        else {
            cacheInWifiCheck.setChecked(false);
        }

        // The nickname is shown only for a logged-in user; otherwise the right text keeps whatever
        // the layout set.
        UserInfo userInfo = userInfoMgr.getLoginUserInfo();
        if(userInfo!=null){
            accountSettingView.setRightText(userInfo.nickName);
        }
        // The size arrives later through cacheSizeListener rather than as a return value.
        requestCacheSize();


    }

    @Override
    protected void initListener() {
        super.initListener();

        findView(R.id.me_account_setting).setOnClickListener(clickListener);
        findView(R.id.me_cache_path).setOnClickListener(clickListener);
        findView(R.id.me_clear).setOnClickListener(clickListener);
        findView(R.id.me_feedback).setOnClickListener(clickListener);
        findView(R.id.me_about).setOnClickListener(clickListener);

        autoPreloadWifiCheck.setOnClickListener(clickListener);
        cacheInWifiCheck.setOnClickListener(clickListener);

        // Consume long clicks on the about entry.
        aboutView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the about click.
                return true;
            }
        });
    }

    @Override
    protected void releaseResources(){
        // The ids must match those registered in initData.
        eventMgr.unregisterEvent(20, this);
        eventMgr.unregisterEvent(1564, this);
        eventMgr.unregisterEvent(1570, this);
    }

    private void refreshCachePathText(){
        // Only the value 2 selects the out_sd label; the default 1 and every other value show the
        // phone label.
        if((configMgr.getInt("cfg_net_cache", 1)) == 2){
            cachePathView.setRightText(getString(R.string.yf_common_out_sd));
        }
        else {
            cachePathView.setRightText(getString(R.string.yf_common_iphone));
        }
    }

    @Override
    protected View createCustomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.yf_activity_me_setting, null);
        return view;
    }

    @Override
    protected void onConfirmClicked() {
    }

    @Override
    protected void onCloseClicked(){
        finish();
    }

    private void requestCacheSize(){
        // The listener moves the result onto the UI thread, so it does not matter which thread
        // CacheUtil calls back on.
        CacheUtil.calculateCacheSize(cacheSizeListener);
    }

    private CacheSizeListener cacheSizeListener = new CacheSizeListener() {
        @Override
        public void onSizeReady(final String size) {
            Log.d("BaseCustomToolBarActivity", "updateCacheSize " + size);
            if(SettingActivity.this != null){
                // Views may only be touched on the main thread, so the text update is posted
                // there.
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BaseCustomToolBarActivity", "updateCacheSize update " + size);
                        cacheSizeView.setRightText(size);
                    }
                });
            }
        }
    };

    @Override
    public void EventNotify(int msgId, EventParams params) {
        switch (msgId) {
            case 20:
            {
                // A connection state of 1 closes the screen; every other state is ignored.
                int connState = params.arg1;
                if(connState == 1){
                    finish();
                }
            }
                break;
            case 1564:
                // one part of the cache has been cleared
                clearedCount++;
                onCacheCleared();
                break;
            case 1570:
                // Re-reads cfg_net_cache so the path label shows the current value while this
                // screen stays open.
                refreshCachePathText();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.me_feedback:
                    // Screens are opened by action string through Router, which may intercept the
                    // start instead of launching directly.
                    Router.getInstance().startIntercepted(SettingActivity.this, new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.feedbackactivity"));
                    break;
                case R.id.me_about:
                    Router.getInstance().startIntercepted(SettingActivity.this, new Intent("com.welnolio.unitevideo.ui.activities.main.my.aboutctivity"));
                    break;
                case R.id.me_clear:
                    clearCache();
                    break;
                case R.id.me_cache_path:
                    openCachePathSetting();
                    break;
                case R.id.me_account_setting:{
                    // checkLogin decides the result; the account screen opens only when it returns
                    // true.
                    boolean isLogin = LoginChecker.checkLogin(SettingActivity.this);
                    if(isLogin){
                        Router.getInstance().startIntercepted(SettingActivity.this, new Intent("com.welnolio.unitevideo.ui.activities.main.my.accountsetactivity"));
                    }
                }
                    break;
                case R.id.yf_frag_setting_auto_preload_with_wifi:
                    // The click fires after the checkbox has toggled, so isChecked() is already
                    // the new state and is written straight to config.
                    if(autoPreloadWifiCheck.isChecked()){
                        configMgr.putBoolean("cfg_outlook_auto_play", true);
                    }
                    else{
                        configMgr.putBoolean("cfg_outlook_auto_play", false);
                    }
                    break;
                case R.id.cb_cacheinwifi_swich:
                    toggleCacheInWifi();
                    break;
                default:
                    break;
            }
        }
    };


    private void clearCache() {
        // Resetting first makes the two completion signals of this run count from zero.
        clearedCount = 0;
        CacheUtil.clearCache(new ClearProgressListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDeleted(long size) {
                clearedCount++;
                onCacheCleared();
            }
        });
        // The local page cache is cleared synchronously here and adds nothing to clearedCount.
        LocalPageCacheMgr.getObj().clearAllCache();

        // Builds a request of type 960, puts action 8 into element 1, then serializes element 0
        // for startBusi.
        int busiId = engineMgr.nextBusiId();
        try {
            JSONObject[] busiPacket = BusiProtocol.newBusiPacket(busiId, 960);
            busiPacket[1].put("action", 8);

            engineMgr.startBusi(busiPacket[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCacheCleared() {
        // The threshold of 2 waits for both CacheUtil's onDeleted and event 1564 before reporting
        // and recomputing the size, whichever arrives first.
        if (clearedCount >= 2) {
            Toast.makeText(this, R.string.yf_me_page_cache_clear_ok, Toast.LENGTH_SHORT).show();
            requestCacheSize();
        }
    }

    private void toggleCacheInWifi() {
        // The box has already flipped on, but the config is written only if the user confirms;
        // cancel unchecks it again so the box and the stored flag still agree.
        if(cacheInWifiCheck.isChecked()) {
            PromptDialog dlg = new PromptDialog(SettingActivity.this, R.layout.yf_dialog_offline_del_film);
            dlg.setPromptText(R.string.yf_offline_cache_open_4g_cache);
            dlg.setOkText(R.string.yf_common_open);
            dlg.setCallback(new PromptDialog.Callback2() {
                @Override
                public void onConfirm() {
                    configMgr.putBoolean("cfg_offline_auto_download", true);
                    // Event 1651 with (-1, 0) is posted after the flag is saved.
                    eventMgr.postEvent(1651, EventParams.setEventParams(-1, 0));
                }

                @Override
                public void onCancel() {
                    cacheInWifiCheck.setChecked(false);
                }
            });
            dlg.show();
        }
        else {
            // Turning the option off needs no confirmation: the flag is cleared and the same 1651
            // event is posted.
            configMgr.putBoolean("cfg_offline_auto_download", false);
            eventMgr.postEvent(1651, EventParams.setEventParams(-1, 0));
        }
    }

    private void openCachePathSetting() {
        // Unlike the other entries, the cache-path screen is started with an explicit class
        // intent, though it still goes through Router.
        Router.getInstance().startIntercepted(this, new Intent(this, SetCachePathActivity.class));
    }
}
