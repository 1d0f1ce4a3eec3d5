/*
 * Lets the user choose where the network cache is kept: internal storage (type 1) or external
 * storage (type 2). A choice sends business 965 with that mod_type and updates the two check
 * icons. The choice is stored under cfg_net_cache_user_set only when both options are visible.
 * Events 8 and 7, registered in initData and removed in releaseResources, redraw the option
 * visibility and the size texts, and initView draws both once before any event arrives. The ticked
 * option is read from cfg_net_cache, which defaults to internal.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 - 缓存路径
 *
 */
public class SetCachePathActivity extends BaseCustomToolBarActivity implements EventListener {

    // 控件
    private LinearLayout iphoneArea;
    private LinearLayout sdArea;
    private TextView iphoneInnerText;
    private TextView iphoneSdText;
    private ImageView iphoneSelectIcon;
    private ImageView sdSelectIcon;

    // 管理器
    private EngineApi engineMgr;
    /**
     * Reports whether external storage is available and supplies the cache and data sizes shown in
     * the two texts.
     */
    private AppDataApi appDataMgr;
    private ConfigManager cfgMgr;
    private EventApi eventMgr;

    // Override
    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_setting_cache_path, null);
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
        appDataMgr = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        cfgMgr = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        eventMgr.registerEvent(8, this);
        eventMgr.registerEvent(7, this);

    }

    @Override
    protected void initView() {
        super.initView();

        iphoneArea = findView(R.id.ll_iphone_area);
        sdArea = findView(R.id.ll_sd_area);
        iphoneInnerText = findView(R.id.tv_iphone_inner);
        iphoneSdText = findView(R.id.tv_iphone_sd);
        iphoneSelectIcon = findView(R.id.img_sel_iphone);
        sdSelectIcon = findView(R.id.img_sel_sd);
        refreshPathVisibility();
        refreshCacheSizeText();
    }

    @Override
    protected void initListener() {
        super.initListener();
        iphoneArea.setOnClickListener(clickListener);
        sdArea.setOnClickListener(clickListener);
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterEvent(8, this);
        eventMgr.unregisterEvent(7, this);
    }

    // 点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_iphone_area:
                    selectIphoneCache();
                    break;
                case R.id.ll_sd_area:
                    selectSdCache();
                    break;
            }
        }

    };

    // // Activity logic

    // 点击内存
    private void selectIphoneCache() {
        // The choice is stored only when both rows are shown. When the external row is hidden, the
        // request is still sent and the icons still change.
        if (iphoneArea.getVisibility() == View.VISIBLE && sdArea.getVisibility() == View.VISIBLE) {
            cfgMgr.putInt("cfg_net_cache_user_set", 1);
        }
        sendModType(1);
        updateSelectionIcons(1);
    }

    // 点击手机外存
    private void selectSdCache() {
        if (iphoneArea.getVisibility() == View.VISIBLE && sdArea.getVisibility() == View.VISIBLE) {
            cfgMgr.putInt("cfg_net_cache_user_set", 2);
        }
        sendModType(2);
        updateSelectionIcons(2);
    }

    // // Send data

    // 发送mod_type，设置缓存路径
    private void sendModType(int showType) {
        JSONObject[] jsStart;

        try {
            // Each call takes a new busiId. No event in this class is matched against that id, so
            // the page does not wait for the result.
            jsStart = BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 965);
            jsStart[1].put("mod_type", showType);
            engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 更新选择的缓存路径前面的选定图标
    private void updateSelectionIcons(int selectType) {
        // With type 2 the internal row gets at_a and the external row gets as_a; any other value
        // swaps the two icons and ticks the internal row.
        if (selectType == 2) {//手机外存
            iphoneSelectIcon.setImageResource(R.drawable.at_a);
            sdSelectIcon.setImageResource(R.drawable.as_a);
        } else {//内存
            iphoneSelectIcon.setImageResource(R.drawable.as_a);
            sdSelectIcon.setImageResource(R.drawable.at_a);
        }
    }

    @Override
    public void EventNotify(int what, EventParams eventParams) {
        switch (what) {
            case 8:
                // 磁盘状态改变
                refreshPathVisibility();
                break;

            case 7:
                // 缓存空间改变
                refreshCacheSizeText();
                break;
        }
    }

    // 初始 缓存路径，更改可见性
    private void refreshPathVisibility() {
        // Only the external row is shown or hidden here; no code in this class changes the
        // internal row's visibility.
        if (appDataMgr.isAvailable()) {//外存可用
            sdArea.setVisibility(View.VISIBLE);
        } else {//不可用
            sdArea.setVisibility(View.GONE);
        }
        //获取配置值值 ，作为选中哪个的选择标识，默认是内存
        int type = cfgMgr.getInt("cfg_net_cache", 1);
        // Any value other than 2 ticks the internal row, including the default 1 used when the key
        // is unset.
        if (type == 2) {
            updateSelectionIcons(2);
        } else {
            updateSelectionIcons(1);
        }
    }

    // 刷新缓存文字
    private void refreshCacheSizeText() {
        // Each text fills its format string with two formatted sizes: getCacheSize and
        // getCacheResidue for the internal text, and getDataSize and getDataResidue for the
        // external text.
        String tipInnerMem = String.format(getString(R.string.yf_me_set_cache_inner), StringUtils.formatSize(appDataMgr.getCacheSize()), StringUtils.formatSize(appDataMgr.getCacheResidue()));
        String tipOutMem = String.format(getString(R.string.yf_me_set_cache_out), StringUtils.formatSize(appDataMgr.getDataSize()), StringUtils.formatSize(appDataMgr.getDataResidue()));
        iphoneInnerText.setText(tipInnerMem);
        iphoneSdText.setText(tipOutMem);
    }
}
