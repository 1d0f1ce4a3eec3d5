/*
 * Describes one file download and hands it to the shared UpdateDownloader instance to run or
 * cancel. Tasks can only be made through the Builder, which fills the download parameters in
 * place, and build normalizes the file type and retry count. build returns the builder's own
 * instance, so setters called after build change that same task.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.Context;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.downloadmanager.DownloadTaskParam;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;

import java.io.File;

/**
 * Desction:下载任务
 */
public class DownloadTask {
    private static final String TAG = "TopvUpdateTask";
    public static final int FILE_TYPE_APK = 0xe9;
    public static final int FILE_TYPE_PATCH = 0xea;

    private Context context;
    private EventListener listener;
    private boolean autoRun = false;
    private String taskId;
    private DownloadTaskParam param = new DownloadTaskParam();

    private DownloadTask() {
    }

    public EventListener getListener() {
        return listener;
    }

    public DownloadTaskParam getParam() {
        return param;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isAutoRun() {
        return autoRun;
    }

    public int enqueue() {
        // Passes this task to the UpdateDownloader instance for the stored context and returns its
        // int result unchanged.
        return UpdateDownloader.getInstance(context).startTask(this);
    }

    public void cancel() {
        UpdateDownloader.getInstance(context).cancelTask(taskId);
    }

    @Override
    public String toString() {
        // The log line is written on every call, including implicit string conversion.
        Log.d(TAG, "downloadId:" + taskId + "  url:" + param.uri);
        return "downloadId:" + taskId + "  url:" + param.uri;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) o;
            // Tasks match on task id, file name and save folder; the URL and retry count are not
            // compared. The task id must be non-null here.
            result = taskId.equals(task.taskId) && param.fileName.equals(task.param.fileName)
                    && param.saveFolder.equals(task.param.saveFolder);
        }
        return result;
    }

    public static class Builder{
        private DownloadTask task;

        public Builder(Context context){
            task = new DownloadTask();
            task.context = context;
        }

        public Builder setListener(EventListener listener){
            task.listener = listener;
            return this;
        }

        public Builder setUrl(String url){
            // Sets both the id and the URL; a later setTaskId replaces only the id.
            task.taskId = url;
            task.param.uri = url;
            return this;
        }

        public Builder setTaskId(String taskId){
            task.taskId = taskId;
            return this;
        }

        public Builder setRetryCount(int retryCount){
            task.param.retryCount = retryCount;
            return this;
        }

        public Builder setAutoRun(boolean autoRun){
            task.autoRun = autoRun;
            return this;
        }

        public Builder setSavePath(String savePath){
            // Splits at the last separator: "/sdcard/app/update.apk" gives file name "update.apk"
            // and folder "/sdcard/app". A path without a separator makes lastIndexOf return -1,
            // and the second substring then throws.
            String fileName = savePath.substring(savePath.lastIndexOf(File.separator) + 1);
            String folder = savePath.substring(0, savePath.lastIndexOf(File.separator));
            task.param.fileName = fileName;
            task.param.saveFolder = folder;
            return this;
        }

        public Builder setSaveFile(String fileName, String folder){
            task.param.saveFolder = folder;
            task.param.fileName = fileName;
            return this;
        }

        public Builder setFileType(int fileType){
            task.param.fileType = fileType;
            return this;
        }

        public DownloadTask build(){
            // Any file type other than the two constants becomes FILE_TYPE_APK, and a negative
            // retry count is raised to 0.
            if(task.param.fileType != FILE_TYPE_APK && task.param.fileType != FILE_TYPE_PATCH){
                task.param.fileType = FILE_TYPE_APK;
            }
            if(task.param.retryCount < 0){
                task.param.retryCount = 0;
            }
            return task;
        }
    }
}
