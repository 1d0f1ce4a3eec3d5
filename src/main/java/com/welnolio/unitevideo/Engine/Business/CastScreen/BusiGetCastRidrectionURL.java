/*
 * Asks handlerMgr.checkRedirect about one URL taken from the request. It reads the reply's
 * http_code and http_location and sends both in event 1171 when the request completes.
 */
package com.welnolio.unitevideo.Engine.Business.CastScreen;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCastRidrectionURL extends BusinessNetBase {
    private static String TAG = "BusiGetCastRidrectionURL";

    private String url;
    /**
     * httpCode stays 0 and httpLocation stays null unless parseData runs, and event 1171 then
     * carries those defaults.
     */
    private int httpCode = 0;
    private String httpLocation = null;

    @Override
    public boolean startBusi(JSONObject busiInData)
    {
        boolean bRet = true;
        super.startBusi(busiInData);

        // A missing "url" key leaves url null, and onPrepare passes that null to checkRedirect.
        this.url = busiInData.optString("url",null);

        return bRet;
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {
        httpCode = object.optInt("http_code", 0);
        httpLocation = object.optString("http_location",null);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // setUseCache(false); //暂时不使用cache数据
        handlerMgr.checkRedirect(getBusiId(),url);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        eventMgr.sendEvent(1171, EventParams.setEventParams(getBusiId(),httpCode,0, httpLocation));
    }
}
