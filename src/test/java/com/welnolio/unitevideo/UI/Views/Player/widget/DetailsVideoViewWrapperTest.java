/*
 * Drives the film page's player end to end under Robolectric, against the server that BusiRunner
 * starts before each test. A test sets the network, opens FilmDetailsActivity from a link, taps
 * the cover and calls playing, which hands the player a surface and waits for PLAY. Control
 * lookups work only after that, since they search the player's view. Time passes by idling the
 * main looper, and waitFor mixes looper time with real sleeps so the app's threads can answer.
 * Several helpers are static so other tests can reach a playing, full-screen page.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Barrage.BarrBaseView;
import com.welnolio.unitevideo.Barrage.DanmuTestActivityTest;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerCompound;
import com.welnolio.unitevideo.UI.Views.Player.VideoProcessStatus;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.network.NetworkType;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The film page's player as a user drives it: play from the cover past the mobile-data
 * prompt, full screen and back, another definition, the end page, a watched film resuming, the
 * page's pause and resume, skipping intro and outro, and a series' episodes (its episode selector).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsVideoViewWrapperTest {
    /**
     * The page opened last by open. tearDown pauses, stops and destroys it, so a test that reopens
     * must destroy the earlier page itself first.
     */
    private ActivityController<FilmDetailsActivity> page;
    /**
     * The player area of the current page, looked up again on each open.
     */
    private DetailsVideoViewWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so the pages opened afterwards can load their films from it.
        BusiRunner.server();
    }

    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    /** Runs the main looper (its clock too) while the app's threads work, until done holds (ms at most); whether it does. */
    public static boolean waitFor(long ms, Callable<Boolean> done) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each round moves the looper clock 20 ms and sleeps 10 ms of real time for the background
        // threads. With ms at 10000 that is at most about 1000 rounds, or up to about 20 s of
        // looper time. The last reading is returned, so false means the time ran out.
        long end = System.currentTimeMillis() + ms;
        boolean held;
        while (!(held = done.call()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return held;
    }

    /** The network the device is on, and the app's record of it (its network monitor keeps one). */
    public static void onNetwork(NetworkType type) {
        // Only NETWORK_WIFI counts as Wi-Fi. Every other type is reported to Android as a
        // connected mobile network with an LTE subtype, while the app's own record gets the type
        // exactly as passed.
        boolean wifi = type == NetworkType.NETWORK_WIFI;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ((AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR")).setNetworkType(type);
    }

    /** Opens the film page from a link and waits until the film's feature can be played. */
    private void open(String link) throws Exception {
        // setup takes the activity through create, start and resume, with an ACTION_VIEW intent
        // that carries the link.
        page = Robolectric.buildActivity(FilmDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        wrapper = (DetailsVideoViewWrapper) page.get().findViewById(R.id.video_wrapper);
        // Fails the test if hasPlayType is still false after 10 s.
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return wrapper.hasPlayType();
            }
        }));
    }

    private VideoPlayerCompound player() {
        return player(wrapper);
    }

    public static VideoPlayerCompound player(DetailsVideoViewWrapper wrapper) {
        // Null until playback starts; the mobile-data test asserts null while its prompt is shown.
        return (VideoPlayerCompound) wrapper.presenter.getVideoPlayer();
    }

    private View control(int id) {
        // Searches the player's view, so it is only usable once a player exists.
        return player().getView().findViewById(id);
    }

    private void playing() throws Exception {
        playing(wrapper);
    }

    /** Gives the player its surface once it is on screen and waits until it plays. */
    public static void playing(final DetailsVideoViewWrapper wrapper) throws Exception {
        // The player view must be attached first, because the surface comes from the TextureView
        // that is its first child.
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return player(wrapper) != null && player(wrapper).getView().getParent() != null;
            }
        }));
        TextureView surface = (TextureView) ((ViewGroup) player(wrapper).getView()).getChildAt(0);
        // Calls the surface listener by hand, as the screen would; 1280 by 720 is simply the size
        // passed to the callback.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        // Then waits for PLAY, with the same 10 s limit.
        assertTrue(waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return player(wrapper).getProcessStatus() == VideoProcessStatus.PLAY;
            }
        }));
    }

    /** Opens the film page from a link, plays the feature and turns the player to full screen as a user does. */
    public static ActivityController<FilmDetailsActivity> playingInFullScreen(String link) throws Exception {
        // Combines the steps of open, playing and fullScreen with a local controller, so callers
        // outside this class can use it; the returned page is the caller's to tear down.
        ActivityController<FilmDetailsActivity> page = Robolectric.buildActivity(FilmDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        DetailsVideoViewWrapper wrapper = (DetailsVideoViewWrapper) page.get().findViewById(R.id.video_wrapper);
        assertTrue(waitFor(10000, wrapper::hasPlayType));
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing(wrapper);
        // Unlike fullScreen, this does not check the requested orientation and does not idle the
        // looper after the configuration change.
        player(wrapper).getView().findViewById(R.id.imgbtn_full_screen).performClick();
        Configuration config = new Configuration(page.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(config);
        return page;
    }

    /** The screen turns as the activity asked, and the page is told of the new configuration. */
    private void turn(int orientation) {
        // Copies the current configuration so that only the orientation differs, then idles so the
        // work the change posts has run before views are checked.
        Configuration config = new Configuration(page.get().getResources().getConfiguration());
        config.orientation = orientation;
        page.configurationChange(config);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fullScreen() {
        control(R.id.imgbtn_full_screen).performClick();
        // The button only asks for landscape; turn then delivers the landscape configuration as
        // the system would.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());
        turn(Configuration.ORIENTATION_LANDSCAPE);
    }

    @Test
    public void onMobileDataPlayAsksFirstAndThenPlaysTheFeature() throws Exception {
        // On 4G the cover tap shows the data prompt instead of creating a player.
        onNetwork(NetworkType.NETWORK_4G);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.ll_net_4g_paly).getVisibility());
        TextView flow = (TextView) wrapper.findViewById(R.id.tv_play_4g);
        // The prompt text must name a size: some digits followed by B.
        assertTrue(flow.getText().toString(), flow.getText().toString().matches(".*\\d+B.*"));
        assertNull(player());

        // Tapping the size text accepts the prompt; playback then starts on the 720p stream and
        // the prompt hides.
        flow.performClick();
        playing();
        assertEquals(View.GONE, wrapper.findViewById(R.id.ll_net_4g_paly).getVisibility());
        assertTrue(wrapper.getCurUrl(), wrapper.getCurUrl().endsWith("/media/v1001e1_720p.m3u8"));
    }

    @Test
    public void fullScreenButtonTurnsToLandscapeAndBackReturns() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();

        fullScreen();
        // In full screen the player view moves into the page's landscape container and keeps
        // playing.
        assertEquals(page.get().findViewById(R.id.fl_landscape_container), player().getView().getParent());
        assertEquals(View.GONE, control(R.id.imgbtn_full_screen).getVisibility());
        assertEquals(View.VISIBLE, control(R.id.tv_video_resolution).getVisibility());
        assertEquals(VideoProcessStatus.PLAY, player().getProcessStatus());

        // Back is sent as a down key event and then an up key event. It leaves full screen by
        // asking for portrait instead of finishing the page.
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
        turn(Configuration.ORIENTATION_PORTRAIT);
        // After the portrait turn the player view is back inside the wrapper.
        assertEquals(wrapper, player().getView().getParent());
        assertEquals(View.VISIBLE, control(R.id.imgbtn_full_screen).getVisibility());
        assertTrue(!page.get().isFinishing());
    }

    @Test
    public void anotherDefinitionSwitchesAtTheSamePosition() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();
        fullScreen();
        // Seeking first lets the definition switch be shown to keep the position.
        player().seekTo(30000);

        control(R.id.tv_video_resolution).performClick();
        assertEquals(View.VISIBLE, control(R.id.def_area_view).getVisibility());
        control(R.id.tv_fluency).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking the fluency item sets definition 8 and the 360p stream. The resolution label
        // shows that definition's name, and the position stays at 30 s or later.
        assertEquals(8, wrapper.getCurDefinition());
        assertTrue(wrapper.getCurUrl(), wrapper.getCurUrl().endsWith("/media/v1001e1_360p.m3u8"));
        assertEquals("流畅", ((TextView) control(R.id.tv_video_resolution)).getText().toString());
        assertEquals(VideoProcessStatus.PLAY, player().getProcessStatus());
        assertTrue(player().getCurrentPosition() >= 30000);

        // the picked definition is the one the next film page plays
        page.pause().stop().destroy();
        // The earlier page is destroyed first, because open overwrites page and tearDown destroys
        // only the newest one.
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();
        assertTrue(wrapper.getCurUrl(), wrapper.getCurUrl().endsWith("/media/v1001e1_360p.m3u8"));
    }

    /**
     * Native graphics make the danmaku view actually draw, so its drawn lines can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEndPageShowsWhenTheFilmEndsAndReplayPlaysItAgain() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();

        // 61 s of looper time plays the feature past its end, which brings up the end page titled
        // with the film's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View endPage = control(R.id.fl_play_finish_view);
        assertEquals(View.VISIBLE, endPage.getVisibility());
        assertEquals("River of Lanterns", ((TextView) endPage.findViewById(R.id.yf_mp_txt_title)).getText().toString());
        // the film's two comments fly across it as danmaku, the first ahead of the second
        final BarrBaseView barrage = (BarrBaseView) endPage.findViewById(R.id.barrage_danmaku);
        // Waits until both comments are visible before reading their positions.
        assertTrue(waitFor(10000, () -> barrage.getCurrentVisibleDanmakus().size() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Integer> drawn = DanmuTestActivityTest.drawnLines(barrage);
        assertTrue(drawn.toString(), drawn.size() == 2 && drawn.get(0) < drawn.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Integer> later = DanmuTestActivityTest.drawnLines(barrage);
        // Each value in the later reading is below its earlier value, and in both readings the
        // first value stays below the second.
        assertTrue(later.toString(), later.size() == 2 && later.get(0) < drawn.get(0) && later.get(1) < drawn.get(1));

        // The replay button restarts the same film. The waitFor result is not checked here because
        // the PLAY assertion below fails in the same case.
        endPage.findViewById(R.id.ll_click_reply).performClick();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return player().getProcessStatus() == VideoProcessStatus.PLAY;
            }
        });
        assertEquals(View.GONE, endPage.getVisibility());
        assertEquals(VideoProcessStatus.PLAY, player().getProcessStatus());
    }

    @Test
    public void aFilmOpenedFromTheWatchHistoryResumesAtItsPosition() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        // play_time is given in seconds, so 42 is checked as at least 42000 ms. With immediately
        // set, playback starts without a cover tap, so playing is called straight away.
        open("naifei://film/detail?filmid=1001&vid=v1001e1&videotype=1&play_time=42&immediately=1");
        playing();
        assertTrue(String.valueOf(player().getCurrentPosition()), player().getCurrentPosition() >= 42000);
    }

    @Test
    public void anEpisodePickedInTheFullScreenSelectorPlays() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1004&vid=v1004e1");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();
        assertEquals("v1004e1", wrapper.getCurVid());
        fullScreen();

        control(R.id.tv_video_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup select = (ViewGroup) control(R.id.fl_select_area);
        assertEquals(View.VISIBLE, select.getVisibility());
        RecyclerView episodes = firstList(select);
        // Nothing lays the list out here, so it is measured exactly at 1200 by 600 and laid out to
        // create its rows.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1200, 600);
        assertEquals(3, episodes.getAdapter().getItemCount());
        // Row 1 is the second episode. The player switches to v1004e2, playing waits for it with a
        // fresh surface, and the selector closes.
        episodes.getChildAt(1).performClick();
        playing();
        assertEquals("v1004e2", wrapper.getCurVid());
        assertEquals(View.GONE, select.getVisibility());
    }

    @Test
    public void anEpisodeThatEndsBeforeTheLastGoesOnToTheNextInsteadOfTheEndPage() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1004");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The next episode plays, so playing supplies a surface again; the end page stays hidden
        // because another episode follows.
        playing();
        assertEquals("v1004e2", wrapper.getCurVid());
        assertEquals(View.GONE, control(R.id.fl_play_finish_view).getVisibility());
    }

    @Test
    public void leavingThePagePausesTheFilmAndComingBackPlaysOn() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();

        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the page pauses the film.
        assertEquals(VideoProcessStatus.PAUSE, player().getProcessStatus());
        page.restart().resume();
        // After restart and resume, playing supplies the surface again and waits for PLAY.
        playing();
        assertEquals(VideoProcessStatus.PLAY, player().getProcessStatus());
    }

    /**
     * The skip switch is stored in the config before the page opens.
     */
    @Test
    public void withSkippingOnTheIntroAndTheOutroAreSkipped() throws Exception {
        ((ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR")).putBoolean("cfg_auto_jump_vide_head_foot", true);
        onNetwork(NetworkType.NETWORK_WIFI);
        open("naifei://film/detail?filmid=1002");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();
        // The intro is skipped at start, so play begins at 10 s or later but before 20 s.
        assertTrue(String.valueOf(player().getCurrentPosition()), player().getCurrentPosition() >= 10000 && player().getCurrentPosition() < 20000);

        // the outro starts at 50 s of the 60 s film
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // Starting somewhere from 10 to 20 s, 45 more seconds reach 55 to 65 s, which is past the
        // 50 s outro start, and the end page shows.
        assertEquals(View.VISIBLE, control(R.id.fl_play_finish_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRelatedCardWhoseWorkIsMissingOpensNothingFromTheEndPage() throws Exception {
        onNetwork(NetworkType.NETWORK_WIFI);
        // the list below stays once the page's own related items have come (event 2850): a later answer
        // would replace it with the film's real items
        final BusiRunner.Heard related = new BusiRunner.Heard(2850);
        open("naifei://film/detail?filmid=1001");
        wrapper.findViewById(R.id.img_play_ico).performClick();
        playing();
        assertTrue(waitFor(10000, () -> !related.got.isEmpty()));
        related.stop();
        // the server's reply names a user video whose work it did not send
        ReplyInfo missing = new ReplyInfo();
        missing.pageIndex = 5;
        // The list holds a single ReplyInfo with pageIndex 5 and nothing else set.
        wrapper.setRelateResList(Arrays.asList(missing));
        fullScreen();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, control(R.id.ll_relate_res_area).getVisibility());
        // After the film ends, tapping the related area's first card starts no activity and leaves
        // the page open.
        control(R.id.model_u001_1).performClick();
        assertNull(Screens.started());
        assertTrue(!page.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFilmMarkedWantToSeeShowsMarkedWhenItsPageOpensAgain() throws Exception {
        // Logs a user in before the page opens.
        CommentActivityTest.login("13800000001", "alice-pass");
        onNetwork(NetworkType.NETWORK_WIFI);
        // the film's marks are known once the page's mark query has answered (event 3112): a later
        // answer ("not marked") would unselect the toggle the tap marked
        final BusiRunner.Heard markStates = new BusiRunner.Heard(3112);
        open("naifei://film/detail?filmid=1001");
        assertTrue(waitFor(10000, () -> !markStates.got.isEmpty()));
        markStates.stop();
        final View wantToSee = wrapper.findViewById(R.id.ll_wanttosee_view);
        wantToSee.performClick();
        // Waits until the toggle shows as selected after the tap.
        assertTrue(waitFor(10000, wantToSee::isSelected));

        page.pause().stop().destroy();
        open("naifei://film/detail?filmid=1001");
        // The reopened page shows the toggle selected again, so the mark outlived the destroyed
        // page.
        assertTrue(waitFor(10000, () -> wrapper.findViewById(R.id.ll_wanttosee_view).isSelected()));
    }

    /** The first list under view. */
    public static RecyclerView firstList(View view) {
        // Depth-first search in child order. It returns the view itself if it is a list, otherwise
        // the first list found in its subtrees, otherwise null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
