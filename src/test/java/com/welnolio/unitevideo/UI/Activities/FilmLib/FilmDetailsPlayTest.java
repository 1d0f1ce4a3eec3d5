/*
 * Drives film 1001's details page under Robolectric, against the test server from BusiRunner, with
 * the network set to Wi-Fi before each test. openAndPlay builds the page, waits for the player
 * wrapper to get a play type, taps play and waits for playback. The tests then move playback on by
 * advancing the main looper's clock. The first test closes the page, reads the watch-history
 * plugin, then reopens the page to check where playback resumes. The other two run the film to its
 * end and inspect the end page inside the player's view.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerCompound;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;
import com.dravilix.base.utils.network.NetworkType;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The film page as its player's host: what is watched there goes into the watch history
 * and the film resumes from it, and the end page offers the film's related items and its share.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailsPlayTest {
    /**
     * Controller of the page opened last. Each openAndPlay replaces it, so tearDown closes only
     * the most recent page.
     */
    private ActivityController<FilmDetailsActivity> page;
    /**
     * Wrapper from the current page's layout. player() reads the player from it, so openAndPlay
     * must run before player() is used.
     */
    private DetailsVideoViewWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        // Runs before any page opens, so the page's requests have the test server to answer them.
        // The share test calls server() again only to read url().
        BusiRunner.server();
        // Sets the network type the player sees to Wi-Fi before each test.
        DetailsVideoViewWrapperTest.onNetwork(NetworkType.NETWORK_WIFI);
    }

    @After
    public void tearDown() {
        // Every test calls openAndPlay. A test that never does leaves page null, and this line
        // then throws.
        page.pause().stop().destroy();
    }

    /**
     * Delegates to the wrapper test's helper, so it needs wrapper set by openAndPlay.
     */
    private VideoPlayerCompound player() {
        return DetailsVideoViewWrapperTest.player(wrapper);
    }

    /** Opens film 1001's page, taps play, gives the player its surface and waits until it plays. */
    private void openAndPlay() throws Exception {
        // setup() takes the activity through create, start and resume, so the layout and the
        // wrapper exist for the findViewById that follows.
        page = Robolectric.buildActivity(FilmDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"))).setup();
        wrapper = (DetailsVideoViewWrapper) page.get().findViewById(R.id.video_wrapper);
        // Waits up to 10000 ms for the wrapper to report a play type before play is tapped.
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return wrapper.hasPlayType();
            }
        }));
        wrapper.findViewById(R.id.img_play_ico).performClick();
        DetailsVideoViewWrapperTest.playing(wrapper);
    }

    @Test
    public void aFilmLeftMidwayIsInTheHistoryAndResumesThere() throws Exception {
        // The history plugin is looked up by name and cast. The reads below go through it after
        // the page is gone.
        final PlayRecentlyApi history = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
        openAndPlay();
        // 25 s of simulated time moves playback past the 20 the history check below requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // The first page is destroyed here, before the history is read. tearDown later closes the
        // second page that openAndPlay opens below.
        page.pause().stop().destroy();

        // keeps the row the wait saw: the closing player's reports rewrite it (delete, then insert)
        final PlayRecentlyInfo[] info = new PlayRecentlyInfo[1];
        // Polls up to 10000 ms for film 1001's row, queried with the argument 3. A null row, or a
        // row whose position is still under 20, keeps the loop going.
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                info[0] = history.getPlayRecentlyInfoByFilmId(1001, 3);
                return info[0] != null && info[0].getViewPos() >= 20;
            }
        }));
        assertEquals("v1001e1", info[0].getVid());
        assertEquals("River of Lanterns", info[0].getTitle());

        // Reopening replaces page and wrapper. The new player should start from the stored
        // position, not from 0.
        openAndPlay();
        int pos = player().getCurrentPosition();
        // The history holds 20 or more, while the player reports milliseconds, so a resume from
        // there reads at least 20000. The 40000 bound caps how far past that the start may be.
        assertTrue(String.valueOf(pos), pos >= 20000 && pos < 40000);
        // played on to its end: the part left midway and the rest make the minute the history's total shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        // Opens the watch-history screen by its action, resolved through the package manager by
        // Screens.open.
        Activity watched = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.watchhistoryactivity"));
        // The message lists every visible text on the screen, so a failure shows what was there
        // instead of the expected total.
        assertTrue(Screens.texts(watched.getWindow().getDecorView()).toString(), Screens.waitFor(watched, "累计观看1分钟"));
    }

    @Test
    public void theEndPageInFullScreenOffersTheFilmsRelatedItems() throws Exception {
        openAndPlay();
        // Full screen is asked for with the player's own button. The rotation is then simulated
        // separately by a configuration change.
        player().getView().findViewById(R.id.imgbtn_full_screen).performClick();
        // Copies the current configuration, so only the orientation differs in the change sent to
        // the page.
        Configuration config = new Configuration(page.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(config);
        // the related items come in a reply of their own: the end page takes what has come when the film ends
        assertTrue(waitFor(10000, () -> ((TextView) player().getView().findViewById(R.id.u001_film_card_title)).getText().length() > 0));

        // 61 s of simulated time takes playback past the film's end, so the end page should be
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The end page lives inside the player's view, not the activity's layout.
        View endPage = player().getView().findViewById(R.id.fl_play_finish_view);
        assertEquals(View.VISIBLE, endPage.getVisibility());
        assertEquals(View.VISIBLE, endPage.findViewById(R.id.ll_relate_res_area).getVisibility());
        // The first related-item card must be shown. Its title is checked only for being
        // non-empty, not for an exact text.
        View first = endPage.findViewById(R.id.model_u001_1);
        assertEquals(View.VISIBLE, first.getVisibility());
        // the newest article, video or film list about the film (others' tests may add newer ones)
        String title = ((TextView) first.findViewById(R.id.u001_film_card_title)).getText().toString();
        assertTrue(title, !title.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theEndPagesShareOpensTheFilmsShareWhichCopiesItsLink() throws Exception {
        openAndPlay();
        // Same 61 s span as the related-items test, to reach the end page without going full
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View endPage = player().getView().findViewById(R.id.fl_play_finish_view);
        assertEquals(View.VISIBLE, endPage.getVisibility());
        // touch, not performClick: the tap reaches the button only if it has room at the 360x640dp
        // size set above and nothing covers its centre.
        Screens.touch(endPage.findViewById(R.id.tv_click_more_comment));
        // The share must not come up as a fragment in the page's fl_contain container. It is
        // expected as a dialog instead.
        assertNull(page.get().getSupportFragmentManager().findFragmentById(R.id.fl_contain));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());
        ViewGroup targets = (ViewGroup) share.findViewById(R.id.ll_share_area);
        // Each share target is either hidden, or in sight on one line at this screen size. The
        // failure message names the target.
        for (int i = 0; i < targets.getChildCount(); i++) {
            TextView target = (TextView) targets.getChildAt(i);
            assertTrue(target.getText().toString(), target.getVisibility() != View.VISIBLE || Screens.onScreen(target) && target.getLineCount() == 1);
        }
        // Touched like the button above, so the copy button must also be in sight inside the
        // dialog.
        Screens.touch(share.findViewById(R.id.yf_share_copy_article_url));
        ClipboardManager clipboard = (ClipboardManager) page.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is built from the test server's url(), so it follows whatever base
        // address the server has.
        assertEquals(BusiRunner.server().url() + "/share/film/1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
