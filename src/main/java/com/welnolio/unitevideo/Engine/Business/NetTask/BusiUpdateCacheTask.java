/*
 * Drives the offline cache download queue. A worker thread, started by a start request, polls at a
 * fixed interval. While list updating is on, no add or query request is outstanding and the
 * network library is ready, it sets needStartNextTask and dispatches this business; onRefresh
 * consumes that flag and sends either an add request (957) for the next waiting task or a URL
 * query (953) for the running one. Replies and status events come back through EventNotify, which
 * frees the queue, turns updating on or off as the network type and mobile-download setting
 * change, and routes task status (400-402) and URL results (172/173) to handlers that update task
 * state, retry, report statistics and warn playback. A list-update event moves state from 3 to 4
 * in onRefresh by snapshotting the task list; the worker then checks that snapshot for finished
 * tasks and returns state to 5.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import android.os.Bundle;
import android.widget.Toast;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.net.TaskInfo;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理缓存队列逻辑
 * <p> 1. 启动缓存的下载线程，通过网络返回的KV信息，判断播放、缓存任务有否完成
 *     2. 根据配置，执行4G(其他网络)缓存等相关处理
 */

public class BusiUpdateCacheTask extends BusinessBase implements EventListener{

    /**
     * 运行缓存所需的网络库
     */
    private static INetTask netTaskManager;
    /**
     * 更新缓存 与缓存相关数据管理
     * */
    private static TaskManager cacheTaskManager;


    /**
     * 缓存统计
     * */
    private static StatisticsEvents statisticsManager;

    /**
     * 用于缓存任务更新的线程. 该线程定时检查任务完成状态，并在可以时调度下一个任务.
     * */
    private Thread workerThread = null;
    /**
     * Worker loop body. It reads state, stopFlag, listUpdateEnabled and requestIdle, which are
     * also written by EventNotify, onRefresh and onPrepare.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once per worker start, before the first poll.
            netTaskManager.cleanCache();
            try {
                while(!stopFlag){
                    // Only onRefresh sets state 4, after it takes a fresh snapshot. Switching to 5
                    // before the check means each snapshot is checked a single time, until a 1565
                    // event asks for a new one.
                    if(BusiUpdateCacheTask.this.state == 4){//可以更新缓存列表
                        state = 5;//正在更新缓存
                        checkFinishedTasks();
                    }
                    // All three gates must hold. requestIdle is false from the moment
                    // startNextTask sends a request until EventNotify sees the matching 1555 or
                    // 1557 reply, so the worker asks for no new request while one is pending; a
                    // 1571 event bypasses this check.
                    if (listUpdateEnabled && requestIdle && netTaskManager.isNetLibInit()){
                        needStartNextTask = true; //准备下一轮的任务下发
                        engineMgr.dispatchBusi(BusiUpdateCacheTask.this, EngineManager.THREAD_DB);
                    }
                    // intervalMs is whatever the last start request set, so the poll period can
                    // change between runs.
                    Thread.sleep(intervalMs);
                }
            } catch (InterruptedException e) {
                // The interrupt from onPrepare's stop path lands here during the sleep and ends
                // the loop; without it the loop ends at the next check of stopFlag.
                e.printStackTrace();
            }
            //结束线程
            BusiUpdateCacheTask.this.sendStorageAction(16, 0);
        }

    };

    //缓存任务操作类型
    private static final int TARGET_START_UPDATE = 1;//启动缓存更新

    /**
     * 业务启动请求消息的KEY值*/
    private static final String BUSI_KEY_OPERATION = "opration";
    /**
     * Key for the poll period in milliseconds, read only when operation is 1.
     */
    private static final String BUSI_KEY_INTERVAL = "interval";
    /**
     * 操作，1启动更新，其他值停止更新
     */
    private int operation = TARGET_START_UPDATE;
    /**
     * Default poll period, replaced by startBusi on each start request.
     */
    private int intervalMs = 1000;
    /**
     * 同时最多运行个数
     */
    private int maxRunningTasks = 1;
    
