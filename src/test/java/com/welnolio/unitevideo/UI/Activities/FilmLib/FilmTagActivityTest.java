package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tag on the film page opens the films of that tag, loaded from the server; a film's tile opens that film. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilmTagActivityTest {

    @Test
    public void aTagOfTheFilmListsTheFilmsOfThatTag() throws Exception {
        BusiRunner.server();
        Activity film = Screens.open(new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity").putExtra("filmid", 1003));
        assertTrue(Screens.waitFor(film, "family"));
        Screens.tap(film, "family");
        Intent intent = Screens.started();
        assertEquals("family", intent.getStringExtra("film_tag"));

        Activity tag = Screens.open(intent);
        assertTrue(Screens.waitFor(tag, "River of Lanterns"));
        assertTrue(Screens.waitFor(tag, "Paper Moon Garden"));
        assertFalse(Screens.texts(tag.getWindow().getDecorView()).contains("Night Train North"));

        assertTrue(Screens.onScreen(Screens.find(tag.getWindow().getDecorView(), "Paper Moon Garden")));
        Screens.tap(tag, "Paper Moon Garden");
        assertEquals(1003, Screens.started().getIntExtra("filmid", 0));

        // a tag no film has: the page says there is nothing, under a picture
        Activity none = Screens.open(new Intent(intent).putExtra("film_tag", "silent"));
        assertTrue(Screens.waitFor(none, none.getString(R.string.content_empty1)));
        assertTrue(Screens.onScreen(none.findViewById(R.id.empty_image)));
    }
}
