/*
 * Fetches the account configuration, the SMS error limit and the daily SMS cap. Success sends
 * event 350 with the values packed in a ListInfo; failure sends 351 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.ServerCfg;

import com.welnolio.unitevideo.Data.list.ListInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiServerAccountCfg extends BusinessNetBase {
    
    private ListInfo accountCfg;

    @Override
    public boolean startBusi(JSONObject data) { 
        super.startBusi(data);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataJsons) throws JSONException { 
        accountCfg = new ListInfo();
        
        // ListInfo fields are reused here: page holds sms_max_err_times and pageSize holds
        // max_sms_per_day, so receivers of event 350 must read them that way. getInt makes both
        // keys required.
        accountCfg.page = dataJsons.getInt("sms_max_err_times");
        accountCfg.pageSize  = dataJsons.getInt("max_sms_per_day");
    }

    @Override
    public void onPrepare() { 
        super.onPrepare();
        handlerMgr.getAccountConfig(this.getBusiId());
    }
    
    @Override
    public void onComplete() { 
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                // The ListInfo is the fourth event parameter.
                eventMgr.sendEvent(350, EventParams.setEventParams(getBusiId(), 0, 0, accountCfg));
            } else {
                eventMgr.sendEvent(351, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(351, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() { 
        super.onRefresh();
        if (ackOk) {
            if (resultOk) {
                
            } else {
                
            }
        } else {
            
        }
    }
}
