package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravilix.base.utils.StringUtils;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The download panel adds a film to the offline cache (busi 958 with the fields the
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
        final TextView tip = activity.findViewById(R.id.tv_cache_memery_tip);
        assertTrue(CommentActivityTest.until(() -> "手机存储 总共3.81GB，剩余1.91GB".equals(tip.getText().toString())));
    }

    private static String seriesSize(Activity cache) {
        return ((TextView) cache.findViewById(R.id.tv_all_film_size)).getText().toString();
    }

    /** A downloaded series' row tells the size of its episodes together (each episode's row in the series tells its own). */
    @Test
    public void aSeriesRowSumsItsEpisodes() throws Exception {
        Downloads.series();

        final Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        assertTrue(Screens.waitFor(cache, "已缓存2个"));
        final DownloadTask first = CacheTaskMgr.getObj().getCacheInfo("oc1005e1", 0), second = CacheTaskMgr.getObj().getCacheInfo("oc1005e2", 0);
        assertTrue(CommentActivityTest.until(() -> Screens.waitFor(cache, "")
                && StringUtils.formatFileSize(first.fileSize + second.fileSize).equals(seriesSize(cache))));
        assertNotEquals("0B", seriesSize(cache));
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
