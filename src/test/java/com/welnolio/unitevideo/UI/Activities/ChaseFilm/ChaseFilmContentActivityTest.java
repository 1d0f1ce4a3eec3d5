/*
 * Checks the followed-film pages against the test server: the content page reached by its action
 * or by the intro link the start page gets from busi 304, and the film-list and video pages opened
 * by their own actions. Each test calls BusiRunner.server() before opening a page, and then waits
 * for a known title, because the text arrives only after the server answers. A tap on a list card
 * is checked by the intent it starts rather than by opening the next page.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A followed film's page ("追片"): its modules, its film lists and its videos, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChaseFilmContentActivityTest {

    @Test
    public void theFollowedFilmShowsItsModules() throws Exception {
        BusiRunner.server();
        // The page is found by its action string alone, and sid 1 picks the followed film whose
        // modules the server returns.
        Activity page = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmContentActivity").putExtra("sid", 1));
        assertTrue(Screens.waitFor(page, "Cities at night"));
        Screens.tap(page, "Cities at night");
        Intent list = Screens.started();
        assertEquals("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity", list.getAction());
        // The default of -1 makes a missing flid extra fail the check instead of matching by
        // chance.
        assertEquals(2003, list.getIntExtra("flid", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSplashIntroLinkOpensTheFollowedFilm() throws Exception {
        BusiRunner.server();
        // the start page's intro link as the app gets it from the server (busi 304)
        String intro = BusiRunner.run(304, new JSONObject(), 1, 352, 353).get(0).params.getData().getString("intro_url");
        // The intro URL is used exactly as the server returned it, so the check covers the link's
        // routing to ChaseFilmContentActivity and not a hand-built URI.
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse(intro)));
        assertEquals(ChaseFilmContentActivity.class, page.getClass());
        assertTrue(Screens.waitFor(page, "Cities at night"));
    }

    @Test
    public void itsFilmListsAndVideosHaveTheirOwnPages() throws Exception {
        BusiRunner.server();
        Activity lists = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmCardListActivity")
                .putExtra("sid", 1).putExtra("title", "film lists"));
        assertTrue(Screens.waitFor(lists, "Cities at night"));
        // The videos page has its own action and takes the same sid; it is checked by the episode
        // label it lists rather than by its title extra.
        Activity videos = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.chaseFilm.clipsNewsActivity")
                .putExtra("sid", 1).putExtra("title", "videos"));
        assertTrue(Screens.waitFor(videos, "EP1"));
    }
}
