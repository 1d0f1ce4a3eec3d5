/*
 * Watches the device's network type along two paths: a NetworkChangeMonitor callback and a timer
 * business that fires every 5 seconds, on which the type is polled through NetworkUtils. The
 * operation in the start packet picks what onPrepare does: 1 creates the monitor and starts the
 * timer, and 2 unregisters the monitor and stops the timer. Both paths store the type in
 * currentNetwork, send event 1601 with it and re-dispatch this business with the DB thread id.
 * onRefresh copies currentNetwork into the app data store.
 */
package com.welnolio.unitevideo.Engine.Business.Network;

import android.support.annotation.CallSuper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.network.NetworkChangeMonitor;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiNetworkMonitor extends BusinessBase implements EventListener,NetworkChangeMonitor.NetworkChangeListener{
    public static final String TAG = "BusiNetworkMonitor";

    /**
     * Read from the "opration" key of the start packet, 0 when absent; any value other than 1 or 2
     * makes onPrepare do nothing beyond the base step.
     */
    private int operation;

    private NetworkChangeMonitor networkMonitor;
    /**
     * Starts as NETWORK_NULL, so the first timer poll that sees any other type counts as a change
     * and is reported.
     */
    private NetworkType currentNetwork = NetworkType.NETWORK_NULL;

    /**
     * Id of the timer business; -1 means no id was taken, and stopTimer then sends nothing.
     */
    private int timerBusiId = -1;

    public BusiNetworkMonitor(){
        super();
    }

    @Override
    public void init() {
        // Event 4 is acted on only when its busiId matches timerBusiId, so events of other
        // businesses are ignored.
        eventMgr.registerEvent(4, this);
    }

    @Override
    public void release() {
        eventMgr.unregisterEvent(4, this);
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        operation = busiData.optInt("opration");
        return true;
    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        if(operation == 1){
            // The monitor is reused by later start operations until a stop drops it.
            if(networkMonitor == null){
                networkMonitor = new NetworkChangeMonitor(FilmtalentApplication.getAppContext());
                networkMonitor.setListener(this);
            }
            // poll the network type every 5 seconds as well
            timerBusiId = startTimer(5000);
            // Start results are set for the main thread, while the stop branch below sets the
            // cleanup thread.
            setResultThreadId(EngineManager.THREAD_MAIN);
        }
        else if(operation == 2){
            if(networkMonitor != null){
                networkMonitor.unregister();
                // Drop the unregistered monitor so the next start operation creates a registered one.
                networkMonitor = null;
            }
            stopTimer(timerBusiId);
            setResultThreadId(EngineManager.THREAD_CLEANUP);
        }


    }

    @Override
    @CallSuper
    public void onRefresh() {
        super.onRefresh();
        AppDataApi appData = (AppDataApi)FilmtalentApplication.queryPlugin(ManagerTags.APP_DATA_MGR_TAG);
        // Stores whatever type the last change path recorded, then sets the main thread as the
        // finish thread.
        appData.setNetworkType(currentNetwork);
        setFinishThreadId(EngineManager.THREAD_MAIN);

    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {

        if(4 == eventId){
            if(timerBusiId == eventParams.busiId){
                NetworkType currNetwork = NetworkUtils.getNetworkType(FilmtalentApplication.getAppContext());
                // A poll reports only a change, so polls that see the same type send nothing;
                // onNetworkChanged reports on every callback, even one with an unchanged type.
                if(!currNetwork.equals(currentNetwork)){
                    currentNetwork = currNetwork;
                    eventMgr.sendEvent(1601, EventParams.setEventParams(-1,0,0,currNetwork));
                    engineMgr.dispatchBusi(this,EngineManager.THREAD_DB);
                }
            }

        }

    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        currentNetwork = currNetwork;
        eventMgr.sendEvent(1601, EventParams.setEventParams(-1,0,0,currNetwork));
        engineMgr.dispatchBusi(this,EngineManager.THREAD_DB);
    }

    /**
     * Builds a type 3 packet with "type" 1 and the interval in milliseconds, then returns the id
     * it was built for. If building the packet throws after the id is taken, that id is still
     * returned.
     */
    public int startTimer(int interval){
        JSONObject[] jsonBusi;
        int busiId = -1;
        try {
            busiId = engineMgr.nextBusiId();
            jsonBusi = BusiProtocol.newBusiPacket(busiId, 3);
            jsonBusi[1].put("type", 1);
            jsonBusi[1].put("interval", interval);
            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    public void stopTimer(int busiId){
        JSONObject[] jsonBusi;
        // -1 means no timer id was taken, so no packet with "type" 2 is built.
        if(busiId != -1){
            try {
                jsonBusi = BusiProtocol.newBusiPacket(busiId, 3);
                jsonBusi[1].put("type", 2);
                engineMgr.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
