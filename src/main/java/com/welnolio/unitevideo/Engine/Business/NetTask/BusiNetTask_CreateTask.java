/*
 * Creates a net task for caching (type 2) or, for any other type, for playback, and reports its id
 * and proxy URL with event 1551. onPrepare builds the media URL, optionally deletes the old task
 * by hash, and calls createTask, which fills taskId and proxyUrl. A cache task then has
 * downloading switched on when the result code is 6145 or less; a playback task becomes the
 * current play task. onRefresh updates the cache record, and onComplete sends the event.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.App.constants.ServerConfig;
import android.os.Bundle;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONObject;

public class BusiNetTask_CreateTask extends BusiNetTaskBase{
    private final String logTag = "BUSINETTASK_CREATETASK";
    /**
     * createTask writes the task id and proxy URL into these buffers, and onComplete sends
     * whatever they hold.
     */
    StringBuffer taskId         = new StringBuffer();
    StringBuffer proxyUrl       = new StringBuffer();
    boolean deleteBeforeCreate = false;
    boolean playCacheTask      = false;
    @Override
    public boolean startBusi(JSONObject para)
    {
        super.startBusi(para);
        deleteBeforeCreate =  para.optBoolean("delbeforecreate", false);
        playCacheTask = para.optBoolean("playcachetask", false);
        return true;
    }

    @Override
    public void onPrepare()
    {
        super.onPrepare();
        String 	realUrl;
        // With a vid, the URL is built from the server URL. For example, vid "abc" with resolution
        // 2 gives .../media/abc_2_0.m3u8 for type 1 without playcachetask, and
        // .../media/abc_2.m3u8 otherwise. Without a vid, the request url is used as given.
        if(!vid.isEmpty()) {
            if (taskType == 1 && !playCacheTask) {
                realUrl = String.format(ServerConfig.getServerUrl() + "/media/%s_%d_0.m3u8", vid, resolution);
            } else {
                realUrl = String.format(ServerConfig.getServerUrl() + "/media/%s_%d.m3u8", vid, resolution);
            }
        }else{
            realUrl = url;
        }
        // The old task is deleted only when delbeforecreate is set and a hash was given.
        if (deleteBeforeCreate && this.hash.length() > 0){
            netTaskManager.delTask(this.hash);
        }
        // createTask receives both the request url and the resolved realUrl.
        resultCode = netTaskManager.createTask(url, realUrl, taskType, taskId, proxyUrl);
        if (taskType == 2){
            if (6145 >= resultCode){
                netTaskManager.setTaskDownload(taskId.toString(), true);
            }
        }else {
            // A playback task is recorded as the current play task, starting at progress 0.
            DownloadTask cacheTask = new DownloadTask();
            cacheTask.fileId = this.fileId;
            cacheTask.url  = this.url;
            cacheTask.filmTaskId = this.taskId.toString();
            cacheTask.vid = this.vid;
            cacheTask.fid  = this.fid;
            cacheTask.resolution = this.resolution;
            cacheTask.cacheProgress = 0;
            cacheTask.vtype      = this.videoType;
            cacheTaskManager.setCurPlayTask(cacheTask);
        }
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        if (taskType == 2){
            // A result above 6145 sets the cache record to state 3 instead of linking the new task
            // id to it.
            if (6145 >= resultCode) {
                cacheTaskManager.setCurCachingTask(cacheId, taskId.toString());
            }else cacheTaskManager.updateTaskState(cacheId, 3);

            if(deleteBeforeCreate) {

                // After a delete-and-recreate, the record takes the cache location currently
                // stored by BusiModCachePath, or 1 if none is stored.
                ConfigManager  configApi = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
                int cacheMod = configApi.getInt(PrefKeys.netCache, 1);
                cacheTaskManager.updateTaskSdCardFlag(cacheId, cacheMod);
            }
        }
    }
    @Override
    public void onComplete()
    {
        super.onComplete();
        Bundle data = new Bundle();
        data.putString("proxyUrl", proxyUrl.toString());
        data.putString("taskId", taskId.toString());
        eventMgr.sendEvent(1551, EventParams.setEventParams(getBusiId(), cacheId,1, this.taskId.toString(), data));
    }
}
