/*
 * Drives an update check and the download and installation that follow, sending numbered busi
 * requests to the engine plugin and matching the replies that arrive as events against the busi id
 * saved when each request was sent. startCheck creates the dialog and sends the check; a check
 * result may show the dialog, and confirming it either downloads in-process with progress shown in
 * the dialog for forced updates or hands md5 and URL to UpgradeService over a bound AIDL interface
 * for other types. A file downloaded in-process is opened for installation only after its MD5
 * matches upgradeInfo. init must run before startCheck, and release undoes the event registration
 * and the binding.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.upgrade.UpgradeInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级对象
 *
 */

public class UpgradeController implements EventListener, UpdateView, UpgradeDialog.Callback2 {
    public static final String TAG = "UPGRADE_OBJ";

    private Context context;

    private EngineApi engine;
    /**
     * Stays -1 until requestCheck assigns an id; events whose busiId differs are ignored.
     */
    private int checkBusiId = -1;
    private EventApi eventManager;
    private UpgradeDialog upgradeDialog;
    /**
     * Stays -1 until requestDownload assigns an id; download events for other ids are ignored.
     */
    private int downloadBusiId = -1;
    /**
     * Set by handleCheckResult; onConfirm, startDownload, handleDownloadResult and the service
     * connection all read it, so they need a check result first.
     */
    private UpgradeInfo upgradeInfo;

    /**
     * isTips enables the toast for TYPE_NONE results and isPrompt lets TYPE_PROMPT results show
     * the dialog; both default to false.
     */
    private boolean isTips = false;
    private boolean isPrompt = false;

    private IUpdateRemoteService remoteService;

    private UpdateServiceConnection connection = null;

    /**
     * Passed to the service in register and unregister; its result is only logged.
     */
    private IUpdateCallBack remoteCallback = new IUpdateCallBack.Stub() {

        @Override
        public void onResult(boolean result) throws RemoteException {
            Log.d(TAG, "onUpdateFinish " + result);
        }
    };

    @Override
    public void init(Context ctx) {
        context = ctx;

        // Plugins are looked up by name in the application and cast; init must run before anything
        // that uses engine or eventManager.
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        registerEvents();
    }

