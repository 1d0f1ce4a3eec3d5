/*
 * Fetches the download configuration from the server. onPrepare requests it, parseData keeps two
 * time limits and the whole reply, and onComplete reports event 346 or 347. onRefresh then stores
 * the values in ConfigManager and pushes them to the net task plugin, but only when both ackOk and
 * resultOk hold.
 */
package com.welnolio.unitevideo.Engine.Business.ServerCfg;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetDownloadCfg extends BusinessNetBase {
    
    private static String logTag = "BusiGetDownloadCfg";
    
    /**
     * These defaults are replaced by parseData; onRefresh writes them only after a successful
     * reply.
     */
    private int maxPlayDownTime = 25;
    private int maxCacheTime = 40;
    
    private INetTask netTask;

    private String cfgJson;

    /**
     * The net task plugin is looked up once, at construction; if it is null, onRefresh stores the
     * preferences but skips setCfg.
     */
    public BusiGetDownloadCfg() {
        netTask = (INetTask)FilmtalentApplication.queryPlugin(ManagerTags.NET_TASK_MGR_TAG);
    }
    
    @Override
    public boolean startBusi(JSONObject data) { 
        super.startBusi(data);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataJsons) throws JSONException { 
        // getInt throws when either key is missing, so both are required for the parse to succeed.
        maxPlayDownTime = dataJsons.getInt("maxplaydowntime");
        maxCacheTime = dataJsons.getInt("maxcachetime");

        cfgJson = dataJsons.toString();
        // The reply is wrapped under a "data" key, so {"maxcachetime":40} becomes
        // {"data":{"maxcachetime":40}}; this wrapped text is both stored and passed to setCfg.
        cfgJson =  "{\"data\":" + cfgJson + "}";
    }

    @Override
    public void onPrepare() { 
        super.onPrepare();
        handlerMgr.getDownloadConfig(this.getBusiId());
    }
    
    @Override
    public void onComplete() { 
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(346, EventParams.setEventParams(getBusiId(), 0));
            } else {
                eventMgr.sendEvent(347, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(347, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() { 
        super.onRefresh();
        if (ackOk && resultOk) {
            ConfigManager cfg = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
            if (cfg != null) {
                cfg.putString(PrefKeys.netCfgJsonData, cfgJson);
                cfg.putInt(PrefKeys.maxPlayDownTime, maxPlayDownTime);
                cfg.putInt(PrefKeys.maxCacheTime, maxCacheTime);
                if (netTask != null) {
                    // Any result other than 6144 is only logged, and the preferences written above
                    // are kept either way.
                    if (netTask.setCfg(cfgJson) != 6144) {
                        Log.e(logTag, "NetTask set config error!");
                    }
                }
            }
        }
    }
}
