/*
 * Drives the download panels of film, user-video and full-screen player pages against the
 * BusiRunner test server, and checks what CacheTaskMgr's cache queue holds after each tap. setUp
 * starts the server and reports network and free space; tests needing a full device override the
 * space before opening a page. openPanel opens a film's play page, waits for its player and
 * retries the download button until the panel fragment exists. tearDown destroys the page left in
 * the page field. layOut gives each panel a fixed size so its list rows exist before feature and
 * text read them.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilix.base.utils.StringUtils;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.WeMedia.WeMediaActivity;
import com.welnolio.unitevideo.UI.Views.Player.widget.ChaseFilmViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A film's play page opens its download panel from the download button; the film is
 * downloaded in the definition picked there and the offline cache lists it. A film already
 * downloaded is not added again, nor one on a full device (nor a user video). The film page's
 * full-screen player downloads from its "more" panel, which tells the device's free space.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadFragmentTest {
    /**
     * Set by openPanel and destroyed in tearDown; tests that open other activities destroy those
     * themselves in finally blocks.
     */
    private ActivityController<ChaseFilmPlayActivity> page;

    @Before
    public void setUp() throws Exception {
        // Started first so the server is up before any page asks it for films; the free space set
        // here is only the default, which a test may replace.
        BusiRunner.server();
        Downloads.onNetwork(true);
        Downloads.withFreeSpace();
    }

    /** The play page is closed. */
    @After
    public void tearDown() throws Exception {
        // Null when the test never called openPanel.
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Opens film 1001's play page from its link, waits until its player has the feature's definitions (a downloaded
     * feature plays from its download, which has none) and taps download until the panel opens (its download list
     * comes after the film).
     */
    private View openPanel() throws Exception {
        // The view intent's link names film 1001; the title check waits until the page has its
        // film data.
        page = Robolectric.buildActivity(ChaseFilmPlayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://filminterview/detail?filmid=1001"))).setup();
        assertTrue(Screens.waitFor(page.get(), "River of Lanterns"));
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                // A nonzero getCurAllDefinition means the player knows the feature's definitions.
                // The second condition lets a feature already in the cache queue pass, in the same
                // state aFilmAlreadyDownloadedIsNotAddedAgain waits for before calling here.
                return ((ChaseFilmViewWrapper) page.get().findViewById(R.id.video_wrapper)).getCurAllDefinition() != 0
                        || CacheTaskMgr.getObj().isFilmDownloading("v1001e1", 0) == 4;
            }
        }));
        // One-element array so the anonymous Callable can hand the found fragment back.
        final Fragment[] panel = new Fragment[1];
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                // The button is tapped on every poll because the panel may not appear after the
                // first tap. Idling the main looper runs the fragment transaction, so
                // findFragmentById can see the panel.
                page.get().findViewById(R.id.click_download).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                panel[0] = page.get().getSupportFragmentManager().findFragmentById(R.id.fl_task_download_container);
                return panel[0] != null;
            }
        }));
        return layOut(panel[0].getView());
    }

    private static View layOut(View panel) {
        // Measuring with exact 1080x1500 specs and laying out makes the ListView create its row
        // views, so getChildAt(0) finds the first row. It is called again after the data changes
        // to rebuild the rows.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1500);
        return panel;
    }

    /** The panel's row of the film's feature. */
    private static View feature(View panel) {
        // Row 0 must be the feature; the name check fails early if the list order is different.
        View row = ((ListView) panel.findViewById(R.id.lv_single_select)).getChildAt(0);
        assertEquals("Feature", text(row, R.id.tv_cache_name));
        return row;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aFilmPickedInTheDownloadPanelIsDownloadedInThePickedDefinition() throws Exception {
        final View panel = openPanel();
        // The default definition must not already be 流畅, so picking it below shows a real change.
        assertNotEquals("流畅", text(panel, R.id.tv_definition));
        panel.findViewById(R.id.tv_select_definition_area).performClick();
        // The definition list is a PopupWindow, taken as the latest one the application shadow
        // recorded.
        PopupWindow definitions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the film is served in 360p and 720p
        assertEquals(Arrays.asList("流畅", "超清", "取消"), Screens.texts(definitions.getContentView()));
        // tv_standard is the 流畅 entry: picking it closes the popup and the panel's label then
        // shows 流畅.
        definitions.getContentView().findViewById(R.id.tv_standard).performClick();
        assertFalse(definitions.isShowing());
        assertEquals("流畅", text(panel, R.id.tv_definition));

        feature(panel).findViewById(R.id.ll_area_item).performClick();
        // the pick's animation ends in the download's start, which the cache queue answers
        assertTrue(waitFor(10000, () -> CacheTaskMgr.getObj().getCacheInfo("v1001e1", 0) != null && "1".equals(text(panel, R.id.tv_start_download_count))));
        // Laid out again so the feature row is rebuilt with its download-state icon now visible.
        layOut(panel);
        assertEquals(View.VISIBLE, feature(panel).findViewById(R.id.img_download_state).getVisibility());
        assertEquals("1", text(panel, R.id.tv_start_download_count));
        DownloadTask task = CacheTaskMgr.getObj().getCacheInfo("v1001e1", 0);
        // The task's url ends in the 360p playlist, so the download uses the definition picked
        // above and not the default; the url is the assert message so a failure prints it.
        assertTrue(task.url, task.url.endsWith("/media/v1001e1_360p.m3u8"));

        // tv_check_all starts the offline cache screen, which must list the feature.
        panel.findViewById(R.id.tv_check_all).performClick();
        assertTrue(Screens.waitFor(Screens.open(Screens.started()), "Feature"));
    }

    @Test
    public void aFilmAlreadyDownloadedIsNotAddedAgain() throws Exception {
        // The feature is queued first with its 720p playlist, and the test waits for the same
        // CacheTaskMgr state openPanel accepts. The panel then marks the row as downloaded.
        Downloads.add(Downloads.video(1001, "Feature", 1, "v1001e1", BusiRunner.server().url() + "/media/v1001e1_720p.m3u8"));
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return CacheTaskMgr.getObj().isFilmDownloading("v1001e1", 0) == 4;
            }
        }));
        View panel = openPanel();
        assertEquals(View.VISIBLE, feature(panel).findViewById(R.id.img_download_state).getVisibility());

        feature(panel).findViewById(R.id.ll_area_item).performClick();
        // Tapping the downloaded row again only shows a toast, and the start counter stays
        // invisible because no new task was made.
        assertTrue(Screens.toasted("该视频已缓存完成"));
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.tv_start_download_count).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onAFullDeviceTheFilmIsNotDownloadedAndTheUserIsTold() throws Exception {
        // Overrides setUp's free space before openPanel, so the page starts on a full device.
        Downloads.withNoFreeSpace();
        Downloads.spaceMeasured(false);
        View panel = openPanel();
        // (the cache queue told of the full device when it was measured: only the tap's notice counts)
        ShadowToast.reset();
        feature(panel).findViewById(R.id.ll_area_item).performClick();
        assertTrue(Screens.toasted("存储空间不足"));
        // No task under the film's id shows the tap queued nothing.
        assertNull(CacheTaskMgr.getObj().getCacheInfo("v1001e1", 0));
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.tv_start_download_count).getVisibility());
    }

    /** The same from a user video's page (its own panel). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onAFullDeviceAUserVideoIsNotDownloadedAndTheUserIsTold() throws Exception {
        // Same setup as the film case; the extra wid 5003 picks the user video, whose task would
        // be stored under w5003.
        Downloads.withNoFreeSpace();
        Downloads.spaceMeasured(false);
        ActivityController<WeMediaActivity> video = Robolectric.buildActivity(WeMediaActivity.class, new Intent().putExtra("wid", "5003")).setup();
        try {
            assertTrue(Screens.waitFor(video.get(), "Train sound design"));
            // This panel is expected to open on the first tap, so there is no retry loop as in
            // openPanel; idling the looper runs its fragment transaction.
            video.get().findViewById(R.id.click_download).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View panel = layOut(video.get().getSupportFragmentManager().findFragmentById(R.id.fl_task_download_container).getView());
            ShadowToast.reset();
            ((ListView) panel.findViewById(R.id.lv_single_select)).getChildAt(0).findViewById(R.id.ll_area_item).performClick();
            assertTrue(Screens.toasted("存储空间不足"));
            assertNull(CacheTaskMgr.getObj().getCacheInfo("w5003", 0));
        } finally {
            // Destroyed in finally even when an assert fails, since tearDown only knows the page
            // field.
            video.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFilmPagesFullScreenMorePanelDownloadsTheFilm() throws Exception {
        // the app has measured the device's free space
        Downloads.spaceMeasured(true);
        // free is the available byte count that Robolectric's StatFs reports for external storage.
        // The APP_DATA_MGR plugin must report the same residue before the film page opens, so the
        // panel's 剩余 label can be compared with it.
        final long free = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        final AppDataApi appData = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        assertTrue(waitFor(10000, () -> appData.getCacheResidue() == free));
        ActivityController<FilmDetailsActivity> film = DetailsVideoViewWrapperTest.playingInFullScreen("naifei://film/detail?filmid=1001");
        try {
            View player = DetailsVideoViewWrapperTest.player((DetailsVideoViewWrapper) film.get().findViewById(R.id.video_wrapper)).getView();
            // img_more_set opens the more panel, and its img_offline_cache puts the download panel
            // into fl_download_view, which must then hold exactly that one child.
            player.findViewById(R.id.img_more_set).performClick();
            player.findViewById(R.id.img_offline_cache).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup container = (ViewGroup) player.findViewById(R.id.fl_download_view);
            assertEquals(1, container.getChildCount());
            View panel = layOut(container.getChildAt(0));
            // The expected label formats the same byte count with StringUtils.formatSize, so both
            // sides use the same units.
            assertEquals("剩余" + StringUtils.formatSize(free), text(panel, R.id.tv_cache_size));
            feature(panel).findViewById(R.id.ll_area_item).performClick();
            assertTrue(waitFor(10000, () -> CacheTaskMgr.getObj().getCacheInfo("v1001e1", 0) != null));
            DownloadTask task = CacheTaskMgr.getObj().getCacheInfo("v1001e1", 0);
            // Only the .m3u8 ending is checked, because no definition is picked on this panel.
            assertTrue(task.url, task.url.endsWith(".m3u8"));
        } finally {
            film.pause().stop().destroy();
        }
    }
}
