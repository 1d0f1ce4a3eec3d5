package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * J9: a film link opens the film page, which loads the film from the server and shows its title;
 * its synopsis panel shows the film's description and credits with room to read them;
 * J27: the film lists holding the film open from its page; its Q&A entry lists the film's questions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilmDetailsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("unitevideo.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void filmLinkShowsTheFilmTitleAndSynopsis() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"));
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_title_film);
        long end = System.currentTimeMillis() + 10000;
        while (!"River of Lanterns".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("River of Lanterns", title.getText().toString());

        Screens.tap(activity, "简介");
        assertTrue(Screens.waitFor(activity, "A ferryman keeps a promise across twenty years of floods."));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "A ferryman keeps a promise across twenty years of floods.")));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "Lin Mo")));
    }

    /** A film list holding the film, tapped where it shows on a phone, opens that list's page. */
    @Test
    public void aFilmListOfTheFilmOpensItsPage() throws Exception {
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001")));
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        page.findViewById(R.id.tv_film_cards).performClick();
        assertTrue(Screens.waitFor(page, "Rainy weekend"));
        Screens.touch(Screens.find(page.findViewById(R.id.rev_film_card_list), "Rainy weekend"));
        Intent list = Screens.started();
        assertEquals("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity", list.getAction());
        assertEquals(2001, list.getIntExtra("flid", -1));
    }

    /** The users' videos about the film show with their length (carol's 90 s one). */
    @Test
    public void theFilmsUserVideosShowTheirLength() throws Exception {
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1002")));
        assertTrue(Screens.waitFor(page, "Night Train North"));
        page.findViewById(R.id.tv_film_user_videos).performClick();
        assertTrue(Screens.waitFor(page, "Train sound design"));
        assertTrue(Screens.waitFor(page, "01:30"));
        assertTrue(Screens.onScreen(Screens.find(page.getWindow().getDecorView(), "01:30")));
    }

    @Test
    public void theQAOverlayListsTheFilmsQuestions() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"));
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
        Screens.tap(activity, "问答");
        assertTrue(Screens.waitFor(activity, "Why does the ferryman never leave?"));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "Why does the ferryman never leave?")));
    }
}
