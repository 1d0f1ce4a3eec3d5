/*
 * Fetches a demo video's playback details, posts them to listeners and stores them in the config
 * plugin. onPrepare asks handlerMgr for the demo under this business id. parseData builds a
 * FilmPlayInfo from the url, definition, vid and fid fields of the response. onComplete posts
 * event 1157 with that object or 1158 with a code, and onRefresh writes the same four values into
 * ConfigManager under the exampleFilm keys.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Film.FilmPlayInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取示例视频
 *
 * */
public class BusiExampleFilm extends BusinessNetBase {
    /**
     * Replaced by a new object on every parseData call and null until the first one, which is why
     * onRefresh checks it before saving.
     */
    private FilmPlayInfo exampleFilm;

    @Override
    public boolean startBusi(JSONObject busiData) {
        // Adds no checks, so the result is whatever the base class returns; no keys are read from
        // busiData here.
        return super.startBusi(busiData);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getPlayDemo(this.getBusiId());
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        exampleFilm = new FilmPlayInfo();
        String definition = data.optString("definition");
        String url = data.optString("url");
        // The definition text is turned into an int resolution code by BusiTool, and that int is
        // what gets stored.
        int resulution = BusiTool.resolutionType(definition);
        exampleFilm.setUrl(url);
        exampleFilm.setResolution(resulution);
        String vid = data.optString("vid");
        exampleFilm.setVid(vid);
        String fid = data.optString("fid");
        exampleFilm.setFid(fid);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // There are three outcomes: success posts 1157 with the parsed film; an acknowledged but
        // unsuccessful result posts 1158 with 514; an unacknowledged one posts 1158 with the base
        // class's errorId in that same position.
        if (ackOk) {
            if (resultOk) {
                eventMgr.postEvent(1157,
                        EventParams.setEventParams(getBusiId(), 0, 0, exampleFilm));
            } else {
                eventMgr.postEvent(1158,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.postEvent(1158,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Skips saving when nothing was parsed; without this guard the getters below would be
        // called on null.
        if (exampleFilm != null) {
            // queryPlugin looks the plugin up by tag and returns it untyped, so it is cast to
            // ConfigManager before the put calls.
            ConfigManager iCfg = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
            iCfg.putString(PrefKeys.exampleFilmFid, exampleFilm.getFid());
            iCfg.putString(PrefKeys.exampleFilmVid, exampleFilm.getVid());
            iCfg.putString(PrefKeys.exampleFilmUrl, exampleFilm.getUrl());
            iCfg.putInt(PrefKeys.exampleFilmResolution, exampleFilm.getResolution());
        }
    }
}
