/*
 * Fetches the videos for one chase subject. startBusi reads sid, fmid and an optional limit, and
 * onPrepare passes them to handlerMgr.getSubjectVideos. parseData builds a PublishFileEx for each
 * entry from its res_info and its own url. onComplete sends the list with the list_ended value in
 * event 3282, or a failure code in event 3283.
 */
package com.welnolio.unitevideo.Engine.Business.ChaseFilm;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetExclusiveNews extends BusinessNetBase {

    /**
     * All three are 0 until read. limit stays 0 unless the request has a "limit" key.
     */
    private int sid, fmid, reserved,  limit = 0;
    /**
     * Null until a reply with a videos array is parsed. Each such parse starts a new list.
     */
    private List<PublishFileEx> videos;
    /**
     * Starts at 1, then takes the reply's list_ended integer, which is 0 when the key is absent.
     */
    private int listEnded = 1;

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;

        super.startBusi(busiInData);
        // One try covers every read, so a missing "sid" also skips fmid and limit, and startBusi
        // still returns true.
        try {
            sid = busiInData.getInt("sid");
            fmid = busiInData.getInt("fmid");
            if (busiInData.has("limit")) {
                limit = busiInData.getInt("limit");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSubjectVideos(getBusiId(), sid, fmid, limit);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        JSONArray jsFilmsEx = object.optJSONArray("videos");
        listEnded = object.optInt("list_ended");
        // Without a videos array, videos keeps its previous value, which is null on a first parse.
        if( null != jsFilmsEx ) {
            videos = new ArrayList<>();
            for( int i = 0; i < jsFilmsEx.length(); i++ ) {
                JSONObject jsFilmEx = jsFilmsEx.optJSONObject(i);
                // Parsing ends at the first entry that is not a JSON object, and the videos added
                // before it stay in the list.
                if(null == jsFilmEx) {
                    return;
                }
                JSONObject jsResInfo = jsFilmEx.optJSONObject("res_info");
                String strUrl = jsFilmEx.optString("url");
                // The file is built from the nested res_info with an empty second argument. Its
                // url is then set from the entry's own "url", which is an empty string when that
                // key is absent.
                PublishFileEx publishFileEx =  BusiTool.parsePublishFileEx(jsResInfo,"");
                publishFileEx.url = strUrl;
                videos.add(publishFileEx);
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                // 3282 sends listEnded first and 0 second. 3283 carries 514 for a parse failure,
                // or the network errorId.
                eventMgr.sendEvent(3282, EventParams.setEventParams(getBusiId(), listEnded, 0, videos));
            } else {
                eventMgr.sendEvent(3283, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3283, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
