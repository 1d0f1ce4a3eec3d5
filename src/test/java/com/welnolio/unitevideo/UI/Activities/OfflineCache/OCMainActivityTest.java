package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J17 and J18: the download panel adds a film to the offline cache (busi 958 with the fields the
 * panel sends); once Yfnet has fetched it, Me's offline cache screen lists it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class OCMainActivityTest {

    /**
     * The cache starts empty: other tests' downloads (a film page's play cache of film 1001 too) are deleted as the cache
     * screen deletes all (busi 960, action 4); 1563 comes once the net library has dropped them, 1561 may come before.
     */
    @Before
    public void deleteDownloads() throws Exception {
        BusiRunner.server();
        BusiRunner.run(960, new JSONObject().put("action", 4).put("optall", 1).put("deltype", 0), 1, 1563);
    }

    @Test
    public void aDownloadedFilmIsListedInTheOfflineCache() throws Exception {
        // on Wi-Fi, with free space (Robolectric's StatFs reports none)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // an own video id: film pages play a downloaded video (found by its id) from the download
        String base = BusiRunner.server().url();
        JSONObject task = new JSONObject().put("fid", 1001).put("name", "River of Lanterns").put("thumb_url_horizontal", "")
                .put("total_number", 1).put("episodes_ok", 1).put("idx", 1).put("duration", 1).put("resolution", 2)
                .put("url", base + "/media/oc1001e1_hd.m3u8").put("film_size", 1024).put("vid", "oc1001e1").put("vtype", 3)
                .put("category", 1).put("fileid", "foc1001e1");
        List<BusiRunner.Event> added = BusiRunner.run(958, task, 1, 1560);
        assertEquals(1560, added.get(0).id);

        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
    }
}
