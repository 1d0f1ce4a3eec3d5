/*
 * Starts other business operations instead of making a request of its own. startBusi queues three
 * new operations with protocol codes 301, 302 and 303, each under a fresh id from
 * engineMgr.nextBusiId(), and then sets its own start thread to EngineManager.THREAD_CLEANUP. The
 * other overrides only defer to the base class.
 */
package com.welnolio.unitevideo.Engine.Business.ServerCfg;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetServerCfg extends BusinessBase {
    
    
    @Override
    public void init() {
        
    }

    @Override
    public void release() {
        
    }

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        loadStartCfg();
        loadMainCfg();
        loadExtraCfg();
        // This is set after the three operations have been started.
        setStartThreadId(EngineManager.THREAD_CLEANUP);
        return true;
    }

    @Override
    public void handleAck(String data) {
        super.handleAck(data);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
    }


    private void loadStartCfg() {
        try {
            // Only the first packet of the returned array is started; a JSONException is printed
            // and does not stop the next load from running.
            JSONObject[] jsStart =  BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 301);
            engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMainCfg() {
        try {
            // Same pattern as loadStartCfg, with code 302.
            JSONObject[] jsStart =  BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 302);
            engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadExtraCfg() {
        try {
            // Same pattern as loadStartCfg, with code 303.
            JSONObject[] jsStart =  BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 303);
            engineMgr.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
