/*
 * Shows the cast devices known to the cast plugin and lets the user pick one, either to cast the
 * configured sample film or to return the choice to the caller. initData looks up the plugins,
 * reads the entry type, registers event listeners and starts the cast plugin's device. initView
 * builds the list, sizes four images and fills the list from the plugin's current devices.
 * initListener wires the clicks, starts a device search and starts a business session. Device
 * events then redraw the list through updateDeviceList, searching follows resume and pause, and
 * releaseResources unregisters the same event set that initData registered.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.CastDevicesListFragment;
import com.welnolio.unitevideo.UI.Activities.FilmLib.DeviceListAdapter;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDevicesList extends BaseActivity implements EventListener {

    private ListLoadingView loadingController;
    private DeviceListAdapter deviceAdapter;
    private RelativeLayout playContainer;
    private CastDevicesListFragment devicesFragment;
    /**
     * Despite its name, updateDeviceList makes this visible only for a non-empty list; it is
     * hidden whenever no devices are known.
     */
    private FrameLayout noDeviceContainer;
    private EventApi eventManager;
    private ConfigManager configManager;
    private ICast castManager;
    private EngineApi engineManager;

    /**
     * Stays -1 until startCastSession stores the value returned by nextBusiId. Until then,
     * event 1157 is only handled if its busiId is also -1.
     */
    private int requestId = -1;

    //入口参数
    private int entryType;//0:直接投放示例影片，1:选中设备作返回

    private Model_N005 model;

    @Override
    protected void initData() {
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        // A missing extra gives 1, the branch that stores the device, sets result 100 and
        // finishes.
        entryType = getIntent().getIntExtra("CAST_ENTRY_TYPE", 1);
        deviceAdapter = new DeviceListAdapter(this);
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");

        //监听事件
        eventManager.registerEvent(1167, this);
        eventManager.registerEvent(1168, this);
        eventManager.registerEvent(1169, this);

        // Every event registered here, including the two that depend on entryType, must be
        // unregistered in releaseResources under the same condition.
        eventManager.registerEvent(1157, this);
        eventManager.registerEvent(1158, this);
        if(entryType == 0){
            eventManager.registerEvent(1153, this);
            eventManager.registerEvent(1156, this);
        }

        // Runs after all listeners are registered, so the activity is already listening when the
        // cast plugin starts its device.
        castManager.StartDevice(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cast_deviceslist);
        devicesFragment = new CastDevicesListFragment();
        final RecyclerView list_devices = findView(R.id.list_devices);
        final LinearLayoutManager linear = new LinearLayoutManager(this);
        final int dip_20 = DensityUtils.dip2px(this, 20.0F);
        // Adds a 20 dp top gap above every row, the first row included.
        list_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dip_20;
            }
        });
        list_devices.setAdapter(deviceAdapter);
        list_devices.setLayoutManager(linear);

        ImageView iv_a = findView(R.id.iv_a);
        ImageView iv_b = findView(R.id.iv_b);
        ImageView iv_c = findView(R.id.iv_c);
        ImageView iv_d = findView(R.id.iv_d);

        // Width left after 50 dp margins on both sides; if the screen is 1080 px and 50 dp is 150
        // px, this is 780, so iv_a gets 780 / 1.3 = 600 and iv_b gets (int) 672.4 = 672.
        int screenWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 50.0F) * 2;
        iv_a.getLayoutParams().height = (int) (screenWidth / 1.3);
        iv_b.getLayoutParams().height = (int) (screenWidth / 1.16);
        iv_c.getLayoutParams().height = (int) (screenWidth / 1.36);
        iv_d.getLayoutParams().height = (int) (screenWidth / 1.2);

        playContainer = findView(R.id.fl_cast_play);

        /* 搜索到设备与搜索不到设备的显示 */
        loadingController = new ListLoadingView(this, (FrameLayout) findView(R.id.fl_loading), null);
        loadingController.setCustomView(getLayoutInflater().inflate(R.layout.yf_list_cast_no_device_found_view, null));

        noDeviceContainer = findView(R.id.fl_contain);

        // Shows devices already found before any new search; show type 1 is set afterwards, so it
        // replaces the 3 or 5 that updateDeviceList just set.
        updateDeviceList(castManager.getDevicesList());
        loadingController.setShowType(1);

        model = (Model_N005) findView(R.id.mode_n005);
    }

    @Override
    protected void initListener() {
        model.exitButton.setOnClickListener(clickListener);
        model.rightImage.setOnClickListener(clickListener);

        // The fragment's visibility drives searching: shown and refresh start a search, hidden
        // stops it, and cancel removes the fragment.
        devicesFragment.setCallback(new CastDevicesListFragment.CastDevicesCallback() {

            @Override
            public void onCancel() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(devicesFragment);
                ft.commit();
            }

            @Override
            public void onDeviceSelected(CastDevice device) {
                // ConnectDevice takes no argument, so the device must be stored first.
                castManager.SetCastDevice(device);
                castManager.ConnectDevice();
            }

            @Override
            public void onShown() {
                castManager.searchDevices(true);
            }

            @Override
            public void onHidden() {
                castManager.stopSearchDevices();
            }

            @Override
            public void onRefresh() {
                castManager.searchDevices(true);
            }
        });

        deviceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CastDevice>() {
            @Override
            public void onItemClick(View view, CastDevice data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Both branches store the tapped device before doing anything else, so even a
                // failed sample lookup leaves it selected.
                switch (entryType){
                    case 0:
                        castManager.SetCastDevice(data);
                        String vid = configManager.getString("cfg_example_film_vid", "");
                        String fid = configManager.getString("cfg_example_film_fid", "");
                        int def = configManager.getInt("cfg_example_film_resolution", 2);
                        // Without a sample vid only a toast is shown; no video info is stored and
                        // no screen opens.
                        if(TextUtils.isEmpty(vid)){
                        	ToastUtil.show(ActivityDevicesList.this, "示例电影链接获取失败，请稍后重试");
                        }
                        else{
	                        Toast.makeText(ActivityDevicesList.this, "当前投射为示例影片", Toast.LENGTH_SHORT).show();
	                        PlayFileSelector videoInfo = new PlayFileSelector();
	                        videoInfo.fid = fid;
	                        videoInfo.fileType = 3;
	                        videoInfo.vid = vid;
	                        videoInfo.resolutionType = def;
	                        videoInfo.title = "示例视频";
	                        castManager.setPlayVideoInfo(videoInfo);
	                        // The details screen opens only when isNumeric accepts fid, which
	                        // keeps Integer.parseInt from throwing; otherwise the video info is
	                        // stored but nothing opens.
	                        if(StringUtils.isNumeric(fid)){
	                            Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
	                            intent.putExtra("filmid", Integer.parseInt(fid));
	                            Router.getInstance().startIntercepted(ActivityDevicesList.this, intent);
	                        }
                        }
                        break;
                    case 1:
                        castManager.SetCastDevice(data);
                        // Result 100 lets the caller tell a chosen device apart from
                        // exitActivity's 101.
                        setResult(100);
                        finish();
                        break;
                }
            }
        });

        // The search starts before the session, and startCastSession sets the requestId that later
        // 1157 events must match.
        castManager.searchDevices(true);
        startCastSession();
    }

    @Override protected void releaseResources() {
        /*反注册事件*/
        eventManager.unregisterEvent(1167, this);
        eventManager.unregisterEvent(1168, this);
        eventManager.unregisterEvent(1169, this);

        eventManager.unregisterEvent(1157, this);
        eventManager.unregisterEvent(1158, this);
        if(entryType == 0){
            eventManager.unregisterEvent(1153, this);
            eventManager.unregisterEvent(1156, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        deviceAdapter.notifyDataSetChanged();
        // Searching runs only while the activity is in the foreground; onPause switches it off
        // again.
        castManager.switchSearchDevice(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        castManager.switchSearchDevice(false);
    }

    private void exitActivity(){
        setResult(101);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The list fragment is dropped first; after that, back either ends playback or leaves the
        // activity.
        if (devicesFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(devicesFragment);
            ft.commit();
        }
        // Any child view in the play container counts as active playback: it is removed, the video
        // is stopped and the screen returns to portrait without finishing.
        if (playContainer.getChildCount() > 0) {
            playContainer.removeAllViews();
            castManager.StopVideo();
            setPortraitOrientation();
        } else {
            exitActivity();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    exitActivity();
                    break;
                case R.id.create:
                    castManager.searchDevices(true);
                    loadingController.setShowType(1);
                    // With no devices the container is hidden, so only the loading view with show
                    // type 1 remains.
                    if(castManager.getDevicesCnt() <= 0){
                        noDeviceContainer.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        // Events 1167 and 1169 both redraw from getDevicesList; event 1168 goes through
        // refreshDevices, which checks the device count first.
        if (eventType == 1167) {
            onDeviceListUpdated(eventParams);
        } else if (eventType == 1168) {
            refreshDevices();
        } else if (eventType == 1157 && requestId == eventParams.busiId) {
            handleBusiEvent(eventParams);
        } else if (eventType == 1169) {
            updateDeviceList(castManager.getDevicesList());
        }
    }

    private void handleBusiEvent(EventParams eventParams) {
    }

    /**
     * Uses getDevicesCnt instead of the list, so with zero devices the adapter keeps its previous
     * rows while the loading view switches to type 5.
     */
    private void refreshDevices() {
        if (castManager.getDevicesCnt() <= 0) {
            loadingController.setShowType(5);
            noDeviceContainer.setVisibility(View.GONE);
        } else {
            updateDeviceList(castManager.getDevicesList());
        }
    }

    private void onDeviceListUpdated(EventParams eventParams) {
        List<CastDevice> list = castManager.getDevicesList();
        updateDeviceList(list);
    }

    private void setFullScreenLandscape() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void startCastSession() {
        try {
            // The id is stored before the packet is built, so the packet and the 1157 filter share
            // one id; if building throws, requestId keeps this id although no business was
            // started.
            requestId = engineManager.nextBusiId();
            JSONObject[] js;
            js = BusiProtocol.newBusiPacket(requestId, 75);
            // Only the first packet returned by newBusiPacket is sent.
            engineManager.startBusi(js[0].toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * A null list changes nothing and returns false; an empty list hides the container, sets show
     * type 5 and returns false; a non-empty list shows the container, sets show type 3, replaces
     * the adapter data and returns true.
     */
    private boolean updateDeviceList(List<CastDevice> list) {
        boolean ret = false;
        if (list != null) {
            if (list.size() == 0) {
                noDeviceContainer.setVisibility(View.GONE);
                loadingController.setShowType(5);
            } else {
                noDeviceContainer.setVisibility(View.VISIBLE);
                loadingController.setShowType(3);
                deviceAdapter.setData2(list);
                deviceAdapter.notifyDataSetChanged();
                ret = true;
            }
        }
        return ret;
    }
}
