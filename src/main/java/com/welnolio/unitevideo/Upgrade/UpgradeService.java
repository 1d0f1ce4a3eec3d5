/*
 * Bound service that downloads a new APK when a client asks and reports the outcome. A client
 * binds, registers an IUpdateCallBack and calls startUpdate with a checksum and URL. If the file
 * at the configured APK path already matches the checksum, the download is skipped; otherwise a
 * DownloadTask is enqueued. Download events are posted to UpdateHandler, which drives the
 * UpdateCallback. After a successful download with a matching checksum, it sends onResult(true) to
 * every registered callback and stops the service. The isUpdating flag keeps a second request from
 * starting while one is running.
 */
package com.welnolio.unitevideo.Upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.welnolio.unitevideo.App.AppConfig;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.downloadmanager.listener.DownloadEvent;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Desction:升级的远程服务
 */
public class UpgradeService extends Service {
    private static final String TAG      = "FilmtalentUpdateService";

    /**
     * Created in onCreate as a CopyOnWriteArrayList, since binder threads add and remove entries
     * while the handler or startDownload iterates over it.
     */
    private List<IUpdateCallBack> callbacks = null;

    /**
     * Created during construction with no looper argument, so it uses the constructing thread's
     * looper; all download listener events pass through it.
     */
    private Handler      handler      = new UpdateHandler();
    private UpdateCallback callback;

    private String       md5;
    private String       downloadUrl;

    /**
     * Set in startDownload once the network check passes, and cleared on every ending path:
     * already downloaded, empty URL, download error or download finish.
     */
    private volatile boolean isUpdating = false; //标记是否在下载中，防止重复下载


    private final IUpdateRemoteService.Stub binder = new IUpdateRemoteService.Stub() {
        @Override
        public void register(IUpdateCallBack callBack) throws RemoteException {
            callbacks.add(callBack);
        }

        @Override
        public void unregister(IUpdateCallBack callback) throws RemoteException {
            callbacks.remove(callback);
        }

        @Override
        public synchronized boolean startUpdate(String md5, String downloadUrl) throws RemoteException {
            Log.d(TAG,"startUpdate isUpdating="+isUpdating);
            boolean suc=false;
            if(!isUpdating){
                UpgradeService.this.md5 = md5;
                UpgradeService.this.downloadUrl = downloadUrl;
                startDownload();
                suc=true;
            }
            return suc;
        }
    };





    public UpgradeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        callbacks = new CopyOnWriteArrayList<>();
        // UpdateNotification receives all progress and result events through the UpdateCallback
        // interface.
        callback = new UpdateNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        callbacks.clear();
        callback.release();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        super.onRebind(intent);
    }


    private void startDownload(){
        Context context = this;
        // Without a network only the local callback is told. isUpdating stays false so a later
        // request can retry, and the remote callbacks get nothing.
        if(!NetworkUtils.isNetworkAvailable(context)){
            callback.onNoNetwork();
            Log.d(TAG,"\u65e0\u7f51\u7edc\uff0c\u6ca1\u6cd5\u66f4\u65b0");
            return;
        }
        isUpdating = true;

        // An APK already at the configured path with the expected checksum counts as done, so the
        // callbacks get success and the service stops without downloading.
        if (isAlreadyDownloaded()) {
            //不需要下载
            for(IUpdateCallBack callBack : callbacks){
                try {
                    callBack.onResult(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG,"downloadUpdate \u4e0d\u7528\u4e0b\u8f7d\uff0c\u4e0a\u6b21\u4e0b\u8f7d\u8fc7\u4e86");
            callback.onMd5Checked(true);
            isUpdating = false;
            stopSelf();
        } else {
            if (!StringUtils.isEmpty(downloadUrl)) {
                Log.d(TAG,"\u5f00\u59cb\u4e0b\u8f7d\u65b0\u7248\u672c\u7684APK");
                DownloadTask.Builder builder = new DownloadTask.Builder(context);
                builder.setUrl(downloadUrl);
                // The URL doubles as the task id, which setUrl has already set. The file goes to
                // the single APK path that isAlreadyDownloaded and the later checksum check both
                // read.
                builder.setTaskId(downloadUrl);
                builder.setSavePath(AppConfig.PathConfig.apkFile);
                builder.setListener(downloadListener);
                builder.setAutoRun(true);
                DownloadTask downloadTask = builder.build();

                int ret = downloadTask.enqueue();
                Log.d(TAG, "DownloadUpdate ret=" + ret);
            } else {
                isUpdating = false;
            }
        }
    }

    private EventListener downloadListener = new EventListener() {
        @Override
        public void onDownloadStateChanged(DownloadEvent state) {
            if (state != null) {
                Log.d(TAG,"onDownloadStateChanged   state=" + state.getState());
                // State 3 is handled as progress and forwards the event's progress value; every
                // other state is sent unchanged for UpdateHandler to sort out.
                if (state.getState() != 3) {
                    Message sMsg = handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_STATE);
                    sMsg.arg1 = state.getState();
                    sMsg.sendToTarget();
                } else {
                    Message sMsg = handler.obtainMessage(UpdateHandler.MSG_PROGRESS);
                    sMsg.arg1 = state.getProgress();
                    sMsg.sendToTarget();
                }
            }
        }
    };

    private boolean isAlreadyDownloaded() {
        boolean ret = false;
        // Short-circuits on a missing file, so the checksum is computed only when the file exists.
        if (FileBytesReader.fileExists(AppConfig.PathConfig.apkFile) && FileBytesReader.checkMd5(md5, AppConfig.PathConfig.apkFile)) {
            ret = true;
        }
        return ret;
    }

    private class UpdateHandler extends Handler{

        public static final int MSG_DOWNLOAD_STATE = 1;
        public static final int MSG_PROGRESS = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_PROGRESS:
                    callback.onProgress(msg.arg1);
                    break;
                case MSG_DOWNLOAD_STATE:{
                    // States 2 and 4 end as errors, 0 as a successful finish and -1 as an
                    // unsuccessful one. Any other state changes nothing and leaves isUpdating set.
                    switch (msg.arg1) {
                        case 2:
                        case 4:
                            callback.onDownloadError();
                            isUpdating = false;
                            break;
                        case -1:
                        case 0:
                        {
                            boolean suc = msg.arg1 == 0; //是否下载成功
                            if (callback != null) {
                                callback.onDownloadFinished(suc);
                            }
                            // The checksum is computed even after a failed download, but it is
                            // only reported and acted on when the download succeeded. On a
                            // mismatch the service keeps running and the remote callbacks are not
                            // told.
                            boolean md5ok = FileBytesReader.checkMd5(md5, AppConfig.PathConfig.apkFile); //md5是否通过
                            if(suc) {
                                callback.onMd5Checked(md5ok);
                                if (md5ok) {
                                    for (IUpdateCallBack callBack : callbacks) {
                                        try {
                                            callBack.onResult(true);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    UpgradeService.this.stopSelf();
                                }
                            }
                            isUpdating = false;
                        }
                        break;
                    }
                }
            }
        }
    }
}
