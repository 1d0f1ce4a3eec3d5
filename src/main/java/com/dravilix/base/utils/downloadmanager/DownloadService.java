/*
 * Runs as an Android Service that gives bound clients a DownloadController and carries out that
 * interface by handing almost every call to a DownloadTaskManager fetched in onCreate. The service
 * keeps no state beyond the manager reference. The manager field is null until onCreate runs. From
 * enqueueUrls through getFailedCount the methods check for that and return -1, null or false, or
 * do nothing. The rest call through directly and need onCreate to have run. Every forwarding call
 * takes the same path: client, then binder, then this service, then the manager.
 */
package com.dravilix.base.utils.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.downloadmanager.listener.DownloadListener;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;
import com.dravilix.base.utils.downloadmanager.storage.TaskStorage;

import java.util.List;

public class DownloadService extends Service implements DownloadController {
    private static final String TAG = "DownloadService";
    private static final int DEFAULT_TASK_LIMIT = 3;

    /**
     * Assigned in onCreate and read by the forwarding methods. It stays null before that, which is
     * why the middle group of methods guards against it.
     */
    private DownloadTaskManager downloadManager;

    /**
     * Android calls onCreate before onBind, so a client that gets a binder normally finds the
     * manager already set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the id "download_service". DownloadServiceFactory falls back to the same id for
        // TYPE_LOCAL when given a null instanceId, so both paths ask getInstance for the same id.
        downloadManager = DownloadTaskManager.getInstance(this, "download_service");
        Log.v(TAG, "onCreate");
    }

    /**
     * Local binder: a client in the same process casts the IBinder from onBind to this type and
     * calls getService to reach the service.
     */
    public class DownloadBinder extends Binder {
        public DownloadController getService() {
            // Returns the enclosing service typed as DownloadController, so the client sees only
            // the interface methods.
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Builds a new binder on each bind. Every binder points back to this same service, so any
        // one of them reaches the same manager.
        return new DownloadBinder();
    }

    @Override
    public boolean  addServiceListener(ServiceListener listener)
    {
        return false;
    }

    @Override
    public  boolean  removeServiceListener(ServiceListener listener)
    {
        return false;
    }

    @Override
    public int startTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun) {
        // Has no null check, like the other methods above enqueueUrls. Calling it before onCreate
        // throws NullPointerException.
        return downloadManager.startTask(downloadId, flag, param, autoRun);
    }

    @Override
    public DownloadTaskInfo getTaskInfo(String downloadId) {
        return downloadManager.getTaskInfo(downloadId);
    }

    @Override
    public List<DownloadTaskInfo> getTasksByOwner(String owner) {
        return downloadManager.getTasksByOwner(owner);
    }

    @Override
    public List<DownloadTaskInfo> getAllTasks() {
        return downloadManager.getAllTasks();
    }

    @Override
    public List<DownloadTaskInfo> getCompletedTasks() {
        return downloadManager.getCompletedTasks();
    }

    @Override
    public int getTaskCount() {
        return downloadManager.getTaskCount();
    }

    @Override
    public int getRunningTaskCount() {
        return 0;
    }

    @Override
    public int getRunningCount() {
        return downloadManager.getRunningCount();
    }

    @Override
    public int getTaskStateByUrl(String url) {
        return downloadManager.getTaskStateByUrl(url);
    }

    @Override
    public int getTaskIndexByUrl(String url) {
        return downloadManager.getTaskIndexByUrl(url);
    }

    @Override
    public void stopAllTasks() {
        downloadManager.stopAllTasks();
    }

    @Override
    public int getStateById(String id) {
        return downloadManager.getStateById(id);
    }

    @Override
    public int getProgressById(String id) {
        return downloadManager.getProgressById(id);
    }

    @Override
    public boolean removeTask(String downloadId, boolean deleteFile) {
        return downloadManager.removeTask(downloadId, deleteFile);
    }

    @Override
    public boolean removeTaskByUrl(String url, boolean deleteFile) {
        return downloadManager.removeTaskByUrl(url, deleteFile);
    }

    @Override
    public boolean removeAllTasks(boolean deleteFile) {
        return downloadManager.removeAllTasks(deleteFile);
    }

    @Override
    public boolean setConcurrentCount(int count) {
        return downloadManager.setConcurrentCount(count);
    }

    @Override
    public boolean setRetryCount(int count) {
        return downloadManager.setRetryCount(count);
    }

    @Override
    public boolean setSpeedLimit(int speed) {
        return downloadManager.setSpeedLimit(speed);
    }

    @Override
    public boolean isPaused() {
        return downloadManager.isPaused();
    }

    @Override
    public void setStopTaskOnExit(boolean stopTask) {
        downloadManager.setStopTaskOnExit(stopTask);
    }

    @Override
    public boolean addTaskListener(TaskListener listener) {
        return downloadManager.addTaskListener(listener);
    }

    @Override
    public boolean removeTaskListener(TaskListener listener) {
        return downloadManager.removeTaskListener(listener);
    }

    @Override
    public boolean addEventListener(EventListener listener) {
        return downloadManager.addEventListener(listener);
    }

