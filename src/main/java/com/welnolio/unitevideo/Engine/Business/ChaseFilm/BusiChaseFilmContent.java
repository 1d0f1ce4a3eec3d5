/*
 * Fetches the details of one chase subject chosen by sid. onPrepare calls
 * handlerMgr.getSubjectInfo, parseData builds a CreditGroup from the reply with
 * BusiTool.parseChaseFilm, and onComplete sends that group in event 3270 or a failure code in
 * event 3271.
 */
package com.welnolio.unitevideo.Engine.Business.ChaseFilm;

import com.welnolio.unitevideo.Data.credit.CreditGroup;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追剧影片详情
 */

public class BusiChaseFilmContent extends BusinessNetBase {

    /**
     * Stays 0 when "sid" is missing or not an int, because startBusi only prints the exception and
     * still returns true.
     */
    private int sid;

    /**
     * Null until parseData assigns the parsed group.
     */
    private CreditGroup content;

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;

        super.startBusi(busiInData);
        try {
            sid = busiInData.getInt("sid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSubjectInfo(getBusiId(), sid);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        content = BusiTool.parseChaseFilm(object);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // 3270 carries the parsed content with code 0. 3271 carries 514 for a parse failure,
            // or the network errorId.
            if (resultOk) {
                eventMgr.sendEvent(3270, EventParams.setEventParams(getBusiId(), 0, 0, content));
            } else {
                // The failure events carry only the busi id and the code, with no content.
                eventMgr.sendEvent(3271, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(3271, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
