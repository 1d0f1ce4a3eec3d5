/*
 * Keeps the app's start-page image up to date through chained sub-businesses. startBusi launches a
 * config request (type 304), whose answer arrives as event 352 or 353, the events BusiGetStartCfg
 * sends. handleEventData either ends the run when there is no image or moves on to THREAD_ACK.
 * onComplete skips the download when the cached URL, MD5 and file still match, and otherwise
 * starts a download (type 120). Its event 60 supplies the saved path, and onRefresh checks the
 * file's MD5 before writing the config. Every event is matched against the stored sub-business
 * ids.
 */
package com.welnolio.unitevideo.Engine.Business.StartApp;

import android.os.Bundle;

import com.welnolio.unitevideo.App.AppConfig.PathConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.FileBytesReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiStartApp extends BusinessBase implements EventListener {

    private String title;
    private String imageUrl;
    private String introUrl;
    private String imageMd5;

    private String imagePath;

    /**
     * -1 until the sub-business is started, so events for unrelated businesses never match.
     */
    private int startCfgBusiId = -1;
    private int imageBusiId = -1;
    private ConfigManager cfgManager;

    public BusiStartApp(){
        cfgManager = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
    }

    @Override
    public void init() {
        eventMgr.registerEvent(352, this);
        eventMgr.registerEvent(353,this);
        eventMgr.registerEvent(60, this);
        eventMgr.registerEvent(61,this);
    }

    @Override
    public void release() {
        eventMgr.unregisterEvent(352,this);
        eventMgr.unregisterEvent(353,this);
        eventMgr.unregisterEvent(60,this);
        eventMgr.unregisterEvent(61,this);
    }


    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        requestStartCfg();
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // imagePath is only set by onImagePathReceived, so this runs after a finished download and
        // does nothing otherwise.
        if(null!=imagePath && !imagePath.isEmpty()){
            //download complete, check md5 and save the start page config
            if (FileBytesReader.checkMd5(imageMd5, imagePath)) {
                cfgManager.putString(PrefKeys.startPageImgPath, imagePath);
                cfgManager.putString(PrefKeys.startPageTitle, title);
                cfgManager.putString(PrefKeys.startPageImage, imageUrl);
                cfgManager.putString(PrefKeys.startPageIntro, introUrl);
                cfgManager.putString(PrefKeys.startPageImgMd5, imageMd5);
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // An empty or null URL skips the cache check and falls through to the download below.
        if(null!=imageUrl && !imageUrl.isEmpty()) {
            //check image file is exist and md5 is equal or not
            String cachedImgUrl = cfgManager.getString(PrefKeys.startPageImage, "");
            String cachedImgPath = cfgManager.getString(PrefKeys.startPageImgPath, "");
            String cachedImgMd5 = cfgManager.getString(PrefKeys.startPageImgMd5, "");
            //there has cached the image path
            if (!cachedImgUrl.isEmpty() && !cachedImgPath.isEmpty() && !cachedImgMd5.isEmpty()
                    && imageUrl.equals(cachedImgUrl) && imageMd5.equals(cachedImgMd5)) {
                // image address is same and image md5 is same, check the cached file's md5
                if (FileBytesReader.checkMd5(imageMd5, cachedImgPath)) {
                    // Stopping at cleanup ends the run here without a download or any preference
                    // changes.
                    setStopThreadId(EngineManager.THREAD_CLEANUP);
                    return;
                }
            }
        }

        String imageSuffix = FileBytesReader.getFileSuffix(imageUrl);
        // The current time in milliseconds names the file, so each download gets a new path; for
        // example, 12345 and a suffix of png give appStartImageDir/12345.png.
        String fileName = System.currentTimeMillis() + "";
        String savePath = PathConfig.appStartImageDir + "/" + fileName + "." + imageSuffix;
        downloadStartImage(imageUrl, savePath);
        // The run stops on the main thread and waits for the download events, which dispatch it
        // again.
        setStopThreadId(EngineManager.THREAD_MAIN);
    }

    @Override
    public void EventNotify(int runningId,EventParams params) {
        if(352==runningId && params.busiId==startCfgBusiId){
            handleEventData(params);

        }else if(353==runningId && params.busiId==startCfgBusiId){
            handleEventData(params);
        }
        else if(60==runningId && params.busiId==imageBusiId){
            onImagePathReceived(params);
        }else if(61==runningId && params.busiId==imageBusiId){
            // Download failure (61) ends the run without touching the saved preferences.
            engineMgr.dispatchBusi(this,EngineManager.THREAD_CLEANUP);
        }
    }

    private void handleEventData(EventParams params){
        Bundle data = params.getData();
        // A null Bundle comes from the 353 error event, which carries only an error code.
        if(null==data){
            // With no usable config, the saved image path is blanked before cleanup, while the
            // other start-page keys are left as they were.
            cfgManager.putString(PrefKeys.startPageImgPath, "");
            engineMgr.dispatchBusi(this,EngineManager.THREAD_CLEANUP);
        }else {
            title = data.getString("title");
            imageUrl = data.getString("image_url");
            introUrl = data.getString("intro_url");
            imageMd5 = data.getString("img_md5");
            if(null==imageUrl || imageUrl.isEmpty()){
                cfgManager.putString(PrefKeys.startPageImgPath, "");
                engineMgr.dispatchBusi(this,EngineManager.THREAD_CLEANUP);
            }else{
                // A non-empty URL continues to THREAD_ACK, where onComplete decides between the
                // cache and a download.
                engineMgr.dispatchBusi(this,EngineManager.THREAD_ACK);
            }
        }
    }

    private void onImagePathReceived(EventParams params){
        imagePath = (String)params.obj;
        // THREAD_DB leads to the MD5 check and save in onRefresh.
        engineMgr.dispatchBusi(this,EngineManager.THREAD_DB);
    }

    private void requestStartCfg(){
        try {
            startCfgBusiId = engineMgr.nextBusiId();
            // The id is stored before the packet is started so EventNotify can recognise the
            // reply.
            JSONObject[] newBusi = BusiProtocol.newBusiPacket(startCfgBusiId, 304);
            engineMgr.startBusi(newBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downloadStartImage(String downUrl,String path){
        try {
            // Overwritten on each call, so only the latest download's events are followed.
            imageBusiId = engineMgr.nextBusiId();
            JSONObject[] newBusi = BusiProtocol.newBusiPacket(imageBusiId, 120);
            newBusi[1].put("url", downUrl);
            newBusi[1].put("path", path);
            engineMgr.startBusi(newBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
