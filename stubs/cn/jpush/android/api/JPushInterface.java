// Stand-in for JPush's JPushInterface (push not rebuilt): the device never registers, so it has no registration id and alias/tag requests time out.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * JPush's code for a request the push service did not answer.
     */
    private static final int ERROR_TIMEOUT = 6002;

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        fail(alias, null, callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        fail(null, tags, callback);
    }

    private static void fail(final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_TIMEOUT, alias, tags);
            }
        });
    }
}
