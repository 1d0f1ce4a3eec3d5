/*
 * Drives a camera preview through LiveManager on a TextureView. Its buttons send a fixed login
 * request through the engine plugin, stop the live session, switch camera, show the native library
 * version and open a settings screen. onCreate builds views and listeners, creates the engine
 * bound to the texture, then registers for events 1, 2 and 12, whose handlers write into the two
 * speed labels. The preview follows onResume and onPause, and onDestroy uninitializes the engine
 * and removes the event registrations.
 */
package com.welnolio.unitevideo.UI.Activities.Live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.yflive.LiveManager;
import com.dravilix.yflive.LiveStateListener;
import com.dravilix.yflive.jni.LiveJni;

public class LiveActivity extends BaseActivity implements View.OnClickListener, EventListener,LiveStateListener {

    /**
     * Read from the "livepath" extra; the shown code only copies it into urlInput.
     */
    private String livePath;
    private EditText urlInput;
    private TextureView textureView;
    private LiveManager liveManager;
    EventApi eventManager;
    EngineApi engineManager;
    private TextView speedUpView;
    private TextView speedDownView;
    ConfigManager configManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        configManager = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // livePath must be read before initView copies it into urlInput, and initView must run
        // before initLiveEngine, which needs the textureView it finds.
        livePath = getIntent().getStringExtra("livepath");
        initView();
        initListener();
        initLiveEngine(textureView);
        DensityUtils.attachActivity(this);
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Registration is skipped when the plugin is missing, and onDestroy checks the same null
        // before unregistering.
        if (eventManager != null) {
            eventManager.registerEvent(1, this);
            eventManager.registerEvent(2, this);
            eventManager.registerEvent(12, this);
        }

        // Looked up last, since only the start button handler uses it, after onCreate has
        // finished.
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.live_activiy, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // liveManager is created in onCreate, so it exists here. The preview follows the
        // activity's resume and pause.
        liveManager.resumePreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        liveManager.pausePreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is uninitialized after super.onDestroy, then the DensityUtils attachment and
        // the event registrations from onCreate are undone.
        releaseEngine();
        DensityUtils.detachActivity(this);
        if (eventManager != null) {
            eventManager.unregisterEvent(1, this);
            eventManager.unregisterEvent(2, this);
            eventManager.unregisterEvent(12, this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recorder);
        urlInput = (EditText)findViewById(R.id.url);
        urlInput.setText(livePath);
        speedUpView = (TextView)findViewById(R.id.speed_up);
        speedDownView = (TextView)findViewById(R.id.speed_down);
        textureView = (TextureView)findViewById(R.id.surface);

        int screenHeight = DensityUtils.getScreenHeight(this);
        // The preview box keeps a 3:4 width-to-height ratio and fills the screen height: a 1920px
        // tall screen gives 1920 * 3 / 4 = 1440px width.
        int screenWidth = screenHeight*3/4;
        ViewGroup.LayoutParams  lp = textureView.getLayoutParams();
        lp.width = screenWidth;
        lp.height= screenHeight;
        textureView.setLayoutParams(lp);

    }


    @Override
    protected void initListener() {
        ((Button)findViewById(R.id.start)).setOnClickListener(this);
        ((Button)findViewById(R.id.stop)).setOnClickListener(this);
        ((Button)findViewById(R.id.switch_camera)).setOnClickListener(this);
        ((Button)findViewById(R.id.get_version)).setOnClickListener(this);
        ((Button)findViewById(R.id.setting)).setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {

    }


    /**
     * Initialized from PathConfig.liveEngineDir, with errors and state changes reported to this
     * activity; the engine is stored in liveManager only once configured.
     */
    private void initLiveEngine(TextureView  texture) {
        String liveEnginePath = PathConfig.liveEngineDir;
        LiveManager liveEngine = new LiveManager();
        liveEngine.init( liveEnginePath);
        liveEngine.setLiveListener(this);
        liveEngine.setPreviewTexture(texture);
        liveManager = liveEngine;
    }

    private void releaseEngine(){
        liveManager.uninit();
    }

    // Sends a test login request to the engine.
    protected void sendTestLogin() {
        // busi_id is the fixed 123 rather than a value from nextBusiId.
        engineManager.startBusi("{busi_type:1,busi_id: 123,busi_data: {login_id:\"1234\",login_password:\"PASSWORD\"}}");
    }

    protected void stopLive() {
        liveManager.stopLive();
    }



    @Override
    public void onError(int errId) {
        // Logged under the BaseActivity tag and shown as a short toast with the numeric code.
        Log.i("BaseActivity", "####### error: " + errId);
        Toast.makeText(this, "Live engine err:" + errId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        Toast.makeText(this, "Live engine old state:" + oldState + "  new state:" + newState, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Each button registered in initListener maps to one branch; the settings branch launches
        // by action string through the Router.
        int id = v.getId();
        if (id == R.id.start) {
            sendTestLogin();
        } else if (id == R.id.stop) {
            stopLive();
        } else if (id == R.id.switch_camera) {
            liveManager.switchCamera();
        } else if (id == R.id.get_version) {
            Toast.makeText(this, "Live so verson:" + LiveJni.getInstance().getVersion(), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.setting) {
            Intent intent = new Intent("com.welnolio.unitevideo.LiveSetting");
            Router.getInstance().startIntercepted(this, intent);
        }
    }
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Event 2 writes the "eventUpSpeed" value into speedUpView and event 1 writes
        // "eventDownSpeed" into speedDownView. Event 12 overwrites speedDownView with a fixed
        // text.
        if( eventId == 2) {
            speedUpView.setText(eventParams.getData().getString("eventUpSpeed"));
        } else if( eventId == 1) {
            speedDownView.setText(eventParams.getData().getString("eventDownSpeed"));
        } else if (eventId == 12) {
            speedDownView.setText("Login ok");
        }
    }
}
