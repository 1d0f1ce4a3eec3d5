/*
 * Sends the user's chosen interest resources to the server and reports success or failure as an
 * event. startBusi turns the res_list array of the request into ResCountInfo entries. onPrepare
 * hands that list to handlerMgr.likeRecommendedFilms. onComplete sends 2603 on success or 2604
 * with an error code. The response body is not read, so the outcome rests only on ackOk and
 * resultOk.
 */
package com.welnolio.unitevideo.Engine.Business.StartApp;

import com.welnolio.unitevideo.Data.resstate.ResCountInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiStartSetInterestRes extends BusinessNetBase {

    private List<ResCountInfo> interestResList = new ArrayList<ResCountInfo>();

    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        setCheckData(false);
        try {
            // getJSONArray throws when res_list is missing, which is caught below and leaves the
            // list empty; the request is still sent.
            JSONArray dataArray = object.getJSONArray("res_list");

            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                ResCountInfo info = new ResCountInfo();
                // A missing or non-numeric type or res_id throws and stops the loop, keeping only
                // earlier entries: with three entries where the second lacks res_id, only the
                // first is sent.
                info.type = jsonObject.getInt("type");
                info.resId = jsonObject.getInt("res_id");
                interestResList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.likeRecommendedFilms(getBusiId(), interestResList);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(ackOk){
            if(resultOk){
                // The success event carries no data beyond the business id and 0.
                eventMgr.sendEvent(2603,
                        EventParams.setEventParams(getBusiId(), 0));
            }else{
                eventMgr.sendEvent(2604,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        }else{
            eventMgr.sendEvent(2604,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
    }
}
