/*
 * Shows the state of an in-app update in a single system notification, posting every state under
 * the same id so each callback replaces the previous one. One builder is reused across callbacks,
 * so flags such as ongoing or auto-cancel carry over until a later callback changes them. Every
 * callback recreates the builder and manager through init() if release() has cleared them. After a
 * successful MD5 check it opens an ACTION_VIEW intent for the APK at PathConfig.apkFile and
 * removes the notification.
 */
package com.welnolio.unitevideo.Upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.Log;

import java.io.File;

/**
 * 应用内更新服务的UI通知
 *
 */

public class UpdateNotification implements UpdateCallback {
    private static final String TAG = "UpdateNotification";
    /**
     * Shared id for all states; notify with it replaces the shown notification, cancel removes it.
     */
    private static final int NOTIFY_ID = 0x91;
    private Context context = null;
    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    /**
     * Flips on each onNoNetwork so repeated calls alternate texts: first call shows no_net_1,
     * second no_net_2, third no_net_1 again; onStart resets it to false.
     */
    private boolean alternateText = false;

    public UpdateNotification(Context context) {
        this.context = context;
        init();
    }

    @Override
    public void onNoNetwork() {
        if (builder == null) {
            init();
        }
        builder.setContentTitle(context.getString(R.string.yf_notification_update_title));
        builder.setContentText(context.getString(alternateText ? R.string.yf_notification_update_no_net_2 : R.string.yf_notification_update_no_net_1));
        alternateText = !alternateText;
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(false);
        // A maximum of 0 with indeterminate false removes the progress bar from the notification.
        builder.setProgress(0, 0, false);
        builder.setContentIntent(PendingIntent.getService(context, 0, new Intent(), 0));
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onStart() {
        if (builder == null) {
            init();
        }
        alternateText = false;
        builder.setContentTitle(context.getString(R.string.yf_notification_update_title));
        builder.setContentText(context.getString(R.string.yf_notification_update_start_download));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setOngoing(true);
        builder.setProgress(0, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Also fetches the NotificationManager, which release() clears along with the builder.
     */
    private void init() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.yf_notification_update_title));
    }

    @Override
    public void onProgress(int percent) {
        if (builder == null) {
            init();
        }
        // percent is drawn against a fixed maximum of 100, so 45 fills 45% of the bar, and it is
        // passed as the format argument of the downloading text.
        builder.setProgress(100, percent, false);
        builder.setContentText(context.getString(R.string.yf_notification_update_downloading, percent));
        builder.setOngoing(true);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onDownloadFinished(boolean isDownloadSucc) {
        if (builder == null) {
            init();
        }
        if (isDownloadSucc) {
            // On success only the text changes to the MD5-check message; the installer is started
            // later from onMd5Checked.
            builder.setContentText(context.getString(R.string.yf_notification_update_check_md5));
            builder.setProgress(0, 0, false);
            builder.setOngoing(false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        } else {
            builder.setContentText(context.getString(R.string.yf_filmtalent_update_fail));
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setProgress(0, 0, false);
            builder.setContentIntent(PendingIntent.getService(context, 0, new Intent(), 0));
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    /**
     * Handled exactly like a failed download.
     */
    @Override
    public void onDownloadError() {
        onDownloadFinished(false);
    }

    @Override
    public void onMd5Checked(boolean isMd5Ok) {
        if (builder == null) {
            init();
        }
        if (isMd5Ok) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(context, "com.welnolio.unitevideo.fileProvider", new File(PathConfig.apkFile));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                Uri uri = Uri.fromFile(new File(PathConfig.apkFile));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                Log.i("UpdateNotification", "createFinishIntent>>>startActivity");
                context.startActivity(intent);
            }
            // The notification is removed once the installer activity has been started.
            notificationManager.cancel(NOTIFY_ID);
        } else {
            builder.setContentText(context.getString(R.string.yf_notification_update_md5_err));
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            builder.setContentIntent(PendingIntent.getService(context, 0, new Intent(), 0));
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    @Override
    public void onNoNewVersion() {
        if (builder == null) {
            init();
        }
        builder.setContentText(context.getString(R.string.yf_notification_update_no_new));
        builder.setOngoing(false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void release() {
        // Cancels the notification; any later callback rebuilds its state through init().
        builder = null;
        notificationManager.cancel(NOTIFY_ID);
        notificationManager = null;
    }
}
