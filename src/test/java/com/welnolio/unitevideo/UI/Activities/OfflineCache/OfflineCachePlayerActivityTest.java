/*
 * Plays a finished offline download end to end. Downloads puts a one-episode film into the cache,
 * and the offline cache screen lists it. A tap starts OfflineCachePlayerActivity, and the test
 * gives that page's player a surface so playback can begin. It then reads the playlist that the
 * player's proxyPath serves. The watch history is polled for the episode only after the page has
 * been paused, stopped and destroyed.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerCompound;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.VideoProcessStatus;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A finished download tapped in Me's offline cache plays from the download through Yfnet's
 * local proxy, and what was watched goes into the watch history.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCachePlayerActivityTest {

    @Test
    public void aFinishedDownloadPlaysThroughTheLocalProxyAndIsRemembered() throws Exception {
        // Network on and free space reported, so the added download is not refused as on a full
        // device and can finish.
        Downloads.onNetwork(true);
        Downloads.withFreeSpace();
        Downloads.add(Downloads.video(1003, "Paper Moon Garden", 1, "oc1003e1", BusiRunner.server().url() + "/media/oc1003e1_hd.m3u8"));
        Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        // its finished row, not the progress area's line while it still downloads
        assertTrue(DetailsVideoViewWrapperTest.waitFor(20000, () -> Screens.waitFor(cache, "Paper Moon Garden") && Screens.texts(cache.getWindow().getDecorView()).contains("Paper Moon Garden")));

        // Under Robolectric the tap only records the intent the screen started, so the next line
        // builds the player page from Screens.started() itself.
        Screens.tap(cache, "Paper Moon Garden");
        ActivityController<OfflineCachePlayerActivity> page = Robolectric.buildActivity(OfflineCachePlayerActivity.class, Screens.started()).setup();
        // presenter is a private field of the wrapper view, read by reflection. Its video player
        // appears later, so the wait needs both a player and that player's view attached to a
        // parent.
        VideoPlayerPresenter presenter = ReflectionHelpers.getField(page.get().findViewById(R.id.offline_video_wrapper), "presenter");
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> presenter.getVideoPlayer() != null && ((VideoPlayerCompound) presenter.getVideoPlayer()).getView().getParent() != null));
        // The TextureView gets no real surface here, so the test calls its listener itself with a
        // 1280x720 SurfaceTexture. The player can only reach PLAY after that.
        final VideoPlayerCompound player = (VideoPlayerCompound) presenter.getVideoPlayer();
        ((TextureView) ((ViewGroup) player.getView()).getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        // The wait's result is ignored so that, on a timeout, the assert below reports the status
        // the player actually ended in.
        DetailsVideoViewWrapperTest.waitFor(10000, () -> player.getProcessStatus() == VideoProcessStatus.PLAY);
        assertEquals(VideoProcessStatus.PLAY, player.getProcessStatus());

        // A loopback URL shows the episode is served through a local HTTP proxy, and proxy is the
        // assert message so a failure prints it.
        String proxy = player.getCurrentVideo().proxyPath;
        assertTrue(proxy, proxy.startsWith("http://127.0.0.1:"));
        // The \A delimiter makes the scanner read the whole response as one token; an HLS playlist
        // starts with #EXTM3U.
        try (InputStream in = new URL(proxy).openStream()) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().startsWith("#EXTM3U"));
        }

        page.pause().stop().destroy();
        final PlayRecentlyApi history = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
        // A one-element array lets the lambda hand back the history entry, since a lambda cannot
        // assign a local variable.
        final PlayRecentlyInfo[] info = new PlayRecentlyInfo[1];
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> (info[0] = history.getPlayRecentlyInfoByVid("oc1003e1")) != null));
        assertEquals("Paper Moon Garden", info[0].getTitle());
    }
}
