/*
 * Fetches a page of images for one chase subject. startBusi reads sid, fmid and an optional limit,
 * and onPrepare passes them to handlerMgr.getSubjectImages. parseData turns the reply into a
 * FilmImageListPage with BusiTool.parseImageList, and onComplete sends it in event 3272 or a
 * failure code in event 3273.
 */
package com.welnolio.unitevideo.Engine.Business.ChaseFilm;

import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追剧精彩图片
 */

public class BusiChaseLivePic  extends BusinessNetBase {

    /**
     * limit starts at 0, and sid and fmid are 0 until read.
     */
    private int sid, fmid, reserved, limit = 0;

    /**
     * Null until parseData assigns the parsed page.
     */
    private FilmImageListPage picture;

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;

        super.startBusi(busiInData);
        // All three reads share one try block, so a missing "sid" also skips fmid and limit.
        // startBusi still returns true in that case.
        try {
            sid = busiInData.getInt("sid");
            fmid = busiInData.getInt("fmid");
            // limit changes only when the request has the key, and otherwise 0 is sent.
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
        handlerMgr.getSubjectImages(getBusiId(), sid, fmid, limit);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        picture = BusiTool.parseImageList(object);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // 3272 carries the picture page with code 0. 3273 carries 514 for a parse failure, or
            // the network errorId.
            if (resultOk) {
                eventMgr.sendEvent(3272, EventParams.setEventParams(getBusiId(), 0, 0, picture));
            } else {
                // Failure events carry the busi id and code only.
                eventMgr.sendEvent(3273, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3273, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
