package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerCompound;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.VideoProcessStatus;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.dravilix.base.utils.network.NetworkType;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The film page as its player's host (J9, J47): what is watched there goes into the watch history
 * and the film resumes from it, and the end page offers the film's related items.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailsPlayTest {
    private ActivityController<FilmDetailsActivity> page;
    private DetailsVideoViewWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        BusiRunner.server();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR")).setNetworkType(NetworkType.NETWORK_WIFI);
    }

    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    private static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private VideoPlayerCompound player() {
        return (VideoPlayerCompound) ReflectionHelpers.<VideoPlayerPresenter>getField(wrapper, "presenter").getVideoPlayer();
    }

    /** Opens film 1001's page, taps play, gives the player its surface and waits until it plays. */
    private void openAndPlay() throws Exception {
        page = Robolectric.buildActivity(FilmDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"))).setup();
        wrapper = (DetailsVideoViewWrapper) page.get().findViewById(R.id.video_wrapper);
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return wrapper.hasPlayType();
            }
        });
        wrapper.findViewById(R.id.img_play_ico).performClick();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return player() != null && player().getView().getParent() != null;
            }
        });
        TextureView surface = (TextureView) ((ViewGroup) player().getView()).getChildAt(0);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return player().getProcessStatus() == VideoProcessStatus.PLAY;
            }
        });
    }

    @Test
    public void aFilmLeftMidwayIsInTheHistoryAndResumesThere() throws Exception {
        // the film starts unwatched on this device (other tests play it too)
        final PlayRecentlyApi history = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
        history.delPlayRecentlyByResIdForUser(1001, 3);
        openAndPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        page.pause().stop().destroy();

        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                PlayRecentlyInfo info = history.getPlayRecentlyInfoByFilmId(1001, 3);
                return info != null && info.getViewPos() >= 20;
            }
        });
        PlayRecentlyInfo info = history.getPlayRecentlyInfoByFilmId(1001, 3);
        assertEquals("v1001e1", info.getVid());
        assertEquals("River of Lanterns", info.getTitle());

        openAndPlay();
        int pos = player().getVideoHeight();
        assertTrue(String.valueOf(pos), pos >= 20000 && pos < 40000);
    }

    @Test
    public void theEndPageInFullScreenOffersTheFilmsRelatedItems() throws Exception {
        openAndPlay();
        player().getView().findViewById(R.id.imgbtn_full_screen).performClick();
        Configuration config = new Configuration(page.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(config);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View endPage = player().getView().findViewById(R.id.fl_play_finish_view);
        assertEquals(View.VISIBLE, endPage.getVisibility());
        assertEquals(View.VISIBLE, endPage.findViewById(R.id.ll_relate_res_area).getVisibility());
        View first = endPage.findViewById(R.id.model_u001_1);
        assertEquals(View.VISIBLE, first.getVisibility());
        // the newest article, video or film list about the film (others' tests may add newer ones)
        String title = ((TextView) first.findViewById(R.id.u001_film_card_title)).getText().toString();
        assertTrue(title, !title.isEmpty());
    }
}
