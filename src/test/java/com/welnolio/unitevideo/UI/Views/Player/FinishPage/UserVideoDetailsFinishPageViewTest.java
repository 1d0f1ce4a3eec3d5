/*
 * Checks UserVideoDetailsFinishPageView with PublishBundle videos built by one helper. It covers
 * the countdown that opens the next video, paused and resumed with the page, and the list of more
 * related videos. Time moves only by idling the main looper's clock, and each started activity is
 * read through Screens.started.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFinishPageMoreUserVideo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The end page of a user video: its next-video countdown and the list of the other related videos. */
@RunWith(RobolectricTestRunner.class)
public class UserVideoDetailsFinishPageViewTest {

    /**
     * A minimal related video: only its id and a title built from that id are set.
     */
    private static PublishBundle video(String id) {
        PublishBundle video = new PublishBundle();
        video.id = id;
        video.title = "video " + id;
        return video;
    }

    @Test
    public void aPageLeftInTheCountdownsLastSecondOpensTheNextVideoOnlyWhenBack() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UserVideoDetailsFinishPageView finish = new UserVideoDetailsFinishPageView(page);
        finish.setRelatedVideo(Arrays.asList(video("3001")));
        finish.startCountdown();
        // "5" to "1" show at 0.5 s to 4.5 s; the page is left before the tick at 5.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Paused at 5 s, between the last shown count and the tick that would open the next video;
        // three more idle seconds start nothing.
        finish.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Screens.started());

        finish.onResume();
        // One second after resuming, the pending tick runs and opens the first related video,
        // passing its id as the wid extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = Screens.started();
        assertEquals("com.welnolio.unitevideo.UI.Activity.WeMedia", next.getAction());
        assertEquals("3001", next.getStringExtra("wid"));
    }

    @Test
    public void aRelatedListOfOneLeavesNoOtherVideosFromTheListBefore() {
        UserVideoDetailsFinishPageView finish = new UserVideoDetailsFinishPageView(Robolectric.buildActivity(Activity.class).setup().get());
        finish.setRelatedVideo(Arrays.asList(video("3001"), video("3002"), video("3003")));
        // The second call replaces the first list instead of adding to it, and with one video the
        // more list has no rows.
        finish.setRelatedVideo(Arrays.asList(video("3004")));
        RecyclerView more = ((ModelFinishPageMoreUserVideo) finish.findViewById(R.id.model_more_video)).videoRecyclerView;
        assertEquals(0, more.getAdapter().getItemCount());
    }
}
