package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play page's film line: the film's release (a year from the server) is shown as it is, not read as a time. */
@RunWith(RobolectricTestRunner.class)
public class ChaseFilmPlayActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFilmLineShowsTheFilmsYear() throws Exception {
        BusiRunner.server();
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://filminterview/detail?filmid=1001")));
        assertTrue(Screens.waitFor(page, "2019 / "));
    }
}
