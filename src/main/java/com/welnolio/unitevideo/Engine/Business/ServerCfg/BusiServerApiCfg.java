/*
 * Fetches the API configuration, reports it as event 348 or 349, and on full success writes it
 * into ConfigManager. onRefresh stores the invite-code flag, maps the server's playback resolution
 * order onto the definition preference names, and sets definitionOpen. applyCodeType then compares
 * this device's OS version and model with the server's list, and stores code type 2 when it finds
 * a match.
 */
package com.welnolio.unitevideo.Engine.Business.ServerCfg;

import android.os.Build;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.list.ListInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiServerApiCfg extends BusinessNetBase {
    
    /**
     * ListInfo fields are reused here: items holds the playback order strings, total the image
     * width, count the image quality, and hasMore the invite-code flag.
     */
    private ListInfo apiCfg;
    /**
     * Raw JSON text of the platform list; it is parsed only in applyCodeType.
     */
    private String   noHwDecodePlatforms; //不支持硬件解码的平台
    
    @Override
    public boolean startBusi(JSONObject data) { 
        super.startBusi(data);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataJsons) throws JSONException { 
        apiCfg = new ListInfo();
        apiCfg.items = new ArrayList<>();
        
        // getJSONArray makes "playback_order" required, and the server's order is kept.
        JSONArray arrayPlaybackOrder = dataJsons.getJSONArray("playback_order");
        for (int i = 0; i < arrayPlaybackOrder.length(); i++) {
            String resolution = arrayPlaybackOrder.getString(i);
            apiCfg.items.add(resolution);
        }

        // optInt gives 0 for a missing key, and optBoolean gives false.
        apiCfg.total = dataJsons.optInt("yl_img_width");
        apiCfg.count = dataJsons.optInt("yl_img_quality");
        apiCfg.hasMore = dataJsons.optBoolean("invitecode");
        
        noHwDecodePlatforms = dataJsons.optString("no_hardware_decoding_platforms");
    }

    @Override
    public void onPrepare() { 
        super.onPrepare();
        handlerMgr.getApiConfig(this.getBusiId());
    }
    
    @Override
    public void onComplete() { 
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                // apiCfg is the fourth event parameter.
                eventMgr.sendEvent(348, EventParams.setEventParams(getBusiId(), 0, 0, apiCfg));
            } else {
                eventMgr.sendEvent(349, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(349, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && resultOk) {
            ConfigManager cfg = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
            if (cfg != null) {
                cfg.putBoolean(PrefKeys.inviteCode, apiCfg.hasMore);
                // The i-th resolution goes to the i-th preference name, and the loop stops at the
                // shorter of the two lists; for example, 3 resolutions and 2 names write 2
                // preferences, and names with no resolution keep their earlier values.
                for(int i = 0; i < apiCfg.items.size() && i < PrefKeys.definitionNames.length; i++) {
                    cfg.putInt(PrefKeys.definitionNames[i], BusiTool.resolutionType(apiCfg.items.get(i)));
                }
                // Definition choice is turned on only when the server listed at least one
                // resolution.
                if (apiCfg.items.size() > 0) {
                    cfg.putBoolean(PrefKeys.definitionOpen, true);
                } else {
                    cfg.putBoolean(PrefKeys.definitionOpen, false);
                }

                applyCodeType(cfg);
            }
        }
    }

    /**
     * Switches to software decoding (code type 2) when this device's
     * OS version and model appear in the server's list of platforms
     * without hardware decoding.
     */
    private void applyCodeType(ConfigManager cfg) {
        // The default is 1 when unset; once the value is 2 this method returns early, so it never
        // sets it back.
        int codeType = cfg.getInt(PrefKeys.codeType, 1);
        if (codeType == 2) {
            return;
        }

        // This builds text such as "[9][28]" from the release and the SDK level; a server entry
        // matches only if both its os_version and its model are exactly equal.
        String os_version = String.format("[%s][%s]", Build.VERSION.RELEASE, Build.VERSION.SDK_INT + "");
        String model = Build.MODEL;
        if (noHwDecodePlatforms != null) {
            try {
                JSONArray jsonArray = new JSONArray(noHwDecodePlatforms);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject and getString throw on a non-object entry or a missing field,
                    // which ends the loop through the catch; any match already written stays
                    // stored.
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item != null) {
                        String tempOsVersion = item.getString("os_version");
                        String tempModel = item.getString("model");
                        if (os_version != null && model != null &&
                                os_version.equals(tempOsVersion) && model.equals(tempModel)) {
                            cfg.putInt(PrefKeys.codeType, 2);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
