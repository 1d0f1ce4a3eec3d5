package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * A film link opens the film page, which loads the film from the server and shows its title;
 * its synopsis panel shows the film's description and credits with room to read them;
 * The film lists holding the film open from its page; its Q&A entry lists the film's questions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilmDetailsActivityTest {
    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The url is read after start, so the property holds this instance's address before any
        // page is built.
        System.setProperty("unitevideo.server", server.url());
    }

    @After
    public void tearDown() {
        // @After methods run even when the test fails, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void filmLinkShowsTheFilmTitleAndSynopsis() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"));
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_title_film);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds until the title view shows the film's title.
        while (!"River of Lanterns".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("River of Lanterns", title.getText().toString());

        // Taps the synopsis tab by its label; both the description and the credit "Lin Mo" must
        // then lie on screen.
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
        // touch is sent to the row found inside the film-card list, not to the first match in the
        // whole page.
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
        // 90 seconds shows as minutes and seconds, 01:30.
        assertTrue(Screens.waitFor(page, "01:30"));
        assertTrue(Screens.onScreen(Screens.find(page.getWindow().getDecorView(), "01:30")));
    }

    @Test
    public void theQAOverlayListsTheFilmsQuestions() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1001"));
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
        // Taps the Q&A tab by its label; the film's question must then be on screen.
        Screens.tap(activity, "问答");
        assertTrue(Screens.waitFor(activity, "Why does the ferryman never leave?"));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "Why does the ferryman never leave?")));
    }

    /** A film with more articles than the panel's page of 5 shows the rest when the list is scrolled to its end. */
    @Test
    public void theArticlesPanelLoadsTheFilmsNextArticles() throws Exception {
        CommentActivityTest.login("13800000001", "alice-pass");
        for (int i = 1; i <= 6; i++) {
            // Each publish's first result must have id 127, the first of the two ids passed to the
            // run.
            assertEquals(127, BusiRunner.run(36, new JSONObject().put("title", "Glacier diary " + i).put("content", "Day " + i + " on the ice.")
                    .put("summary", "Day " + i).put("relation_film_ids", new JSONArray().put("1006")), 1, 127, 128).get(0).id);
        }
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1006")));
        assertTrue(Screens.waitFor(page, "The Last Glacier"));
        page.findViewById(R.id.tv_film_articles).performClick();
        // the seed's article and diaries 1 to 4 make the first page, diaries 5 and 6 the second
        assertTrue(Screens.waitFor(page, "Glacier diary 1"));
        // The list is the RecyclerView inside the fragment held by fl_contain.
        final RecyclerView list = (RecyclerView) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fl_contain).getView().findViewById(R.id.rl);
        final View root = page.getWindow().getDecorView();
        assertTrue(CommentActivityTest.until(() -> {
            // Each attempt scrolls to the last loaded row, then measures and lays out the root at
            // 1080 by 1920 so the list binds rows at that position. It repeats until the sixth
            // diary appears.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return Screens.find(list, "Glacier diary 6") != null;
        }));
    }
}
