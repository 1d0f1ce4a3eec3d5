/*
 * Routes the push service's broadcasts by action to PushNotificationHandler: custom messages,
 * received notifications and opened notifications, whose extras are handled. Broadcasts without
 * extras and any other action are ignored.
 */
package com.welnolio.unitevideo.UI.Views.JiGuang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's broadcasts and hands them to PushNotificationHandler; an opened
 * notification opens the page its extras name.
 */
public class JiGuangReceiver extends BroadcastReceiver {
    /**
     * Two received actions are spelled out as strings, while the opened action comes from
     * JPushInterface.
     */
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras there is nothing to hand on, so the broadcast is dropped.
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_MESSAGE_RECEIVED.equals(action)) {
            PushNotificationHandler.onMessageReceived(context, bundle);
        } else if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            PushNotificationHandler.onNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            PushNotificationHandler.handlePushExtras(context, bundle);
        }
    }
}