    /**
     * Cleared just before the worker starts and set on a stop request; the worker checks it once
     * per interval.
     */
    private boolean stopFlag = false;
    /**
     * 仅记录上次添加或查询过程中一次只能执行一个的缓存操作
     * */
    private int addTaskBusiId;
    /**
     * Only the latest id of each kind is kept, together with addTaskBusiId. A reply whose id
     * matches neither stored id does not reset requestIdle.
     */
    private int queryTaskBusiId;
    /**要开始下一轮任务调度*/
    private boolean needStartNextTask;
    /**
     * 标识当前没有未回应的添加/查询请求，可以启动下一个任务*/
    private boolean requestIdle;
    /**当前网络类型*/
    private NetworkType curNetworkType;
    /**记录更新列表开关*/
    private boolean listUpdateEnabled;
    /**更新后任务ID; <=0：表示全部更新后处理;>0:按父子处理*/
    private int targetChildId;
    /**列表检查状态: 3需要获取列表快照，4可以检查完成状态，5空闲*/
    private int state;
    /**BusiId调用与BusiId的映射关系
     * 根据busi ID找到发起重启并需回调的缓存ID*/
    HashMap<Integer, Integer> busiIdToCacheId;
    //state 4下对缓存快照
    private List<DownloadTask> taskSnapshot;


    /**
     * The three managers are static, so only the first instance looks them up. Fields start idle:
     * no pending request, updating off, state 5 with no snapshot, and network NULL, so the
     * onNetworkChanged call in onPrepare registers a change for any connected network.
     */
    public BusiUpdateCacheTask(){
        if (netTaskManager == null){
            netTaskManager = (INetTask) FilmtalentApplication.queryPlugin(ManagerTags.NET_TASK_MGR_TAG);
        }
        if (cacheTaskManager == null){
            cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin(ManagerTags.CACHE_TASK_MGR_TAG);
        }

        if (statisticsManager == null) {
            statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin(ManagerTags.STATISTICS_MGR_TAG);
        }
        requestIdle = true;
        curNetworkType = NetworkType.NETWORK_NULL;
        listUpdateEnabled = false;
        targetChildId = -1; 
        state = 5;
        busiIdToCacheId = new HashMap<Integer, Integer>();
       taskSnapshot = null;
       needStartNextTask = false;
    }

