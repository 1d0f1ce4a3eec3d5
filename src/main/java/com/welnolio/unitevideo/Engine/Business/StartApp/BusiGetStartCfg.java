/*
 * Requests the start-page configuration and reports it as an event. onPrepare asks handlerMgr for
 * the intro view config under this business id. parseData copies the title, image URL, intro URL
 * and image MD5 from the response. On success, onComplete packs them into a Bundle sent with event
 * 352. On failure it sends 353 with an error code, which BusiStartApp reads as a missing Bundle.
 */
package com.welnolio.unitevideo.Engine.Business.StartApp;

import android.os.Bundle;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetStartCfg extends BusinessNetBase {
    private String title;
    private String imageUrl;
    private String introUrl;
    private String imageMd5;

    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getIntroViewConfig(getBusiId());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if (resultOk){
                // The Bundle keys must match those read in BusiStartApp.handleEventData; the MD5
                // travels as img_md5 even though the response field is image_md5.
                Bundle data = new Bundle();
                data.putString("title",title);
                data.putString("image_url",imageUrl);
                data.putString("intro_url",introUrl);
                data.putString("img_md5",imageMd5);
                eventMgr.sendEvent(352,
                        EventParams.setEventParams(getBusiId(), data));
            }else{
                eventMgr.sendEvent(353,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        }else{
            eventMgr.sendEvent(353,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
        // optString turns missing fields into empty strings, not null, so an absent image URL
        // reaches BusiStartApp as empty and ends the start-image flow there.
        title = result.optString("title");
        imageUrl = result.optString("image_url");
        introUrl = result.optString("intro_url");
        imageMd5 = result.optString("image_md5");
    }
}