    @Override
    public boolean removeEventListener(EventListener listener) {
        return downloadManager.removeEventListener(listener);
    }

    @Override
    public void setUseCache(boolean isUse) {
        downloadManager.setUseCache(isUse);
    }

    @Override
    public void registerNotifier(Notifier notifier) {
        downloadManager.registerNotifier(notifier);
    }

    @Override
    public <T extends Notifier> void setNotifierClass(Class<T> clz) {
        downloadManager.setNotifierClass(clz);
    }

    @Override
    public void setUpdateNotify(boolean isUpdateNotify) {
        downloadManager.setUpdateNotify(isUpdateNotify);
    }

    @Override
    public void startAllTasks() {
        downloadManager.startAllTasks();
    }

    @Override
    public void pauseAllTasks() {
        downloadManager.pauseAllTasks();
    }

    @Override
    public void resumeAllTasks() {
        downloadManager.resumeAllTasks();
    }

    /**
     * From here to getFailedCount the methods tolerate a missing manager. Void calls become silent
     * no-ops.
     */
    @Override
    public void enqueueUrls(List<String> list) {
        if (downloadManager != null) {
            downloadManager.enqueueUrls(list);
        }
    }

    @Override
    public void setStorageType(int type) {
        if (downloadManager != null) {
            downloadManager.setStorageType(type);
        }
    }

    @Override
    public void setTaskStorage(TaskStorage taskStorage) {
        if (downloadManager != null) {
            downloadManager.setTaskStorage(taskStorage);
        }
    }

    @Override
    public void setStorageName(String storageName) {
        if (downloadManager != null) {
            downloadManager.setStorageName(storageName);
        }
    }

    @Override
    public int getState() {
        // Before onCreate this returns -1 instead of throwing. The count and percent getters below
        // do the same.
        return downloadManager == null ? -1 : downloadManager.getState();
    }

    @Override
    public void saveTasks() {
        // If the manager is absent, a save does nothing and raises no error. The same holds for
        // restoreTasks and the storage setters above.
        if (downloadManager != null) {
            downloadManager.saveTasks();
        }
    }

    @Override
    public void restoreTasks() {
        if (downloadManager != null) {
            downloadManager.restoreTasks();
        }

    }

    @Override
    public void setState(int state) {
        if (downloadManager != null) {
            downloadManager.setState(state);
        }
    }

    @Override
    public List<DownloadTaskInfo> getTasksByState(int state) {
        // Returns null, not an empty list, when the manager is absent, so callers must check the
        // result before iterating. getFailedTasks behaves the same way.
        return downloadManager == null ? null : downloadManager.getTasksByState(state);
    }

    @Override
    public int getCountByState(int state) {
        return downloadManager == null ? -1 : downloadManager.getCountByState(state);
    }

    @Override
    public int getCountByType(int type) {
        return downloadManager == null ? -1 : downloadManager.getCountByType(type);
    }

    @Override
    public boolean removeTasksByState(int state, boolean deleteFile) {
        // Returns false instead of throwing when the manager has not been created.
        return downloadManager == null ? false : downloadManager.removeTasksByState(state, deleteFile);
    }

    @Override
    public int getPercentById(String downloadId) {
        return downloadManager == null ? -1 : downloadManager.getPercentById(downloadId);
    }

    @Override
    public List<DownloadTaskInfo> getFailedTasks() {
        return downloadManager == null ? null : downloadManager.getFailedTasks();
    }

    @Override
    public int getFailedCount() {
        return downloadManager == null ? -1 : downloadManager.getFailedCount();
    }

    /**
     * From here to the end the methods are unguarded again, like startTask, and need onCreate to
     * have run.
     */
    @Override
    public int addTask(String downloadId, int flag, DownloadTaskParam param, boolean autoRun) {
        return downloadManager.addTask(downloadId, flag, param, autoRun);
    }

    @Override
    public DownloadTaskInfo findTaskByUrl(String url) {
        return downloadManager.findTaskByUrl(url);
    }

    @Override
    public List<DownloadTaskInfo> getTaskInfos(int fileType) {
        return downloadManager.getTaskInfos(fileType);
    }

    @Override
    public void start() {
        downloadManager.start();
    }

    @Override
    public void stopTask(String downloadId) {
        downloadManager.stopTask(downloadId);
    }

    @Override
    public boolean deleteTask(String downloadId, boolean deleteFile) {
        return downloadManager.deleteTask(downloadId, deleteFile);
    }

    @Override
    public void setMaxConcurrent(int count) {
        downloadManager.setMaxConcurrent(count);
    }

    @Override
    public void setAutoResume(boolean autoResume) {
        downloadManager.setAutoResume(autoResume);
    }

    @Override
    public void setTaskMode(int mode) {
        downloadManager.setTaskMode(mode);
    }

    @Override
    public void setTableName(String tableName) {
        downloadManager.setTableName(tableName);
    }

    @Override
    public void setListener(DownloadListener listener) {
        // Hands over the DownloadListener type, which is separate from the TaskListener and
        // EventListener registrations above.
        downloadManager.setListener(listener);
    }
}
