/*
 * Reports a share action to the server. startBusi reads the share type, resource id, platform and
 * URL, and onPrepare passes them to handlerMgr.reportShare. It turns off the inherited data check,
 * sends no events, and its parseData reads nothing from the reply.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApi;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiReportShare extends BusinessNetBase {
    private int type;
    private int resId = -1;
    private String sharePlatform = "";
    private String shareUrl = "";

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        try {
            type = busiData.optInt("type");
            // Missing keys fall back to -1 for the resource id and to empty strings for platform
            // and URL, so startBusi still returns true.
            resId = busiData.optInt("res_id", -1);
            sharePlatform = busiData.optString("share_platform", "");
            shareUrl = busiData.optString("share_url", "");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.reportShare(getBusiId(), type, resId, sharePlatform, shareUrl);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if ( ackOk ) {

        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {

    }
}
