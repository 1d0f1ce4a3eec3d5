/*
 * Deletes an article on the server. startBusi requires "del_id" and fails without it, and
 * onPrepare sends handlerMgr.deleteArticle tagged with this business id. onComplete sends event
 * 138 on success. On failure it sends event 139 with 622 for ERR_OBJECT_DELETE_INVALID, 514 for
 * other reasons, or the base errorId when no acknowledgement arrived.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiDelArticle extends BusinessNetBase {

    private String delId;

    @Override
    public boolean startBusi(JSONObject jsData) {
        super.startBusi(jsData);

        this.setCheckData(false);

        boolean ok = true;
        try {
            // getString throws when "del_id" is absent, and startBusi then returns false.
            this.delId = jsData.getString("del_id");
        } catch (JSONException e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    @Override
    protected void parseData(JSONObject jsData) throws JSONException {
        // get nothing.
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        this.handlerMgr.deleteArticle(this.getBusiId(), this.delId);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (this.ackOk) {
            if (this.resultOk) {
                this.eventMgr.sendEvent(138, EventParams.setEventParams(this.getBusiId(), 0));
            } else {
                if (this.reason.equals("ERR_OBJECT_DELETE_INVALID")) {
                    this.eventMgr.sendEvent(139, EventParams.setEventParams(getBusiId(), 622));
                } else {
                    this.eventMgr.sendEvent(139, EventParams.setEventParams(getBusiId(), 514));
                }
            }
        } else {
            this.eventMgr.sendEvent(139, EventParams.setEventParams(getBusiId(), this.errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (this.ackOk) {
            if (!this.resultOk) {
            }
        }
    }
}
