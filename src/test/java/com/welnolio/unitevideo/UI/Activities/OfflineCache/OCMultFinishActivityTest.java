package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J18: a downloaded series is one entry of Me's offline cache; it opens the list of its episodes,
 * where one is picked in edit mode and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OCMultFinishActivityTest {

    @Test
    public void anEpisodeDeletedInEditModeLeavesTheSeriesList() throws Exception {
        Downloads.series();

        Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        assertTrue(Screens.waitFor(cache, "已缓存2个"));
        Screens.tap(cache, "Cold Case Files");
        Activity series = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(series, "第2集"));
        assertTrue(Screens.texts(series.getWindow().getDecorView()).contains("第1集"));

        Screens.tap(series, "编辑");
        Screens.tap(series, "第1集");
        Screens.tap(series, "删除(1)");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(CollectActivityTest.gone(series, "第1集"));
        assertTrue(Screens.texts(series.getWindow().getDecorView()).contains("第2集"));
    }
}
