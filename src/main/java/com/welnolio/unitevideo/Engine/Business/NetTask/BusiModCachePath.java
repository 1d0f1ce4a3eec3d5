/*
 * Switches the net-task module's cache directory between a folder on the external SD card and the
 * default cache directory. It stores the choice under the netCache preference and announces it
 * with event 1570. startBusi only reads the requested mode, and onPrepare does the switch. The
 * stored value, 1 or 2, is what BusiNetTask_AddCacheTask copies into each new task's sdcard field
 * and what BusiNetTask_CreateTask writes back as a task's SD card flag.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.SdCardUtils;

import org.json.JSONObject;

public class BusiModCachePath extends BusinessBase {
    private final String logTag = "BusiModCachePath";

    // 2 selects the external SD card path, anything else the default cache path
    private int modType = 1;

    public BusiModCachePath() {
    }

    @Override
    public boolean startBusi(JSONObject para)
    {
        super.startBusi(para);
        // A missing mod_type is read as 1, the default path.
        modType  = para.optInt("mod_type", 1);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setResultThreadId(EngineManager.THREAD_CLEANUP);
        ConfigManager  configApi = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
        // If either the config plugin or the net-task plugin is missing, nothing is changed,
        // stored or announced.
        if (configApi != null) {
            INetTask netTaskManager      = (INetTask) FilmtalentApplication.queryPlugin(ManagerTags.NET_TASK_MGR_TAG);
            if (netTaskManager != null) {
                String outSdPath = SdCardUtils.getExternalSdPath(FilmtalentApplication.getAppContext());
                BusinessLog.debug("BusiModCachePath", "outSdPath: " + outSdPath + " mSetType:" + modType);
                // A request for mode 2 falls back to the default path when no external SD path is
                // found, so the preference and the event then carry 1, not 2.
                if (modType == 2 && outSdPath != null) {
                    outSdPath += "/YfnetCache";
                    netTaskManager.setCachePath(outSdPath);
                    configApi.putInt(PrefKeys.netCache, 2);
                    eventMgr.sendEvent(1570, EventParams.setEventParams(getBusiId(), 2));
                } else {
                    netTaskManager.setCachePath(PathConfig.yfnetCacheDir);
                    configApi.putInt(PrefKeys.netCache, 1);
                    eventMgr.sendEvent(1570, EventParams.setEventParams(getBusiId(), 1));
                }
            }
        }
    }
}