    //region EventListener
    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        // The busi id check comes first, so an event carrying the id of the latest add or query
        // request is handled only by this switch; types other than 1555 and 1557 with such an id
        // are dropped.
        if (eventParams.busiId == addTaskBusiId || eventParams.busiId == queryTaskBusiId){
            //添加、查询任务的回应，转发后继续下一条处理
            switch (eventType) {
                // Replies to the add (1555) and query (1557) requests are reposted as 1559 and
                // 1558, and requestIdle lets the next poll go ahead.
                case 1555:
                    eventMgr.postEvent(1559, eventParams);
                    requestIdle = true;
                    break;

                case 1557:
                    eventMgr.postEvent(1558, eventParams);
                    requestIdle = true;
                    break;
            }
        } else if (400 <= eventType && eventType <= 402) {
            onTaskStatusEvent(eventType, eventParams);
        } else if (1601 == eventType) {
            // obj carries the new NetworkType; onNetworkChanged ignores it when it equals the
            // stored one.
            NetworkType curNetwork  = (NetworkType)eventParams.obj;
            onNetworkChanged(curNetwork);
        } else if (1651 == eventType) {
            // On a mobile connection the offlineAutoDownload setting is applied at once. On WiFi
            // or with no network, nothing changes here and the setting is read again at the next
            // network change.
            if (curNetworkType != NetworkType.NETWORK_NULL && curNetworkType != NetworkType.NETWORK_WIFI) {
                boolean bCachein4G = ((ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG)).getBoolean(PrefKeys.offlineAutoDownload, false);
                if (bCachein4G) {
                    setListUpdateEnabled(true);
                } else if (listUpdateEnabled) {
                    setListUpdateEnabled(false);
                    // The same storage action 16 is sent wherever updating is switched off and
                    // when the worker exits.
                    sendStorageAction(16, 0);
                }
            }
        } else if (1565 == eventType){
            //缓存列表更新
            targetChildId = eventParams.arg1;
            // On the dispatched pass, onRefresh sees state 3 and snapshots the whole list when
            // arg1 <= 0, or that child's list otherwise.
            state = 3;//需要重新获取列表快照
            engineMgr.dispatchBusi(this, EngineManager.THREAD_DB);
        } else if (173 == eventType || 172 == eventType){
            // 172 is passed on as the success result, 173 as the failure.
            onTaskUrlResult(172 == eventType, eventParams);
        } else if (1567 == eventType){
            int optstorage = eventParams.arg1;
            // An arg1 of 2 selects the SD-card message, and the same value goes on as optstorage.
            showToast(optstorage == 2 ? R.string.yf_common_err_sd_nospace : R.string.yf_common_err_nospace);
            sendStorageAction(32, optstorage);
        } else if (1568 == eventType){
            int optstorage = eventParams.arg1;
            sendStorageAction(256, optstorage);
        } else if (1571 == eventType){
             // Asks onRefresh to send the next request without waiting for the worker's gates.
             needStartNextTask = true;
             engineMgr.dispatchBusi(this, EngineManager.THREAD_DB);
        } else if (1572 == eventType) {
            if (null != eventParams.obj) {
                DownloadTask cacheInfo = (DownloadTask) eventParams.obj;
                // onTaskStatusEvent posts this event for a retryable failure, with the task in
                // obj.
                sendRetryTask(cacheInfo);
            }
        }
    }

    //endregion

    //region override BusinessBase

    @Override
    public void init(){
        // Registers every event type EventNotify handles; release unregisters the same list in the
        // same form.
        eventMgr.registerEvent(1557, this);
        eventMgr.registerEvent(1555, this);
        eventMgr.registerEvent(402, this);
        eventMgr.registerEvent(1601, this);
        eventMgr.registerEvent(1651, this);
        eventMgr.registerEvent(400, this);
        eventMgr.registerEvent(401, this);
        eventMgr.registerEvent(402, this);
        eventMgr.registerEvent(1567, this);
        eventMgr.registerEvent(1568, this);
        eventMgr.registerEvent(1565, this);
        eventMgr.registerEvent(172, this);
        eventMgr.registerEvent(173, this);
        eventMgr.registerEvent(1571, this);
        eventMgr.registerEvent(1572, this);
    }


    @Override
    public void release(){
        eventMgr.unregisterEvent(1557, this);
        eventMgr.unregisterEvent(1555, this);
        eventMgr.unregisterEvent(402, this);
        eventMgr.unregisterEvent(1601, this);
        eventMgr.unregisterEvent(1651, this);
        eventMgr.unregisterEvent(400, this);
        eventMgr.unregisterEvent(401, this);
        eventMgr.unregisterEvent(402, this);
        eventMgr.unregisterEvent(1567, this);
        eventMgr.unregisterEvent(1568, this);
        eventMgr.unregisterEvent(1565, this);
        eventMgr.unregisterEvent(172, this);
        eventMgr.unregisterEvent(173, this);
        eventMgr.unregisterEvent(1571, this);
        eventMgr.unregisterEvent(1572, this);
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // optInt gives 0 when the key is missing, and that counts as a stop request.
        operation = busiData.optInt(BUSI_KEY_OPERATION);
        if (operation == TARGET_START_UPDATE) {
            // intervalMs changes only on start requests; a stop request leaves it as it is.
            intervalMs = busiData.optInt(BUSI_KEY_INTERVAL);
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        
        // The list is loaded before onNetworkChanged, which may read its waiting and running count
        // for the mobile-data toast.
        if (operation == TARGET_START_UPDATE) {
            cacheTaskManager.loadListFromDb();
            NetworkType curNetType = NetworkUtils.getNetworkType(FilmtalentApplication.getAppContext());
            onNetworkChanged(curNetType);//根据网络状态，设置开关
            // stopFlag is reset before the thread starts, so a worker started after a stop does
            // not exit at once.
            stopFlag = false;
            workerThread = new Thread(updateRunnable);
            workerThread.start();
            setResultThreadId(EngineManager.THREAD_MAIN);
        } else {
            // The stop path saves the list and signals the worker; the interrupt wakes it from
            // sleep so it exits without waiting out intervalMs.
            cacheTaskManager.saveListToDb();
            stopFlag = true;
            if (workerThread != null){
                workerThread.interrupt();
            }
            setResultThreadId(EngineManager.THREAD_CLEANUP);
        }
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        // Only a pending snapshot request (state 3) is served. The returned list is copied, so the
        // worker iterates a list that only this code replaces, though the task objects inside are
        // shared with the manager.
        if (state == 3) {
            if (targetChildId <= 0)
            {
                List<DownloadTask> list = cacheTaskManager.getTaskList(1);
                taskSnapshot = new ArrayList<DownloadTask>();
                // A null list leaves an empty snapshot, so the later check finds nothing.
                if (list != null) {
                    taskSnapshot.addAll(list);
                }
            } else {
                List<DownloadTask> list = cacheTaskManager.getChildList(targetChildId, 1);
                taskSnapshot = new ArrayList<DownloadTask>();
                if (list != null) {
                    taskSnapshot.addAll(list);
                }
            }
            state = 4;//可以更新缓存列表
        }

        // The worker or a 1571 event sets this flag; it is cleared first so one pass sends at most
        // one request.
        if (needStartNextTask){ //是否回调时下发下一个任务
            needStartNextTask = false;
            startNextTask();
        }
        setFinishThreadId(EngineManager.THREAD_MAIN);
    }

    /**
     * 开启下一个任务*/
    private void startNextTask(){
        try {
            // With maxRunningTasks at 1, a task is added only when none is running; when one is
            // running, the else branch asks for its URL instead. If nothing runs and nothing
            // waits, no request goes out and requestIdle stays true.
            if (cacheTaskManager.getRunningTaskCnt() < maxRunningTasks) {
                DownloadTask taskInfo = cacheTaskManager.getNextWaitingTask();
                if (taskInfo != null) {
                    requestIdle = false;
                    addTaskBusiId = engineMgr.nextBusiId();
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(addTaskBusiId, 957);
                    jsonBusi[1].put("vid", taskInfo.vid);
                    jsonBusi[1].put("url", taskInfo.url);
                    jsonBusi[1].put("resolution", taskInfo.resolution);
                    // The "cacheid" field carries cacheId; the other places here that pass
                    // a cache id use the same field.
                    jsonBusi[1].put("cacheid", taskInfo.cacheId);
                    jsonBusi[1].put("type", 2);
                    jsonBusi[1].put("hash", taskInfo.filmTaskId);
                    
                    // A task whose SD card file is missing, or one with state 5, is sent with delbeforecreate.
                    if (taskInfo.isSdCardFileMissing() || taskInfo.state == 5) {
                        jsonBusi[1].put("delbeforecreate", true);
                    }
                    
                    engineMgr.startBusi(jsonBusi[0].toString());
                } 
            } else if (cacheTaskManager.getRunningTaskCnt() > 0) {
                // 查询任务对应的url
                DownloadTask taskInfo = cacheTaskManager.getCurCacheTask();
                if (taskInfo != null) {
                    requestIdle = false;
                    // queryTaskBusiId is set before startBusi so that the reply passes
                    // EventNotify's id check.
                    queryTaskBusiId = engineMgr.nextBusiId();
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(queryTaskBusiId, 953);
                    jsonBusi[1].put("hash", taskInfo.filmTaskId);
                    jsonBusi[1].put("cacheid", taskInfo.cacheId);
                    jsonBusi[1].put("type", 2);
                    engineMgr.startBusi(jsonBusi[0].toString());
                }
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }
    //endregion

    private void checkFinishedTasks() {
        List<DownloadTask> listTaskFinish;
        boolean bNeedRefreshUI = false;
        listTaskFinish = taskSnapshot;
        // A one-element array lets taskIsFinished write back its answer. It is preset to true, so
        // a call that leaves it unchanged counts as finished.
        boolean[] isFinish = new boolean[1];
        if (listTaskFinish != null){
            for (DownloadTask info : listTaskFinish) {
                // Collections, tasks already checked and tasks whose SD file is missing are
                // skipped. isFinishedFlag is set before the query, so each task object is asked
                // about once.
                if (!info.isCollection() && !info.isFinishedFlag && !info.isSdCardFileMissing()){
                    info.isFinishedFlag = true;
                    isFinish[0] = true;
                    netTaskManager.taskIsFinished(info.filmTaskId, isFinish);
                    // Example: three eligible tasks, where the second reports false. Only that one
                    // moves to state 5, and a single 1561 event is posted after the loop.
                    if (!isFinish[0]){
                        bNeedRefreshUI = true;
                        cacheTaskManager.updateTaskState(info.cacheId, 5); //缓存失败
                    }

                }
            }
        }
        if (bNeedRefreshUI) {
            eventMgr.postEvent(1561, EventParams.setEventParams(-1, 0));
        }
    }

    /**
     * 网络状态切换，切换4G自动缓存开关
     * @param currNetwork
     */
    private void onNetworkChanged(NetworkType currNetwork) {
        // Nothing happens when the type is unchanged, including the repeated NULL of a first call
        // made with no connection.
        if (currNetwork != curNetworkType) {
            boolean bCachein4G = ((ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG)).getBoolean(PrefKeys.offlineAutoDownload, false);
            // Example: WiFi to 4G with offlineAutoDownload false keeps bNeedPauseAndRun true, so
            // updating is switched off and action 16 is sent. With the setting true, updating
            // stays as it was and the toast shows if tasks wait or run. Losing the connection
            // always pauses.
            if (currNetwork == NetworkType.NETWORK_NULL ||//无网络或从wifi切到其他网络
                (curNetworkType == NetworkType.NETWORK_WIFI && currNetwork != NetworkType.NETWORK_WIFI) ) {
                boolean bNeedPauseAndRun = true;
                if (currNetwork != NetworkType.NETWORK_NULL) {//当前为移动网络
                    bNeedPauseAndRun = !bCachein4G; //设置是否切4G自动缓存
                }
                if (bNeedPauseAndRun) {
                    if (listUpdateEnabled) {
                        setListUpdateEnabled(false);
                        sendStorageAction(16, 0);
                    }
                }
                // The toast fires only while updating stays on over mobile data.
                if (listUpdateEnabled && currNetwork != NetworkType.NETWORK_NULL && cacheTaskManager.getWaiteAndRunCnt() > 0) {
                    showToast(R.string.yf_common_cache_in_4g);
                }
             } else if (currNetwork == NetworkType.NETWORK_WIFI) {
                setListUpdateEnabled(true);
             } else if (currNetwork != NetworkType.NETWORK_NULL) {
                //3,4,5G
                setListUpdateEnabled(bCachein4G);
                // Reached when moving to mobile data from no network or from another mobile type.
                // Updating has just been set to the setting, and the toast warns when it is on and
                // tasks wait or run.
                if (bCachein4G) {
                    int cnt = cacheTaskManager.getWaiteAndRunCnt();
                    if (cnt > 0) {
                        showToast(R.string.yf_common_cache_in_4g);
                    }
                }
             }

            // The type is stored only after the branches, so they compare the old value with the
            // new one; a 1561 event follows every change.
            curNetworkType = currNetwork;
            eventMgr.postEvent(1561, EventParams.setEventParams(-1,0));
        }
    }

    /**
     *
     * @param bQequestOk 请求是否成功
     * @param eventParams arg2:错误码, obj:PublishFileDetail, Bundle 请求数据信息
     */
    private void onTaskUrlResult(boolean bQequestOk, EventParams eventParams){
        if (eventParams != null) {
            Bundle dataRequest = eventParams.getData();
            if (dataRequest != null) {
                int cacheId = 0;
                String taskId = dataRequest.getString("hash");
                // Only sendRetryTask adds entries to this map. For other results cacheId stays 0,
                // and getCacheInfo(0) decides whether a task is found.
                if (busiIdToCacheId != null && busiIdToCacheId.containsKey(eventParams.busiId)){
                    //busiId即映射记录的key
                    cacheId = busiIdToCacheId.get(eventParams.busiId);
                }

                DownloadTask cacheInfo = cacheTaskManager.getCacheInfo(cacheId);
                DownloadTask prevPlayInfo;
                boolean bPlay = false;
                prevPlayInfo = cacheTaskManager.getCurPlayTask();
                // When its hash matches, the playing task takes precedence over the cache lookup,
                // and bPlay routes the outcome to the player as well.
                if (prevPlayInfo != null && taskId.equals(prevPlayInfo.filmTaskId)) {
                    cacheInfo = prevPlayInfo;
                    bPlay = true;
                }

                if (cacheInfo != null) {
                    PublishFileDetail fileInfo = (PublishFileDetail)eventParams.obj;
                    if (bQequestOk && fileInfo != null) {
                        // A changed URL is written to the cache task; the play task's copy is
                        // updated separately when bPlay is set.
                        if (!cacheInfo.url.equals(fileInfo.url)) { //更新url
                            cacheTaskManager.updateTaskURL(cacheId, fileInfo.url);
                        }
                        if (bPlay){
                            cacheTaskManager.updatePlayTaskURL(fileInfo.url);
                        }
                        // 174 forwards the full result whenever cacheInfo shares the playing
                        // task's hash, which bPlay guarantees.
                        if (prevPlayInfo != null && prevPlayInfo.filmTaskId.equals(cacheInfo.filmTaskId)){ //相等说明是当前播放的任务
                            eventMgr.postEvent(174, eventParams);
                        }
                    } else {//失败，统计数据
                        // 1561 is posted only when updateTaskState reports a change, but the
                        // failure is reported to statistics every time.
                        boolean bUpdate = cacheTaskManager.updateTaskState(cacheId, 3);
                        if (bUpdate)
                        {
                            eventMgr.postEvent(1561,  EventParams.setEventParams(getBusiId(), cacheId, 0));
                        }

                        // vtype is 101 unless the task's vtype is 3, in which case category is
                        // reported.
                        int vtype = 101;
                        if (cacheInfo.vtype == 3) {
                            vtype = cacheInfo.category;
                        }
                        // Here arg2 carries the error code, whereas onTaskStatusEvent reports
                        // cacheInfo.errorId.
                        statisticsManager.reportPlayEvent(null, eventParams.arg2, vtype, VideoStatsJson.buildResourceJson(cacheInfo.filmTaskId, cacheInfo.resolution, cacheInfo.url,
                                cacheInfo.vid, "", "" + cacheInfo.cacheProgress, cacheInfo.category, HttpsUtils.getHost(cacheInfo.url)));

                        if (bPlay){
                            // notifyPlayError filters further by error code and by whether the
                            // film is playing.
                            notifyPlayError(cacheInfo.filmTaskId, cacheInfo.errorId, eventParams.getData());
                        }
                    }
                }

            }

        }
    }

    /**
     * 任务状态事件 400-402
     * eventParams.obj: taskID
     */
    private void onTaskStatusEvent(int eventType, EventParams eventParams){
        // The empty default keeps taskId non-null for the equals checks below.
        String taskId = "";
        DownloadTask cacheInfo, prevPlayInfo;
        boolean bPlayTask = false;
        if (eventParams.obj != null) {
            taskId = eventParams.obj.toString();
        }

        // The lookup here is by hash string, unlike the cacheId lookup in onTaskUrlResult.
        cacheInfo = cacheTaskManager.getCacheInfo(taskId);
        prevPlayInfo = cacheTaskManager.getCurPlayTask();
        if (prevPlayInfo != null && taskId.equals(prevPlayInfo.filmTaskId)) {
            // On a hash match the play task's object is used, so errorId, level and the state
            // checks below act on it rather than on the cache entry.
            if (cacheInfo != null) { //同步播放任务的缓存id
                prevPlayInfo.cacheId = cacheInfo.cacheId;
            }
            cacheInfo = prevPlayInfo;  //cache info有可能切换过
            bPlayTask = true;
        }

        if (cacheInfo != null) {
            // errorId is set on every status event before the branches; the failure path reports
            // and forwards this value.
            cacheInfo.errorId = eventParams != null ? eventParams.arg1 : 0x180a;
            if (eventType == 402)
            {
                if (cacheInfo.cacheId > 0) //缓存id合法，继续
                {
                    boolean bFinish = cacheTaskManager.updateTaskState(cacheInfo.cacheId, 4);
                    // The finished task's lengths, as a query (953) stores them: a download that ends
                    // between two queries would keep those of the last one (none for a short one).
                    TaskInfo taskInfo = new TaskInfo();
                    if (6145 >= netTaskManager.queryTask(taskId, taskInfo)) {
                        cacheTaskManager.updateTaskInfo(cacheInfo.cacheId, taskInfo);
                    }
                    if (bFinish) //状态改变才通知列表更新
                    {
                        eventMgr.postEvent(1562, EventParams.setEventParams(getBusiId(), cacheInfo.cacheId, 0)); //通知列表从正在缓存->已完成
                        eventMgr.postEvent(1561,  EventParams.setEventParams(getBusiId(), cacheInfo.cacheId, 0));
                    }
                    int vtype = 101;
                    if (cacheInfo.vtype == 3) {
                        vtype = cacheInfo.category;
                    }
                    // The finish statistic is sent on every 402 with a valid cache id, even when
                    // the state was already 4.
                    statisticsManager.reportTypedEvent(null, vtype, VideoStatsJson.buildResourceRequestJson(cacheInfo.resolution, cacheInfo.url,
                            cacheInfo.vid, "" + cacheInfo.cacheProgress, cacheInfo.category, HttpsUtils.getHost(cacheInfo.url)));
                }
            } else if (eventType == 401)
            {
                if (cacheInfo.cacheId > 0) {
                    // Handled like a 1567 event, except that the storage choice comes from the
                    // task's sdcard field.
                    showToast(cacheInfo.sdcard == 2 ? R.string.yf_common_err_sd_nospace : R.string.yf_common_err_nospace);
                    sendStorageAction(32, cacheInfo.sdcard);
                }
            } else if (eventType == 400)
            {
                // Retries are counted in level, the task's level field. Only when arg2 is 1 and
                // level is below 2 (a root task twice, a child once) it posts 1572, which
                // EventNotify turns into sendRetryTask. Otherwise the failure is reported.
                if (cacheInfo.level < 2 && eventParams.arg2 == 1){
                    // Trace: level 0 with arg2 1 becomes 1 and retries, then becomes 2 and retries
                    // again, and the next failure takes the else branch. The incremented value is
                    // what sendRetryTask sends as retrytime.
                    cacheInfo.level++;
                    eventMgr.postEvent(1572, EventParams.setEventParams(-1, 0, 0, cacheInfo));
                } else {
                    // state 4 still reaches the play-error notice but is not marked failed or
                    // reported.
                    if (cacheInfo.cacheId > 0 && cacheInfo.state != 4)
                    {
                        boolean bUpdate = cacheTaskManager.updateTaskState(cacheInfo.cacheId, 3); //缓存失败
                        if (bUpdate)
                        {
                            eventMgr.postEvent(1561, EventParams.setEventParams(getBusiId(), cacheInfo.cacheId, 0));
                        }
                        int vtype = 101;
                        if (cacheInfo.vtype == 3) {
                            vtype = cacheInfo.category;
                        }
                        // buildErrInfo adds the id and result from the event's bundle to this
                        // report.
                        statisticsManager.reportPlayEvent(null, cacheInfo.errorId, vtype, VideoStatsJson.buildResourceJson(cacheInfo.filmTaskId, cacheInfo.resolution, cacheInfo.url,
                                cacheInfo.vid,  buildErrInfo(eventParams), "" + cacheInfo.cacheProgress, cacheInfo.category, HttpsUtils.getHost(cacheInfo.url)));
                    }
                    if (bPlayTask){
                        notifyPlayError(taskId, cacheInfo.errorId, eventParams.getData());
                    }
                }

            }
        }
    }
    /**
     * Sends a 960 request with the given action and storage value. optall and type are fixed, and
     * the busi id is not kept, so no reply is tied back to it here.
     */
    private void sendStorageAction(int action, int sdcard){
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 960);
            jsonBusi[1].put("action", action);
            jsonBusi[1].put("optstorage", sdcard);
            jsonBusi[1].put("type", 2);
            jsonBusi[1].put("optall", 1);
            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 播放时发生错误，通知播放业务处理
     * @param taskid
     * @param err
     * @param bundleData
     */
    void notifyPlayError(String taskid, int err, Bundle bundleData) {
        // Errors 6145 and 6155 are never forwarded, and nothing is posted unless the task is the
        // film now playing.
        if (err != 6145 && err != 6155 && cacheTaskManager.isFilmPlaying(taskid)){
            eventMgr.postEvent(1566, EventParams.setEventParams(-1, err, 0, taskid, bundleData));
        }
    }
    
    /**
     * 向服务端发起重试任务的下载(重启任务)
     * @param info
     */
    private void sendRetryTask(DownloadTask info){
        try {
            int busiId = engineMgr.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 962);
            jsonBusi[1].put("hash", info.filmTaskId);
            jsonBusi[1].put("fileid", info.fileId);
            // retrytime is the level already incremented in onTaskStatusEvent, and retryhost is
            // the task's current URL.
            jsonBusi[1].put("retrytime", info.level);
            jsonBusi[1].put("retryhost", info.url);
            jsonBusi[1].put("vtype", info.vtype);

            engineMgr.startBusi(jsonBusi[0].toString());
            // This mapping lets the 172/173 reply for this busi id find its cache id in
            // onTaskUrlResult.
            busiIdToCacheId.put(busiId, info.cacheId);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the manager and the local flag together; the worker reads only the local flag.
     */
    void setListUpdateEnabled(boolean bSwitch){
        cacheTaskManager.setCacheListUpdateState(bSwitch);
        listUpdateEnabled = bSwitch;
    }

    private void showToast(final int resourceId) {
        // Uses the application context, so no activity is needed.
        Toast.makeText(FilmtalentApplication.getAppContext(), resourceId, Toast.LENGTH_SHORT).show();
    }

    private String buildErrInfo(EventParams eventParams){
        String errInfo = "";
        Bundle bundle = eventParams.getData();
        if (bundle != null){
            // Bundle.getInt returns 0 for a missing key. For example, id 12 and result 3 give
            // "12_3", and with no bundle the result is "".
            errInfo = bundle.getInt("id") + "_" + bundle.getInt("result");
        }
        return errInfo;
    }


}
