/*
 * Deletes one film card by id. startBusi reads film_list_id, onPrepare calls
 * handlerMgr.deleteFilmList, and onComplete posts 1314 on success or 1315 with an error code. The
 * reply body is not read, since parseData is empty.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除片单
 */
public class BusiDelFilmCard extends BusinessNetBase {

    private int filmListId;
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setCheckData(false);
        // A missing film_list_id becomes 0 and the request is still sent, because startBusi always
        // returns true.
        filmListId = busiData.optInt("film_list_id");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.deleteFilmList(getBusiId(), filmListId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                eventMgr.sendEvent(1314, EventParams.setEventParams(getBusiId(), 0, 0, 0));
            }else{

                // "ERR_OBJECT_DELETE_INVALID" maps to 622; any other reason maps to 514.
                if(reason.equals("ERR_OBJECT_DELETE_INVALID")){
                    eventMgr.sendEvent(1315, EventParams.setEventParams(getBusiId(), 622));
                }else{
                    eventMgr.sendEvent(1315, EventParams.setEventParams(getBusiId(), 514));
                }

            }

        }
        else
        {
            eventMgr.sendEvent(1315, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {

    }
}
