/*
 * Keeps one process-wide wrapper around a download controller from DownloadServiceProvider,
 * configured with a concurrency limit of 1 and auto-resume, and tracks the tasks started through
 * it in an in-memory map keyed by task id. startTask hands a task to the controller and, depending
 * on the returned code, records it, clears other records or files that share its save path, or
 * replaces a differing task with the same id. The controller reports back through onDownloadEvent,
 * which forwards each event to the matching task's own listener and, for a task with a listener,
 * drops its map entry on event types -1 and 0. Whenever the map is empty after such a removal or a
 * lookup, the singleton reference is cleared, so the next getInstance call builds a fresh wrapper
 * with an empty map.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.Context;

import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.downloadmanager.DownloadController;
import com.dravilix.base.utils.downloadmanager.DownloadServiceProvider;
import com.dravilix.base.utils.downloadmanager.DownloadTaskInfo;
import com.dravilix.base.utils.downloadmanager.listener.DownloadEvent;
import com.dravilix.base.utils.downloadmanager.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UpdateDownloader implements DownloadListener{
    private static final String TAG = "QvodUpdateDownloader";
    /**
     * Cleared by releaseIfEmpty, which makes the next getInstance build a new instance.
     */
    private static UpdateDownloader instance = null;
    private Context context = null;
    private DownloadController downloader = null;
    /**
     * Only tasks added through startTask in this process appear here; records the controller reads
     * back from its table are never added, so getTasksByType can return tasks while this map is
     * empty.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    private UpdateDownloader(Context context)
    {
        // The context from the first getInstance call is kept for the object's lifetime and later
        // used to build tasks in getTasksByType and getTaskByUrl.
        this.context = context;
        downloader = DownloadServiceProvider.getService(0, context, TAG);
        downloader.setMaxConcurrent(1);
        downloader.setTableName("app_download_task");
        downloader.setTaskMode(1);
        downloader.setAutoResume(true);
        // This object registers itself as listener and only then starts the controller, so every
        // setting above is applied before start().
        downloader.setListener(this);
        downloader.start();
    }
    /**
     * The context argument only matters when no instance exists; later calls get the existing
     * object whatever context they pass.
     */
    public static UpdateDownloader getInstance(Context context)
    {
        if (instance == null) {
            synchronized (UpdateDownloader.class) {
                if (instance == null) {
                    instance = new UpdateDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Overrides the limit of 1 set in the constructor.
     */
    public void setMaxConcurrent(int maxNum) {
        downloader.setMaxConcurrent(maxNum);
    }
    /**
     * Looks up every task of the same file type and deletes, together with its file, each one that
     * saves to the same folder and file name under a different id. Example: starting id B for
     * folder/app.apk while record A targets folder/app.apk deletes A, while a record with id B
     * itself is skipped. Returns true if at least one was deleted.
     */
    private boolean removeDuplicateTasks(DownloadTask task) {
        List<DownloadTaskInfo> list = downloader.getTaskInfos(task.getParam().fileType);
        boolean removeDup = false;
        if(list != null && list.size() > 0) {
            for(int i = 0;i < list.size();i++) {
                DownloadTaskInfo info = list.get(i);
                if(task.getParam().fileName.equals(info.fileName)
                        && task.getParam().saveFolder.equals(info.folder)
                        && !task.getTaskId().equals(info.downloadId)) {
                    downloader.deleteTask(info.downloadId, true);
                    removeDup = true;
                    Log.d(TAG, "找到了相同保存路径的更新任务，删除");
                }
            }
        }
        return removeDup;
    }
    /**
     * Returns the controller's addTask code unchanged so callers can react to it.
     */
    public int startTask(DownloadTask task)
    {
        Log.d(TAG, "task: " + task.toString());
        int result =  downloader.addTask(task.getTaskId(), 0, task.getParam(), task.isAutoRun());
        switch(result) {
            case 0:{
                // The task is kept so onDownloadEvent can route events to its listener.
                tasks.put(task.getTaskId(), task);
                // When no duplicate record was removed, any file already at the save path is
                // deleted instead, so the new download does not start on top of a leftover file.
                if(!removeDuplicateTasks(task)) {
                    FileBytesReader.deleteFile(task.getParam().saveFolder + File.separator + task.getParam().fileName);
                };
            }
            break;
            case -3:
                if(task.getListener() != null) {

                }
            case -1:{
                break;
            }
            // Case -2 records a task id not yet in the map; if a stored task with this id is not
            // equal to the new one, it deletes the controller record and its file and calls
            // startTask again to add the new task, while an equal task is left as it is.
            case -2:{
                if(!tasks.containsKey(task.getTaskId())) {
                    tasks.put(task.getTaskId(), task);
                } else {
                    DownloadTask exist = tasks.get(task.getTaskId());
                    if(!task.equals(exist)) {
                        removeTask(task.getTaskId(), true);
                        startTask(task);
                    }
                }
            }
            break;
            default:
                break;
        }
        return result;
    }

    public void cancelTask(String downloadId)
    {
        downloader.stopTask(downloadId);
    }

    /**
     * Deletes the controller's record; removeFile decides whether the saved file goes too
     * (onDownloadEvent passes false, startTask's case -2 passes true).
     */
    private void removeTask(String downloadId, boolean removeFile)
    {
        Log.d(TAG, "下载完成，删除数据库记录  " +downloadId);
        downloader.deleteTask(downloadId, removeFile);
    }
    /**
     * Looks only at the in-memory map; the controller itself is left running.
     */
    private void releaseIfEmpty()
    {
        if(tasks != null && tasks.size() <1)
        {
            Log.d(TAG, "QvodUpdateDownloader is releasing ...");
            instance = null;
        }
    }

    /**
     * Shorthand for getTasksByType with the fixed type 233.
     */
    public List<DownloadTask> getTasks() {
        return getTasksByType(233);
    }
    /**
     * Rebuilds tasks from the controller's stored infos, copying only id, file name and folder
     * from each. Returns null rather than an empty list when the controller has no info for the
     * type; null entries and entries with an empty id are skipped.
     */
    public List<DownloadTask> getTasksByType(int type) {
        List<DownloadTask> pTasks = null;
        List<DownloadTaskInfo> tInfos = downloader.getTaskInfos(type);
        if(tInfos!=null&&tInfos.size()>0)
        {
            pTasks = new ArrayList<>();
            for(int i=0;i <tInfos.size();i++)
            {
                DownloadTaskInfo info = tInfos.get(i);
                if(info == null) {
                    continue;
                }
                DownloadTask.Builder taskBuilder = new DownloadTask.Builder(context);
                if(StringUtils.isEmpty(info.downloadId)) {
                    continue;
                }
                taskBuilder.setTaskId(info.downloadId);
                taskBuilder.setSaveFile(info.fileName, info.folder);
                DownloadTask task = taskBuilder.build();
                pTasks.add(task);
            }
        }
        // Runs even though the result came from the controller, so a lookup with nothing started
        // in this process clears the singleton.
        releaseIfEmpty();
        return pTasks;
    }

    /**
     * Returns null when the controller knows no task for the URL; a found info with an empty id
     * yields a task built without an id.
     */
    public DownloadTask getTaskByUrl(String url) {
        DownloadTask pTask = null;
        DownloadTaskInfo tInfo = downloader.findTaskByUrl(url);
        if(tInfo != null) {
            DownloadTask.Builder taskBuilder = new DownloadTask.Builder(context);
            if(!StringUtils.isEmpty(tInfo.downloadId)) {
                taskBuilder.setTaskId(tInfo.downloadId);
            }
            taskBuilder.setSaveFile(tInfo.fileName, tInfo.folder);
            pTask = taskBuilder.build();
        }
        releaseIfEmpty();
        return pTask;
    }
    /**
     * Only the entry whose key equals the event's download id is handled, and only if that task
     * has its own listener; a task without a listener is skipped before the switch, so its entry
     * is never removed here.
     */
    @Override
    public void onDownloadEvent(DownloadEvent eventInfo) {
        if(tasks == null || tasks.size() < 1) {
            return;
        }
        Iterator<Map.Entry<String,DownloadTask>> iterator = tasks.entrySet().iterator();
        Map.Entry<String,DownloadTask> tmpEntry = null;
        while(iterator.hasNext()) {
            tmpEntry = iterator.next();
            DownloadTask task = tmpEntry.getValue();

            if(task == null || !tmpEntry.getKey().equals(eventInfo.getDownloadId())) {
                continue;
            }
            if(task.getListener() == null) {
                continue;
            }
            DownloadListener listener = task.getListener();
            if(listener != null) {
                // The task's listener sees the event before its entry is dropped below.
                listener.onDownloadEvent(eventInfo);
            }
            switch(eventInfo.getType())
            {
                case -1: {
                    eventInfo.getErrorCode();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the map.
                    iterator.remove();
                    releaseIfEmpty();
                    break;
                }
                case 0: {
                    Log.d(TAG, "下载完成 " + task.getTaskId());
                    // Deletes the controller record but keeps the downloaded file, since
                    // removeFile is false.
                    removeTask(task.getTaskId(),false);
                    iterator.remove();
                    releaseIfEmpty();
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }
}
