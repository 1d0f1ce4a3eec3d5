package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Engine.core.EngineApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the offline cache tests start from: the device's network and space, and downloads added as the download panel adds them (busi 958). */
class Downloads {
    /** The apps (one a test) whose network monitor and app data busis run. */
    private static Application monitored, measured;

    /**
     * The device goes onto Wi-Fi or 4G. Waits until the app's network monitor (busi 901, started as BusiAppBusiMgr
     * starts it) has seen it: it records the type (what the cache list reads) and tells the cache queue (busi 959).
     */
    static void onNetwork(boolean wifi) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        if (monitored != app) {
            monitored = app;
            BusiRunner.run(901, new JSONObject().put("opration", 1), 0);
        }
        final NetworkType type = NetworkUtils.getNetworkType(app);
        final AppDataApi appData = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        waitFor(10000, () -> appData.getNetworkType() == type);
        assertEquals(type, appData.getNetworkType());
        // the monitor posted its event 1601 (to the cache queue and screens) before recording the type
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Free space (Robolectric's StatFs reports none). */
    static void withFreeSpace() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    /** No free space left. */
    static void withNoFreeSpace() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 0, 0);
    }

    /**
     * The app measures the device's space once (busi 5) and its app data busi (6, started as BusiAppBusiMgr starts it)
     * records whether it is enough, what the cache screens and new downloads read; waits for that record.
     */
    static void spaceMeasured(final boolean enough) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (measured != app) {
            measured = app;
            BusiRunner.run(6, new JSONObject().put("app_data_type", 1), 0);
        }
        List<BusiRunner.Event> checked = BusiRunner.run(5, new JSONObject().put("start_type", 1).put("check_memory_type", 29), 1, 7);
        assertEquals(1, checked.size());
        // one measure: the check stops as BusiAppBusiMgr stops it (start_type 2 under its busi id)
        ((EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR")).startBusi(new JSONObject().put("busi_type", 5).put("busi_id", checked.get(0).params.busiId)
                .put("busi_data", new JSONObject().put("start_type", 2).put("check_memory_type", 29)).toString());
        final AppDataApi appData = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        waitFor(10000, () -> appData.isSpaceEnough() == enough);
        assertEquals(enough, appData.isSpaceEnough());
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

    /** On Wi-Fi with free space, the two episodes of series 1005 downloaded as the panel adds a series. */
    static void series() throws Exception {
        onNetwork(true);
        withFreeSpace();
        String base = BusiRunner.server().url();
        JSONArray episodes = new JSONArray().put(video(1005, "Cold Case Files", 1, "oc1005e1", base + "/media/oc1005e1_hd.m3u8"))
                .put(video(1005, "Cold Case Files", 2, "oc1005e2", base + "/media/oc1005e2_hd.m3u8"));
        add(new JSONObject().put("fid", 1005).put("name", "Cold Case Files").put("thumb_url_horizontal", "").put("total_number", 2)
                .put("episodes_ok", 2).put("childlist", episodes).put("vtype", 3).put("category", 2));
    }
}
