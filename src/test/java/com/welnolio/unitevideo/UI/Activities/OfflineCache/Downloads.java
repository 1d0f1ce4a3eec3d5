package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the offline cache tests start from: the device's network and space, and downloads added as the download panel adds them (busi 958). */
class Downloads {

    static void onNetwork(boolean wifi) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Free space (Robolectric's StatFs reports none). */
    static void withFreeSpace() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    /** One film or episode as the panel sends it; url is where the stand-in server serves it. */
    static JSONObject video(int fid, String name, int idx, String vid, String url) throws Exception {
        return new JSONObject().put("fid", fid).put("name", name).put("thumb_url_horizontal", "").put("total_number", 1)
                .put("episodes_ok", 1).put("idx", idx).put("duration", 1).put("resolution", 2).put("url", url).put("film_size", 1024)
                .put("vid", vid).put("vtype", 3).put("category", 1).put("fileid", "f" + vid);
    }

    static void add(JSONObject task) throws Exception {
        assertEquals(1560, BusiRunner.run(958, task, 1, 1560).get(0).id);
    }
}
