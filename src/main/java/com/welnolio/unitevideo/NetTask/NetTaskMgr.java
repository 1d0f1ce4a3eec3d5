/*
 * Implements INetTask as a lazily created singleton that forwards task operations to YfNetWrapper.
 * initPlugin must run first: it creates the log plugin that NetLog looks up as LOG_NET through
 * queryPlugin. initNetLib then initializes the native library on a background thread, records
 * success in mIsNetLibInit and, if a callback was set, reports completion. Native events arrive
 * through TaskCallback, which turns them into EventApi posts or, for a proxy-port event, stores
 * the port that getProxyUrl uses.
 */
package com.welnolio.unitevideo.NetTask;

import android.content.Context;
import android.os.Bundle;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogManager;
import com.welnolio.unitevideo.log.LogPlugin;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;
import com.dravilix.base.utils.BackgroundRunner;
import com.dravilix.base.utils.WorkerThread;
import com.dravilix.net.TaskInfo;

public class NetTaskMgr implements INetTask{
    public static final String TAG = "NET_TASK_MGR";
    /**
     * Single shared instance, created on the first getObj call under a lock on TAG.
     */
    private static INetTask gNetTaskMgr;

    private PluginInfo mPluginInfo = new PluginInfo();
    private static Plugin gNetLog;

    private int mProxyPort = 0;
    /**
     * Written by the background init runnable and read by isNetLibInit from other threads, hence
     * volatile.
     */
    private volatile boolean mIsNetLibInit = false;

    public static INetTask getObj(){
        synchronized (TAG){
            if(null == gNetTaskMgr ){
                gNetTaskMgr = new NetTaskMgr();
            }
            return gNetTaskMgr;
        }
    }

    private INetLibCallback mCallback;
    private NetTaskMgr(){

    }

    /**
     * Must run before any NetLog call can log: it builds the log plugin and names it LOG_NET, the
     * name NetLog queries; it also names this plugin TAG so queryPlugin can match it.
     */
    @Override
    public void initPlugin(Context context, String log_savepath) {
        mPluginInfo.setName(TAG);

        //init log
        gNetLog = LogManager.create();
        gNetLog.initPlugin(context, null);
        gNetLog.getPluginInfo().setName("LOG_NET");
        ((LogPlugin)gNetLog).setLogPath(AppConfig.PathConfig.netLogDir);
        ((LogPlugin)gNetLog).setLogLevel(6);
        ((LogPlugin)gNetLog).setLogFlag(1);
    }

    @Override
    public void uninitPlugin() {
        YfNetWrapper.clear();

        gNetLog.uninitPlugin();
    }

    @Override
    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    /**
     * Returns this for TAG, the log plugin for LOG_NET and null for any other name; name must not
     * be null.
     */
    @Override
    public Plugin queryPlugin(String name) {
        if(!name.equals(mPluginInfo.getName())) {
            if(name.equals("LOG_NET")) {
                return gNetLog;
            }
            return null;
        }
        return this;
    }

    @Override
    public void setNetCallback(INetLibCallback callback){
        this.mCallback = callback;
    }

