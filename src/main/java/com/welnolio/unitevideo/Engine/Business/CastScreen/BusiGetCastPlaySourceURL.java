/*
 * Requests a cast play link for one video. startBusi copies the request's vid and def into
 * castData and keeps usertk. onPrepare sends vid and usertk through handlerMgr.getAirplayLink.
 * parseData fills the same castData object from the reply with BusiTool.fillCastVideo, and
 * onComplete sends that object in event 1172.
 */
package com.welnolio.unitevideo.Engine.Business.CastScreen;

import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCastPlaySourceURL extends BusinessNetBase {
    private static String TAG = "BusiGetCastRidrectionURL";

    private PlayFileSelector castData = new PlayFileSelector();
    private String userToken;

    @Override
    public boolean startBusi(JSONObject busiInData) {
        boolean bRet = true;
        super.startBusi(busiInData);

        // The "vid" value is stored in castData.vid, which onPrepare() sends as getAirplayLink's vid.
        // A missing key leaves it null.
        castData.vid = busiInData.optString("vid", null);
        // optInt returns 0 when "def" is absent or not a number, so resolutionType then becomes 0.
        castData.resolutionType = busiInData.optInt("def");
        // A missing "usertk" key leaves userToken null, and onPrepare passes it to getAirplayLink
        // as it is.
        userToken = busiInData.optString("usertk", null);

        return bRet;
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        BusiTool.fillCastVideo(object, castData);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The third argument is always an empty string.
        handlerMgr.getAirplayLink(getBusiId(),castData.vid,"",userToken);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // onComplete sends this event without checking any result flag, always with codes 0 and 0.
        eventMgr.sendEvent(1172, EventParams.setEventParams(getBusiId(),0,0,castData));
    }
}
