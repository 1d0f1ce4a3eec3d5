package com.welnolio.unitevideo.NetTask;

import com.welnolio.unitevideo.plugin.Plugin;
import com.dravilix.net.TaskInfo;

/**
 * The net task interface.
 */
public interface INetTask extends Plugin {

    /**
     * Task types accepted by createTask; any other value returns 6146 without creating a task.
     */
    public static final int TASK_TYPE_PLAY = 1; //网络播放任务
    public static final int TASK_TYPE_DOWNLOAD = 2;//网络下载任务

    /**
     * Net library init finish callback.
     */
    public interface INetLibCallback {
        /**
         * Called on a background thread after the init attempt, whether or not it succeeded, so
         * check isNetLibInit().
         */
        public void initOk();
    }

    /**
     * Init net library.
     */
    public void initNetLib();

    /**
     * Set the net library init callback.
     */
    public void setNetCallback(INetLibCallback callback);

    /**
     * Create a net task.
     * @param orgUrl The original url.
     * @param keyUrl The key url.
     * @param type The net task type.
     * @param strHash The net task hash string,it is unique identity.
     * @param strProxyUrl The native http proxy url.
     */
    public int createTask(String orgUrl, String keyUrl, int type, StringBuffer strHash, StringBuffer strProxyUrl);

    /**
     * Delete a net task.
     */
    public int delTask(String strHash);


    /**
     * Start a net task.
     */
    public int startTask(String strHash);

    /**
     * Pause a net task.
     */
    public int pauseTask(String strHash);

    /**
     * Query the task info.
     */
    public int queryTask(String strHash, TaskInfo info);

    /**
     * Get the private version.
     */
    public int getPrivateVersion(StringBuffer version);

    /**
     * Get the cache time.
     * @param strHash
     * @param playTime The play time.
     * @param seek If user seek to be playing need true,else must be false.
     * @param cachetime The cache time.
     */
    public int getCacheTime(String strHash, int playTime, boolean seek, int[] cachetime);


    /**
     * Get the proxy url.
     */
    public String getProxyUrl();

    /**
     * Set net config.
     */
    public int setCfg(String cfg);

    /**
     * Set task download.
     */
    public int setTaskDownload(String strHash, boolean bOption);

    /**
     * Set task playing.
     */
    public int setTaskPlaying(String strHash, boolean bPlaying);

    /**
     * Clean the cache.
     */
    public int cleanCache();

    /**
     * Get the task is finished or not.
     */
    public int taskIsFinished(String strHash,boolean[] bFinish);

    /**
     * Each int result is a standard error id, where 6144 means success.
     */
    public int updateHttpUrl(String strHash, String strUrl);

    public int setCachePath(String strCachePath);

    /**
     * True only once library init returned success; stays false while init is still running in the
     * background.
     */
    public boolean isNetLibInit();

    /**
     * Returns an empty string when the query fails.
     */
    public String getTaskInfo(String strHash);

    public int updateClarityUrl(String strHash, String strUrl, String strUrlKey,int nClarity);

}
