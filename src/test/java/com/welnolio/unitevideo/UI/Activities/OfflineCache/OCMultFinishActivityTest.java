package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A downloaded series is one entry of Me's offline cache; it opens the list of its episodes,
 * where one is picked in edit mode and deleted, and an episode tapped under 缓存更多剧集 is downloaded
 * into the series.
 */
@RunWith(RobolectricTestRunner.class)
public class OCMultFinishActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEpisodeDeletedInEditModeLeavesTheSeriesListAndCacheMoreDownloadsItAgain() throws Exception {
        Downloads.series();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.yf_btn_menu_me).performClick();
        assertTrue(Screens.waitFor(main, "离线缓存"));
        Screens.tap(main, "离线缓存");
        Activity cache = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(cache, "已缓存2个"));
        // the panel gets the episodes from the page's video group reply (event 2880)
        final BusiRunner.Heard episodes = new BusiRunner.Heard(2880);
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

        assertTrue(CommentActivityTest.until(() -> !episodes.got.isEmpty()));
        episodes.stop();
        // the panel lists the series' episodes (seed.json: v1005e1, v1005e2) as cells 1 and 2
        Screens.tap(series, "缓存更多剧集");
        final View selector = series.findViewById(R.id.ss_mult_select);
        assertTrue(CommentActivityTest.until(() -> Screens.waitFor(series, "") && Screens.find(selector, "1") != null));
        final View cell = (View) Screens.find(selector, "1").getParent();
        assertTrue(Screens.onScreen(cell));
        Screens.touch(cell);
        // the cache queue takes the download and the cell shows it
        assertTrue(CommentActivityTest.until(() -> Screens.waitFor(series, "")
                && Screens.onScreen(cell.findViewById(R.id.iv_cache_status))));
        assertTrue(CacheTaskMgr.getObj().isFilmDownloading("v1005e1", 8) != -1);

        series.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.waitFor(series, "第1集"));
        assertTrue(Screens.onScreen(Screens.find(series.getWindow().getDecorView(), "第1集")));
    }
}
