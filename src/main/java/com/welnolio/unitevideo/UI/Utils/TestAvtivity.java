/*
 * Debug screen that shows build and library details and toggles developer settings. initData
 * fetches the network, config and engine plugins by name. initView fills version, device id,
 * channel and library labels and sets the player buttons and checkboxes from stored config.
 * initListener wires every button and both checkboxes to one click listener and creates shake and
 * orientation listeners. Clicks write config keys, open a test video, start or stop a long link
 * through the shared linkId, send the startRsa packet, close all activities or post a test
 * notification.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.JiGuang.JiGuangReceiver;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ScreenSwitcher;
import com.dravilix.base.utils.ShakeDetector;
import com.dravilix.base.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TestAvtivity extends BaseCustomToolBarActivity {
    private static final String TAG = "TestAvtivity";
    /**
     * Plugins fetched in initData and used by initView and the click handlers.
     */
    private ConfigManager configManager ;
    private INetTask netTaskManager ;
    private EngineApi engineManager;
    /**
     * Created in initListener and stopped in releaseResources; their callbacks only log.
     */
    private ShakeDetector shakeDetector ;
    private ScreenSwitcher orientationListener ;

    private EditText deviceIdText ;
    private TextView versionText ;
    private TextView channelText ;
    private CheckBox castScreenCheckBox ;
    private CheckBox playerCodeCheckBox ;

    /**
     * Busi id of the last started long link; -1 means none was started, and stopLongLink sends
     * nothing while it stays -1.
     */
    private int linkId = -1 ;

    /**
     * Both are replaced on every showNotification call.
     */
    private NotificationManager notificationManager ;
    private NotificationCompat.Builder notificationBuilder ;
    @Override
    protected void initData() {
        // Plugins are looked up by name. initView uses netTaskManager and configManager, so these
        // lookups must have run first.
        netTaskManager = (INetTask)FilmtalentApplication.queryPlugin("NET_TASK_MGR");
        configManager = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
    }

    @Override
    protected void initView(){
        super.initView();
        deviceIdText = (EditText)findView(R.id.et_um_device_id);
        versionText = (TextView)findView(R.id.tv_test_app_version);
        channelText = (TextView)findView(R.id.tv_test_app_channel);
        // The luaStateText field is declared further down, next to logBuffer.
        luaStateText = (TextView)findView(R.id.tv_lua_state);
        String umDevideId = DeviceIdUtil.getUmDeviceId(this);
        // The version label is a fixed literal, not read from the package.
        versionText.setText("1.5.19");
        deviceIdText.setText(umDevideId);
        Context context = FilmtalentApplication.getAppContext();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for metaData to be filled; if the lookup throws, appInfo
            // stays null and the channel label is given null.
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        }catch (Exception e){
            e.printStackTrace();
        }

        String msg = null;
        if(appInfo != null && appInfo.metaData != null) {
            // Reads the manifest meta-data entry named channel; a missing entry gives null.
            msg  = appInfo.metaData.getString("channel");
        }
        channelText.setText(msg);

        String versionInfo = IjkMediaPlayer.getVersionInfo();
        ((TextView)findView(R.id.tv_video_version)).setText(versionInfo);
        StringBuffer versionBuf = new StringBuffer();
        // getPrivateVersion writes into the buffer passed in, which is then shown.
        netTaskManager.getPrivateVersion(versionBuf);
        ((TextView)findView(R.id.tv_net_lib_version)).setText(versionBuf.toString());

        // The disabled button marks the current choice: 1 disables btn_ijk and 0 disables
        // btn_yf_net_play. Any other stored value leaves both as the layout defines them. The
        // click handlers store the same two values.
        int playType = configManager.getInt("play_type",0);
        if(playType == 1){
            findView(R.id.btn_ijk).setEnabled(false);
            findView(R.id.btn_yf_net_play).setEnabled(true);
        }else if(playType == 0){
            findView(R.id.btn_ijk).setEnabled(true);
            findView(R.id.btn_yf_net_play).setEnabled(false);
        }
        playerCodeCheckBox = (CheckBox)findView(R.id.cb_set_player_code_type);
        // Default 1; only a stored 2 leaves the box unchecked, and any other value checks it.
        int codeType = configManager.getInt("code_type",1);
        if(codeType == 2){
            playerCodeCheckBox.setChecked(false);
        }else{
            playerCodeCheckBox.setChecked(true);
        }

        castScreenCheckBox = (CheckBox)findView(R.id.cb_close_cast_screen);
        // The box mirrors close_dlna, which reads as false when it was never stored.
        boolean isClose = configManager.getBoolean("close_dlna",false);
        if(isClose){
            castScreenCheckBox.setChecked(true);
        } else{
            castScreenCheckBox.setChecked(false);
        }
    }

    @Override
    protected void initListener(){
        super.initListener();
        findView(R.id.btn_open_video).setOnClickListener(clickListener);
        findView(R.id.btn_ijk).setOnClickListener(clickListener);
        findView(R.id.btn_yf_net_play).setOnClickListener(clickListener);
        findView(R.id.btn_start_long_link).setOnClickListener(clickListener);
        findView(R.id.btn_stop_long_link).setOnClickListener(clickListener);
        findView(R.id.btn_start_rsa).setOnClickListener(clickListener);
        findView(R.id.btn_topic_list).setOnClickListener(clickListener);
        findView(R.id.btn_lua_test).setOnClickListener(clickListener);
        findView(R.id.btn_close_all_activity).setOnClickListener(clickListener);
        findView(R.id.btn_notity).setOnClickListener(clickListener);
        findView(R.id.btn_set_start_interest_activity).setOnClickListener(clickListener);
        findView(R.id.btn_set_start_full_play_guide_activity).setOnClickListener(clickListener);
        shakeDetector = new ShakeDetector(this) ;
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                UiLogger.debug(TAG,"--------onShake") ;
            }
        });

        orientationListener = new ScreenSwitcher(this) ;
        orientationListener.setOrientationListener(new ScreenSwitcher.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isPortrait) {
                UiLogger.debug(TAG,"--------switchScreen" + isPortrait);
            }
        });
        // Both checkboxes are looked up in initView, so this has to run after it.
        playerCodeCheckBox.setOnClickListener(clickListener);
        castScreenCheckBox.setOnClickListener(clickListener);
    }

    @Override
    protected View createCustomView() {
        // Inflated with a null parent, so layout params on the root of yf_test_activity are not
        // applied.
        return LayoutInflater.from(this).inflate(R.layout.yf_test_activity,null);
    }

    @Override
    protected void releaseResources() {
        // Both objects are created in initListener, so release assumes that ran.
        shakeDetector.stop();
        orientationListener.unregisterSensor();
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }

    private void openTestVideo(){
        // Implicit intent for the MAIN_DATA action carrying a title and a test m3u8 stream, handed
        // to the Router, which starts it through startIntercepted.
        Intent intent = new Intent("com.welnolio.unitevideo.MAIN_DATA");
        intent.putExtra("name","测试播放");
        intent.putExtra("videopath","http://media.example/test/16_9/1109/720p_39ff0247c760edf7c172839209a1167e.m3u8");
        Router.getInstance().startIntercepted(this, intent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each config write also updates the buttons, so they match what initView shows on
            // the next open.
            switch (v.getId()) {
                case R.id.btn_open_video:
                    openTestVideo();
                    break;
                case R.id.btn_ijk:
                    configManager.putInt("play_type",1);
                    findView(R.id.btn_ijk).setEnabled(false);
                    findView(R.id.btn_yf_net_play).setEnabled(true);
                    break;
                case R.id.btn_yf_net_play:
                    configManager.putInt("play_type",0);
                    findView(R.id.btn_ijk).setEnabled(true);
                    findView(R.id.btn_yf_net_play).setEnabled(false);
                    break;
                case R.id.btn_start_long_link:
                    startLongLink();
                    break;
                case R.id.btn_stop_long_link:
                    stopLongLink();
                    break;
                case R.id.btn_start_rsa:
                    startRsa();
                    break;
                case R.id.btn_close_all_activity:
                    // Closes all activities through the app context, then logs the path of each
                    // external files directory. Null entries, which the platform returns for
                    // unavailable storage, are skipped.
                    SystemUtils.closeAllActivities(FilmtalentApplication.getAppContext());
                    File[] files = FilmtalentApplication.getAppContext().getExternalFilesDirs("files");
                    for(int i=0;files != null && files.length>=1 && i < files.length;i++){
                        if(files[i] != null){
                            UiLogger.debug(TAG,"--" + files[i].getAbsolutePath()) ;
                        }
                    }
                    break ;
                case R.id.btn_notity:
                    showNotification() ;
                    break ;
                // Checked stores 1 and unchecked stores 2, the same mapping initView reads back.
                case R.id.cb_set_player_code_type:{
                    if(playerCodeCheckBox.isChecked()){
                        configManager.putInt("code_type",1);
                    } else{
                        configManager.putInt("code_type",2);
                    }
                }
                break ;

                case R.id.cb_close_cast_screen:{
                    if(castScreenCheckBox.isChecked()){
                        configManager.putBoolean("close_dlna",true);
                    }else{
                        configManager.putBoolean("close_dlna",false);
                    }
                }
                break ;
                // These two buttons each write false to one flag and change nothing on screen.
                case R.id.btn_set_start_interest_activity:{
                    configManager.putBoolean("start_interest_film_activity",false);
                }
                break ;
                case R.id.btn_set_start_full_play_guide_activity:{
                    configManager.putBoolean("cfg_full_screen_guid",false);
                }
                break ;
            }
        }
    };

    /**
     * The busi id from nextBusiId is kept as linkId so that stopLongLink can send a type 2 packet for the
     * same link. linkId is updated even when no user is logged in and nothing is sent.
     */
    private void startLongLink(){
        try {
            // Element 1 of the packet array takes type 1 and the user id, and the text of element
            // 0 is what startBusi receives.
            int busiId = engineManager.nextBusiId();
            linkId = busiId ;
            JSONObject[] json = BusiProtocol.newBusiPacket(linkId, 400) ;
            json[1].put("type",1);
            // The user service is looked up on each call; with no logged-in user, no packet is
            // sent.
            UserInfoService service = (UserInfoService)FilmtalentApplication.queryPlugin("USER_INFO_MGR");
            UserInfo info = service.getLoginUserInfo();
            if(info != null){
                json[1].put("user_id",info.userId);
                engineManager.startBusi(json[0].toString());
            }
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    private void stopLongLink(){
        try {
           // Same packet shape as startLongLink, built with the stored linkId and type 2. linkId
           // is not reset afterwards, so repeated stops reuse it.
           if(linkId != -1){
               JSONObject[] json = BusiProtocol.newBusiPacket(linkId, 400);
               json[1].put("type",2);
               UserInfoService service = (UserInfoService)FilmtalentApplication.queryPlugin("USER_INFO_MGR");
               UserInfo info = service.getLoginUserInfo();
               if(info != null){
                   json[1].put("user_id",info.userId);
                   engineManager.startBusi(json[0].toString());
               }
           }
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    private void startRsa(){
        try {
            int busiId = engineManager.nextBusiId();
            // Unlike startLongLink, the busi id is not kept and no body fields are added.
            JSONObject[] json = BusiProtocol.newBusiPacket(busiId, 600);
            engineManager.startBusi(json[0].toString());
        } catch (JSONException e){
            Log.d(TAG,e.toString()) ;
        }
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks until read returns -1. The stream is
     * not closed here, so the caller owns it.
     */
    private static byte[] readStreamBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int ch;
        while(true) {
            ch = inputStream.read(buf);
            if(-1 == ch) {
                break;
            }

            bytestream.write(buf, 0, ch);
        }

        return bytestream.toByteArray();
    }

    private TextView luaStateText ;
    final StringBuilder logBuffer = new StringBuilder();

    private void showNotification(){
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("测试通知");
        // This call replaces the title set just before, so the string resource is the title shown.
        notificationBuilder.setContentTitle(this.getString(R.string.yf_notification_update_title));
        notificationBuilder.setContentText(this.getString(R.string.yf_notification_update_start_download));
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setOngoing(true);
        // Max 0 with indeterminate false shows no progress bar.
        notificationBuilder.setProgress(0, 0, false);
        // Tapping the notification broadcasts to JiGuangReceiver as a JPush notification-opened
        // event; its extra JSON sets push.redirect to false.
        Intent pushIntent = new Intent(this, JiGuangReceiver.class);
        pushIntent.setAction(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED);
        Bundle bundle=new Bundle();
        bundle.putString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"push\":{\"redirect\":false}}");
        pushIntent.putExtras(bundle);
        // Seconds since the epoch serve as request code, so calls in different seconds get
        // separate PendingIntents. Within the same second, FLAG_UPDATE_CURRENT refreshes the
        // extras of the existing one.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, requestCode, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pIntent);
        // Fixed id, so each call replaces the previous test notification instead of adding
        // another.
        notificationManager.notify(123456, notificationBuilder.build());
    }

}