    @Override
    public void release() {
        // Unbinding is wrapped because unbindService throws when the connection is not bound; the
        // connection field keeps its value afterwards.
        unregisterEvents();
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    // update check result (300, 301) and file download result/progress (60, 61, 62)
    private void registerEvents() {
        eventManager.registerEvent(300, this);
        eventManager.registerEvent(301, this);
        eventManager.registerEvent(60, this);
        eventManager.registerEvent(61, this);
        eventManager.registerEvent(62, this);
    }

    private void unregisterEvents() {
        eventManager.unregisterEvent(300, this);
        eventManager.unregisterEvent(301, this);
        eventManager.unregisterEvent(60, this);
        eventManager.unregisterEvent(61, this);
        eventManager.unregisterEvent(62, this);
    }

    @Override
    public void startCheck() {
        // A new dialog is created on each call, replacing any earlier one, before the check goes
        // out, so it exists when the result event arrives.
        upgradeDialog = new UpgradeDialog(context);
        upgradeDialog.setCallback(this);
        requestCheck();
    }

    @Override
    public void onConfirm() {
        // Forced updates download in this process and keep the dialog open for progress; other
        // types close it and delegate to the service.
        if (upgradeInfo.upgradeType == UpgradeInfo.TYPE_FORCE) {
            startDownload();
        } else {
            upgradeDialog.dismiss();
            startUpgradeService();
        }
    }

    /**
     * The service is started as well as bound, so it keeps running after unbinding. Without a live
     * remote interface, a new connection is bound and the update starts from onServiceConnected
     * instead.
     */
    private void startUpgradeService() {
        Intent update = new Intent(context,UpgradeService.class);
        context.startService(update);
        if (remoteService != null) {
            try {
                remoteService.startUpdate(upgradeInfo.md5, upgradeInfo.downloadUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connection = new UpdateServiceConnection();
            context.bindService(update, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void startDownload() {
        requestDownload(upgradeInfo.downloadUrl, PathConfig.apkFile);
    }

    @Override
    public void onCancel(int dialogType) {
        // Only a forced dialog's cancel posts event 650, with null params; other types just close.
        if (dialogType == UpgradeInfo.TYPE_FORCE) {
            eventManager.postEvent(650, null);
        }
    }

    @Override
    public void setShowNoUpgradeTip(boolean isTips) {
        this.isTips = isTips;
    }

    @Override
    public void setShowPromptUpgrade(boolean isShow) {
        this.isPrompt = isShow;
    }

    private void requestCheck() {
        checkBusiId = engine.nextBusiId();
        // The request is a hand-built JSON string; with checkBusiId 7 it reads
        // {"busi_type":"2","busi_id":"7","busi_data":{}}, numbers quoted.
        engine.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}", 2, checkBusiId));
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 300 && checkBusiId == eventParams.busiId) {
            handleCheckResult(eventParams);
        } else if (eventId == 301 && checkBusiId == eventParams.busiId) {
            // a failed update check is not reported to the user
        } else if (eventId == 60 && downloadBusiId == eventParams.busiId) {
            handleDownloadResult(eventParams);
        } else if (eventId == 61 && downloadBusiId == eventParams.busiId) {
            handleDownloadFailure(eventParams);
        } else if (eventId == 62 && downloadBusiId == eventParams.busiId) {
            // file_progress is scaled and truncated, so 0.456 becomes 45.
            float per = eventParams.getData().getFloat("file_progress");
            int progress = (int) (per * 100);
            upgradeDialog.setProgress(progress);
        }
    }

    private void handleCheckResult(EventParams eventParams) {
        upgradeInfo = (UpgradeInfo) eventParams.obj;
        // Forced and optional results always show the dialog; TYPE_NONE toasts only when isTips is
        // set, TYPE_PROMPT shows the dialog only with isPrompt, and other types do nothing.
        if (upgradeInfo.upgradeType == UpgradeInfo.TYPE_FORCE || upgradeInfo.upgradeType == UpgradeInfo.TYPE_OPTIONAL) {
            showUpgradeDialog();
        } else if (upgradeInfo.upgradeType == UpgradeInfo.TYPE_NONE && isTips) {
            UiHelper.showToastRes(context, R.string.yf_upgrade_no_upgrade);
        } else if (isPrompt && upgradeInfo.upgradeType == UpgradeInfo.TYPE_PROMPT) {
            showUpgradeDialog();
        }
    }

    private void handleDownloadResult(EventParams eventParams) {
        // The path comes from the event, not from PathConfig.apkFile; a mismatched MD5 dismisses
        // the dialog, a match opens the installer, using a FileProvider URI with read grant from
        // Android N on.
        String path = (String) eventParams.obj;
        boolean isOk = FileBytesReader.checkMd5(upgradeInfo.md5, path);
        if (!isOk) {
            UiHelper.showToastRes(context, R.string.yf_upgrade_md5_error);
            upgradeDialog.dismiss();
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.welnolio.unitevideo.fileProvider", new File(path)), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    private void handleDownloadFailure(EventParams eventParams) {
        UiHelper.showToastRes(context, R.string.yf_filmtalent_update_fail);
    }

    private void requestDownload(String url, String filePath) {
        try {
            // The id is stored before the packet is built so reply events can be matched; URL and
            // target path go into packet element 1 and element 0 is serialized as the request.
            downloadBusiId = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(downloadBusiId, 120);
            jsonBusi[1].put("url", url);
            jsonBusi[1].put("path", filePath);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showUpgradeDialog() {
        upgradeDialog.setTitle(upgradeInfo.title);
        upgradeDialog.setDescribe(upgradeInfo.desc);
        upgradeDialog.setDialogType(upgradeInfo.upgradeType);
        upgradeDialog.show();
    }

    private class UpdateServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected ComponentName=" + name);
            // Wraps the binder, registers the callback and starts the update with the stored md5
            // and URL.
            remoteService = IUpdateRemoteService.Stub.asInterface(service);
            try {
                remoteService.register(remoteCallback);
                remoteService.startUpdate(upgradeInfo.md5, upgradeInfo.downloadUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected ComponentName=" + name);
            try {
                // Unregisters through the old remoteService before nulling it, so the next
                // startUpgradeService binds again.
                remoteService.unregister(remoteCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            remoteService = null;
        }
    }
}
