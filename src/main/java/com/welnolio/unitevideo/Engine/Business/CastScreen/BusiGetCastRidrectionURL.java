package com.welnolio.unitevideo.Engine.Business.CastScreen;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCastRidrectionURL extends BusinessNetBase {
    private static String TAG = "BusiGetCastRidrectionURL";

    private String url;
    private int httpCode = 0;
    private String httpLocation = null;

    @Override
    public boolean init(JSONObject busiInData)
    {
        boolean bRet = true;
        super.init(busiInData);

        this.url = busiInData.optString("url",null);

        return bRet;
    }

    @Override
    protected void parseResponse(JSONObject object) throws JSONException {
        // Missing fields leave the code at 0 and the location null, and listeners receive exactly
        // that.
        httpCode = object.optInt("http_code", 0);
        httpLocation = object.optString("http_location",null);
    }

    @Override
    public void request() {
        super.request();
        setUseCache(false); //暂时不使用cache数据
        netApi.getRedirectionUrl(getBusiId(),url);
    }

    @Override
    public void notifyResult() {
        super.notifyResult();
        // The HTTP code goes in the first int slot and the redirect location as the payload.
        eventCenter.sendEvent(1171, EventParams.setEventParams(getBusiId(),httpCode,0, httpLocation));
    }
}
