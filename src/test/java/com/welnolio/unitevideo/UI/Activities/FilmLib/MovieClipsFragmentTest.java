/*
 * Opens film 1006's page by its deep link against the test server and waits up to 10 s for the
 * film's title. It then taps the clips tab by its label and waits for a clip's title on the same
 * page.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A film page's clips panel lists the film's clips from the server. */
@RunWith(RobolectricTestRunner.class)
public class MovieClipsFragmentTest {

    @Test
    public void theClipsPanelListsTheFilmsClips() throws Exception {
        BusiRunner.server();
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1006")));
        assertTrue(Screens.waitFor(page, "The Last Glacier"));
        // If no visible view shows this exact label, tap throws on a null view.
        Screens.tap(page, "花絮");
        assertTrue(Screens.waitFor(page, "On the ice"));
    }
}
