/*
 * Base for businesses that fetch from the server with no local cache. handleAck checks the
 * server's ok flag, passes the data object to parseData, and maps a server-error reason to its own
 * error id. resStateMgr is set only by init, so it stays null until init runs.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.core.EngineManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessNetBase extends BusinessBase {

    protected LocalStore resStateMgr;
    private boolean checkData = true;
    protected boolean resultOk;
    protected String reason;

    @Override
    public void init() {
        resStateMgr = (LocalStore)FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
    }

    /** Calling super version. */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Finish becomes THREAD_ACK here and stop becomes THREAD_CLEANUP below; the start, result
        // and error stages keep the base values.
        setFinishThreadId(EngineManager.THREAD_ACK);
    }

    /** Calling super version. */
    @Override
    public void onComplete() {
        super.onComplete();
        setStopThreadId(EngineManager.THREAD_CLEANUP);
    }

    /** Calling super version. */
    @Override
    public void handleAck(String ackData) {
        super.handleAck(ackData);

        if (ackOk && null == this.ackData) {
            ackOk = false;
            errorId = 518;
        }
        if (ackOk) {
            try {
                // getBoolean throws when ok is missing or not a boolean, and the catch then fails
                // the business with 518.
                resultOk = this.ackData.getBoolean("ok");
                if (resultOk) {
                    JSONObject data = this.ackData.optJSONObject("data");
                    if (checkData) {
                        if (null == data) {
                            BusinessLog.warnBusi("BusinessNetBase", "lose data.", this);
                            throw new JSONException("lose data.");
                        }
                        parseData(data);
                    } else {
                        parseData(this.ackData);
                    }
                } else {
                    // A failed reply must carry a reason. Only ERR_SERVER_ERROR changes the
                    // outcome, to ackOk false and errorId 519; any other reason leaves ackOk true
                    // with resultOk false.
                    reason = this.ackData.getString("reason");
                    handleServerError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ackOk = false;
                errorId = 518;
            }
        }
        // Set after parsing, whether the ack succeeded or not, replacing the THREAD_ACK set by the
        // base class.
        setAckThreadId(EngineManager.THREAD_DB);
    }

    private void handleServerError() {
        if ("ERR_SERVER_ERROR".equals(reason)) {
            ackOk = false;
            errorId = 519;
        }
    }

    protected abstract void parseData(JSONObject data) throws JSONException;

    /**
     * With checking off, parseData receives the whole ack_data, and a missing data object is not
     * an error.
     */
    protected void setCheckData(boolean isCheck) {
        this.checkData = isCheck;
    }
}
