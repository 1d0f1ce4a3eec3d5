/*
 * Fetches media display switches over the network and stores them in one FeatureSwitches object.
 * It also writes both flags into ConfigManager preferences when that plugin is found. parseData
 * sets the hidden-entry flag, which defaults to true, and then forces it to false whenever
 * notFetchIosConfig is true. onComplete sends 330 with the switches, or 331 on failure.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Film.FeatureSwitches;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMediaDisplayConfig extends BusinessNetBase {

    /**
     * A single instance is kept: each parse overwrites its fields, and the same object is sent
     * with 330.
     */
    private FeatureSwitches displayConfig = new FeatureSwitches();
    public BusiGetMediaDisplayConfig() {
        super();
    }

    @Override
    public boolean startBusi(JSONObject data) {
        return super.startBusi(data);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.loadMediaConfig(getBusiId());
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // An absent key reads as hidden, i.e. true.
        displayConfig.setHiddenHomePageFilmGroupEntry(data.optBoolean("isHiddenHomePageFilmGroupEntry", true));

        boolean nofetch = data.optBoolean("notFetchIosConfig", false);
        displayConfig.setNotFetchIosConfig(nofetch);
        // Example: {isHiddenHomePageFilmGroupEntry: true, notFetchIosConfig: true} ends with
        // hidden false and notFetch true.
        if (nofetch) {
            // 不拉取iOS显隐配置时，不隐藏入口
            displayConfig.setHiddenHomePageFilmGroupEntry(false);
        }

        // When this lookup gives null, nothing is saved and only the event carries the values.
        ConfigManager cfg = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
        if ( cfg != null ){
            // Written after the override, so the saved flag matches the one the event sends.
            cfg.putBoolean(PrefKeys.hiddenHomeFilmGroupEntryFlag, displayConfig.isHiddenHomePageFilmGroupEntry());
            cfg.putBoolean(PrefKeys.notFetchIosConfigFlag, displayConfig.isNotFetchIosConfig());
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(330,
                        EventParams.setEventParams(getBusiId(), 0, 0, displayConfig));
            } else {
                eventMgr.sendEvent(331,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(331,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

}
