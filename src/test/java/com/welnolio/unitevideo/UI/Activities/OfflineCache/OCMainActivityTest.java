package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J17 and J18: the download panel adds a film to the offline cache (busi 958 with the fields the
 * panel sends); once Yfnet has fetched it, Me's offline cache screen lists it by name. On a full
 * device the cache says the storage is full.
 */
@RunWith(RobolectricTestRunner.class)
public class OCMainActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDownloadedFilmIsListedInTheOfflineCache() throws Exception {
        Downloads.onNetwork(true);
        Downloads.withFreeSpace();
        // an own video id: film pages play a downloaded video (found by its id) from the download
        Downloads.add(Downloads.video(1001, "River of Lanterns", 1, "oc1001e1", BusiRunner.server().url() + "/media/oc1001e1_hd.m3u8"));

        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
        assertEquals("[离线缓存]", Screens.texts(activity.findViewById(R.id.activiy_title)).toString());
    }

    @Test
    public void onAFullDeviceTheCacheSaysTheStorageIsFull() throws Exception {
        Downloads.onNetwork(true);
        Downloads.withNoFreeSpace();
        Downloads.spaceMeasured(false);
        Downloads.add(Downloads.video(1004, "Harbor Lights", 1, "oc1004f1", BusiRunner.server().url() + "/media/oc1004f1_hd.m3u8"));

        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        assertTrue(Screens.waitFor(activity, "存储空间不足"));
    }
}
