/*
 * Refreshes the web plugin files for articles. onPrepare copies the bundled article HTML template
 * into the article directory, then starts a download business for detail.js from the server. Each
 * download's business id is remembered in pendingPaths. EventNotify counts the 60 or 61 events
 * whose id matches, and once the count equals the number of pending downloads it clears the map
 * and dispatches this business to cleanup. init must have registered the listeners before
 * onPrepare starts downloads, and release removes them.
 */
package com.welnolio.unitevideo.Engine.Business.StartApp;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.App.AppConfig.PathConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.dex.DexLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiStarUpdateWebPlugins extends BusinessBase implements EventListener {
    /**
     * Maps each started download's business id to its target path; only events for these ids are
     * counted.
     */
    private Map<Integer,String> pendingPaths = new HashMap<Integer,String>();
    /**
     * Compared with pendingPaths.size(); with the single detail.js download, the first matching
     * event brings it to 1 and finishes the business.
     */
    private int completedCount = 0;

    @Override
    public void init() {
        eventMgr.registerEvent(60, this);
        eventMgr.registerEvent(61,this);
    }

    @Override
    public void release() {
        eventMgr.unregisterEvent(60,this);
        eventMgr.unregisterEvent(61,this);
    }

    @Override
    public void EventNotify(int runningId,EventParams params) {
        // Both event numbers are treated as a finished download, so a download that ends with 61
        // still lets the business reach cleanup.
        if(60==runningId || 61==runningId){
            if(pendingPaths.containsKey(params.busiId)){
                completedCount++;
                if(completedCount==pendingPaths.size()){
                    // Clearing the map makes later events with the same ids no longer match.
                    pendingPaths.clear();
                    engineMgr.dispatchBusi(this,EngineManager.THREAD_CLEANUP);
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        //article默认content 文件
        String path=PathConfig.articleDir;
        String assetPath="artical_content.html";
        String articleContentPath=path + "/" + assetPath;
        // The template comes from the app assets, so it is present locally even if the download
        // below fails.
        DexLoader.copyAsset(FilmtalentApplication.getAppContext(),assetPath,articleContentPath);

        String articleDetailUrl = ServerConfig.getServerUrl() + "/plugins/android/detail.js";
        // path is reused: it now names detail.js inside the article directory, next to the copied
        // template.
        path = path + "/detail.js";
        downloadPlugin(articleDetailUrl,path);
    }

    private void downloadPlugin(String downUrl,String path){
        int busiId = engineMgr.nextBusiId();
        try {
            // The url and path go into the second packet object, and the first object is
            // serialized and started; business type 120 is the same download request BusiStartApp
            // uses.
            JSONObject[] newBusi = BusiProtocol.newBusiPacket(busiId, 120);
            newBusi[1].put("url", downUrl);
            newBusi[1].put("path", path);
            engineMgr.startBusi(newBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recorded even when building the packet threw, so the id is still expected to finish.
        pendingPaths.put(busiId,path);
    }
}
