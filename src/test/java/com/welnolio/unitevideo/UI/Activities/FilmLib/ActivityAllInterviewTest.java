/*
 * Two tests of the interviews list, opened with the keyword "river" and a goto mode. In mode 1,
 * tapping an interview starts the play page with the film's id. In mode 0, the list instead
 * finishes with result code 201 and the film id under "fid".
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A film's interviews, found by its keyword on the server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAllInterviewTest {

    /**
     * Both tests share this intent; only the value of the goto extra differs between them.
     */
    static Intent interviews(int gotoMode) {
        return new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ActivityAllInterview")
                .putExtra("name", "river").putExtra("ACTIVITY_CHASE_FILM_PLAY_DIRECT_GOTO", gotoMode);
    }

    @Test
    public void anInterviewOpensThePlayPage() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(interviews(1));
        assertTrue(Screens.waitFor(list, "River of Lanterns"));
        Screens.tap(list, "River of Lanterns");
        // The intent of the activity the tap started; its action and "filmid" identify the play
        // page and the film.
        Intent play = Screens.started();
        assertEquals("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity", play.getAction());
        assertEquals(1001, play.getIntExtra("filmid", -1));
    }

    @Test
    public void pickedFromThePlayPageTheInterviewGoesBackToIt() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(interviews(0));
        assertTrue(Screens.waitFor(list, "River of Lanterns"));
        Screens.tap(list, "River of Lanterns");
        // In mode 0 no page is started: the choice goes back as a result, and the list closes.
        assertEquals(201, shadowOf(list).getResultCode());
        assertEquals(1001, shadowOf(list).getResultIntent().getIntExtra("fid", -1));
        assertTrue(list.isFinishing());
    }
}
