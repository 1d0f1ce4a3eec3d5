/*
 * Launches the episode picker with the extras the search screens pass: a film id, a parcelable
 * list of three episodes and a type. It then checks the title, the grid and what a tap on one
 * episode does. The tap is judged by the next activity Robolectric recorded as started. The checks
 * cover that intent's data URI, the activity the URI resolves to, and the picker finishing itself.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A search result's "more" chip opens the episode picker; picking episode 2 plays it on the film page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EpisodeSelectedActivityTest {

    @Test
    public void pickedEpisodeOpensTheFilmPageAtItsVideo() throws Exception {
        // Builds episodes with idx 1 to 3 and vid v1004e1 to v1004e3. The second one, idx 2, is
        // tapped below, so its vid v1004e2 must appear in the started URI.
        ArrayList<PublishFileEx> files = new ArrayList<PublishFileEx>();
        for (int i = 1; i <= 3; i++) {
            PublishFileEx file = new PublishFileEx();
            file.idx = i;
            file.vid = "v1004e" + i;
            files.add(file);
        }
        // As SearchResultAdapter and SearchFilmFragment open it.
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.EpisodeSelectedActivity");
        intent.putExtra("episode_selected_fid", 1004);
        intent.putParcelableArrayListExtra("episode_selected_vid", files);
        intent.putExtra("episode_selected_type", 1);
        // visible() attaches the window so the grid is measured and laid out before its children
        // are counted and checked for being on screen.
        Activity picker = Robolectric.buildActivity(EpisodeSelectedActivity.class, intent).setup().visible().get();
        // Idling the main looper runs work posted during setup, such as layout passes, before the
        // views are queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[选集]", Screens.texts(picker.findViewById(R.id.activiy_title)).toString());

        // the grid has room on a phone screen and shows each episode to tap
        RecyclerView grid = DetailsVideoViewWrapperTest.firstList(picker.getWindow().getDecorView());
        // A RecyclerView only attaches children that fit, so three children means every episode
        // fits on the 360x640 dp screen set by @Config.
        assertEquals(3, grid.getChildCount());
        View episode2 = grid.getChildAt(1);
        assertTrue(Screens.onScreen(episode2));
        assertEquals("2", ((TextView) episode2.findViewById(R.id.item)).getText().toString());
        episode2.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URI combines the fid extra, the tapped episode's vid, the type extra as videotype,
        // and immediately=1. Any change to how the picker builds it breaks this exact string.
        assertEquals("naifei://film/detail?filmid=1004&vid=v1004e2&videotype=1&immediately=1", started.getDataString());
        // Resolving through the package manager checks that this URI is routed to the film details
        // activity, not just that some URI was built.
        assertEquals(FilmDetailsActivity.class.getName(),
                picker.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The picker finishes itself once the film page is started.
        assertTrue(picker.isFinishing());
    }
}
