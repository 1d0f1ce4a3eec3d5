/*
 * Turns the extras of a push message bundle into navigation. handlePushExtras reads the JPush
 * extra field as JSON and takes the string under its push key. It then parses that string as JSON
 * and either opens its activity URI or starts an intent with the StartActivity action through the
 * router. The two receive callbacks have empty bodies.
 */
package com.welnolio.unitevideo.UI.Views.JiGuang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.UI.Utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHandler {
     static void onNotificationReceived(Context context, Bundle mBundle) {

    }

     static void onMessageReceived(Context context, Bundle mBundle) {

    }

     static void handlePushExtras(Context context, Bundle mBundle) {
        try {
            if(!TextUtils.isEmpty(mBundle.getString(JPushInterface.EXTRA_EXTRA))) {
                // The push value is itself JSON text, so it has to be parsed a second time.
                // optString returns an empty string when the key is missing, and then nothing
                // happens.
                String push = (new JSONObject(mBundle.getString(JPushInterface.EXTRA_EXTRA))).optString("push");
                if(push != null && !push.isEmpty()) {
                    JSONObject pushObj = new JSONObject(push);

                    boolean bIsRedirect = pushObj.optBoolean("redirect");
                    // A redirect whose activity is missing or empty falls through to the start
                    // intent below. Any JSON error is caught and printed, and then no navigation
                    // happens.
                    if (bIsRedirect) {
                        String uri = pushObj.optString("activity");
                        if (uri != null && !uri.isEmpty()) {
                            UiHelper.openUriQuietly(context, uri);
                            return;
                        }
                    }
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Start.StartActivity");
                    // NEW_TASK lets the intent be started from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Router.getInstance().startIntercepted(context, intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