    @Override
    public void initNetLib(){
        // Returns at once; the result is seen later through isNetLibInit or the callback.
        BackgroundRunner.run(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            NetLog.d(TAG, "YfNetWrapper.init start");
            int ret = YfNetWrapper.init(AppConfig.PathConfig.yfnetDir, AppConfig.PathConfig.yfnetCacheDir, AppConfig.PathConfig.netTaskDir, new TaskCallback(), "NetTaskCallback");
            // 6144 is what handleErrorId returns for a native result of 0, so only that value
            // marks the library as initialized.
            if (ret != 6144) {
                NetLog.e(TAG, String.format("--Yfnetwrapper init ret error! err_id[%d]", ret));
            }else{
                mIsNetLibInit = true;
            }

            NetLog.d(TAG, "YfNetWrapper.init end");
            // The callback is read when init ends, so it must be set before then; initOk is called
            // after the 2 s pause whether init succeeded or failed.
            if(mCallback != null){
                //Wait 2s before reporting that init is done.
                try {
                    WorkerThread.sleep(2*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCallback.initOk();
            }

        }
    };

    @Override
    public int createTask(String orgUrl, String keyUrl, int type, StringBuffer strHash, StringBuffer strProxyUrl) {
        // Both task types create the same HLS task with bIsOtherCdn false; on success strHash and
        // strProxyUrl get the task hash and local proxy url appended.
        switch (type){

            case TASK_TYPE_PLAY:
                return YfNetWrapper.createHlsTask(orgUrl, keyUrl, false, strHash, strProxyUrl);
            case TASK_TYPE_DOWNLOAD:
                return YfNetWrapper.createHlsTask(orgUrl, keyUrl, false, strHash, strProxyUrl);
            default:
                break;
        }
        // An unknown type returns this code without calling the library, leaving both buffers
        // untouched.
        return 6146;
    }

    @Override
    public int delTask(String strHash) {
        return YfNetWrapper.deleteTask(strHash);
    }

    @Override
    public int queryTask(String strHash, TaskInfo info) {
        return YfNetWrapper.queryTaskInfo(strHash,info);
    }

    @Override
    public int startTask(String strHash) {
        return YfNetWrapper.runTask(strHash);
    }

    @Override
    public int pauseTask(String strHash) {
        return YfNetWrapper.pauseTask(strHash);
    }

    @Override
    public int getPrivateVersion(StringBuffer version) {
        return YfNetWrapper.getVersionInfo(version);
    }

    @Override
    public int getCacheTime(String strHash, int playTime, boolean seek, int[] cachetime) {
        // The cache time is not the return value: it comes back through the cachetime array filled
        // by the native call.
        return YfNetWrapper.SetPlayingTimepoint(strHash, playTime, seek, cachetime);
    }

    @Override
    public String getProxyUrl() {
        // Uses the port last reported by a proxy-port callback (id 4); it is 0 until one arrives.
        return "http://127.0.0.1:" + mProxyPort;
    }

    @Override
    public int setCfg(String cfg) {
        return YfNetWrapper.setCfg(cfg);
    }

    @Override
    public int setTaskDownload(String strHash, boolean bOption) {
        return YfNetWrapper.setTaskDownload(strHash, bOption);
    }

    @Override
    public int setTaskPlaying(String strHash, boolean bPlaying) {
        return YfNetWrapper.SetTaskPlaying(strHash, bPlaying);
    }

    @Override
    public int cleanCache() {
        return YfNetWrapper.CleanCache();
    }

    @Override
    public int taskIsFinished(String strHash,boolean[] bFinish) {
        return YfNetWrapper.taskIsFinished(strHash,bFinish);
    }

    @Override
    public int updateHttpUrl(String strHash, String strUrl) {
        return YfNetWrapper.updateHttpUrl(strHash, strUrl);
    }

    @Override
    public int setCachePath(String strCachePath) {
        return YfNetWrapper.setCachePath(strCachePath);
    }

    @Override
    public boolean isNetLibInit() {
        return mIsNetLibInit;
    }

    @Override
    public String getTaskInfo(String strHash) {
        return YfNetWrapper.getTaskInfo(strHash);
    }

    @Override
    public int updateClarityUrl(String strHash, String strUrl, String strUrlKey, int nClarity) {
        return YfNetWrapper.updateClarityUrl(strHash, strUrl, strUrlKey, nClarity);
    }

    /**
     * 任务回调
     */
    public class TaskCallback{
        /**
         * Looked up at construction; if the event plugin was not yet registered, it is fetched
         * again on each callback.
         */
        EventApi mEvent = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        /**
         * This instance and this method's name are passed to YfNetWrapper.init as the callback
         * target; id selects the handling below and hash is passed along with each posted event.
         */
        public void NetTaskCallback(int id, int result, String hash){
            NetLog.d(TAG, String.format("NetTaskCallback id:[%d],result:[%d],taskId:[%s]",id,result,hash));
            if(mEvent == null)
                mEvent = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");

            switch (id){
                case 0:{ //**yf_online
                    int yf_online_errore=result;
                    mEvent.postEvent(402, EventParams.setEventParams(-1, id,
                            yf_online_errore, hash));
                    break;
                }
                case 3:{//**gcdn
                    int errorId = 6154;
                    // Result ranges pick the error id: for example result 404 gives 6148, 503
                    // gives 6149, and anything outside 400 to 599 keeps 6154; the raw id and
                    // result also travel in the bundle.
                    if(400 <= result && result<= 499){
                        errorId = 6148;
                    }else if(500 <= result && result<= 599){
                        errorId = 6149;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 3);
                    bundle.putInt("result", result);
                    mEvent.postEvent(400, EventParams.setEventParams(-1, errorId,
                            1, hash, bundle));
                    break;
                }
                case 4://**proxyPort
                {
                    // Stores the result as the proxy port for getProxyUrl; no event is posted.
                    updataProxyPort(result);
                    break;
                }
                case 2:{//yf-end
                    mEvent.postEvent(401, EventParams.setEventParams(-1, 6147,
                            0, hash));
                    break;
                }
                // Ids other than 0, 2, 3 and 4 are only logged above and otherwise ignored.
                default:
                    break;
            }
        }
    }

    public void updataProxyPort(int nPort)
    {
        mProxyPort = nPort;
    }
}
