package com.welnolio.unitevideo.UI.Views.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.player.widget.MediaPlayerView;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.controller.PortraitViewController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player part of watching a film: play, pause and seek from the controls, and the
 * position kept when the video is left so the next play resumes there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerCompoundTest {
    private FragmentActivity activity;
    private VideoPlayerCompound player;
    private View controls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new VideoPlayerCompound(activity);
        PortraitViewController controller = new PortraitViewController(activity);
        player.setViewController(controller);
        controls = controller.createView(null);
        // the screen hands the player its surface (the video plays only once it has one)
        TextureView surface = (TextureView) ((ViewGroup) player.getView()).getChildAt(0);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
    }

    private VideoPlayBean film() {
        VideoPlayBean bean = new VideoPlayBean();
        bean.vid = "v100";
        bean.path = "http://127.0.0.1/film.mp4";
        return bean;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseAndSeekFromTheControls() {
        player.play(film());
        idle();
        assertEquals(VideoProcessStatus.PLAY, player.getProcessStatus());

        controls.findViewById(R.id.img_btn_play).performClick();
        idle();
        assertEquals(VideoProcessStatus.PAUSE, player.getProcessStatus());

        controls.findViewById(R.id.img_btn_play).performClick();
        idle();
        assertEquals(VideoProcessStatus.PLAY, player.getProcessStatus());

        player.seekTo(30000);
        idle();
        assertTrue(player.getCurrentPosition() >= 30000);
    }

    @Test
    public void leavingAVideoKeepsItsPositionAndTheNextPlayResumesThere() {
        VideoPlayerPresenter presenter = new VideoPlayerPresenter(activity);
        player.setRecorder(presenter);
        VideoPlayBean bean = film();
        player.play(bean);
        idle();
        player.seekTo(42000);
        idle();
        player.release();
        assertTrue(bean.duration >= 42000);

        player.play(bean);
        idle();
        assertTrue(player.getCurrentPosition() >= 42000);
    }

    /** The player's buffer clock reads System.currentTimeMillis: instrumented, it runs on the looper's clock. */
    @Test
    @Config(instrumentedPackages = "com.welnolio.unitevideo.UI.Views.Player")
    public void bufferReportsDuringPlaybackDoNotPauseItLater() {
        player.play(film());
        idle();
        assertEquals(VideoProcessStatus.PLAY, player.getProcessStatus());
        // the first frame ended the initial load; the engine goes on reporting its buffer level
        ((MediaPlayerView) player.getView()).onBufferingUpdate(80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(VideoProcessStatus.PLAY, player.getProcessStatus());
    }
}
