/*
 * Checks against the test server where film 1006's related works appear: in the film page's tabs,
 * on the all-works screen, and on the separate article and film-list screens. It also checks that
 * the article list closes when started without a film. Screens are opened by action or by explicit
 * class through Screens.open, and taps go by visible text.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A film's related articles, film lists and user videos, from its page and the "all works" screens. */
@RunWith(RobolectricTestRunner.class)
public class UserAllWorksActiviyTest {

    @Test
    public void theFilmPageOpensItsArticlesFilmListsAndVideos() throws Exception {
        BusiRunner.server();
        Activity film = Screens.open(new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity").putExtra("filmid", 1006));
        assertTrue(Screens.waitFor(film, "The Last Glacier"));
        // Each tab is tapped by its label, and the next wait looks for that tab's first item on
        // the same page. A label no visible view shows makes tap throw.
        Screens.tap(film, "资讯");
        assertTrue(Screens.waitFor(film, "Filming ice"));
        Screens.tap(film, "影单");
        assertTrue(Screens.waitFor(film, "Rainy weekend"));
        Screens.tap(film, "视频");
        assertTrue(Screens.waitFor(film, "Glacier timelapse"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void allWorksListsTheFilmsWorksAndOpensThem() throws Exception {
        BusiRunner.server();
        // This screen takes the film id under the key "fid", not "filmid".
        Activity works = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.UserAllWorksActiviy").putExtra("fid", 1006));
        assertTrue(Screens.waitFor(works, "Rainy weekend"));
        // Empties the started queue, so the next read returns the tap's intent.
        Screens.started();
        Screens.tap(works, "Rainy weekend");
        Intent list = Screens.started();
        assertEquals(Intent.ACTION_VIEW, list.getAction());
        // A film list opens by its deep link, with the list's id (2001) as the query.
        assertEquals("naifei://filmlist/detail?flid=2001", list.getDataString());
    }

    @Test
    public void theArticleAndFilmListScreensListTheFilmsOwn() throws Exception {
        BusiRunner.server();
        // An explicit component, so Screens.open uses the class name and does not resolve an
        // action.
        Activity articles = Screens.open(new Intent().setClassName("com.welnolio.unitevideo", ArticleListActivity.class.getName()).putExtra("filmid", 1006));
        assertTrue(Screens.waitFor(articles, "Filming ice"));
        Activity lists = Screens.open(new Intent().setClassName("com.welnolio.unitevideo",
                "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardListActivity").putExtra("filmid", 1006));
        assertTrue(Screens.waitFor(lists, "Rainy weekend"));
    }

    @Test
    public void withoutAFilmTheArticleListCloses() throws Exception {
        BusiRunner.server();
        // No "filmid" extra is given here.
        Activity articles = Screens.open(new Intent().setClassName("com.welnolio.unitevideo", ArticleListActivity.class.getName()));
        // Checked right after setup: the activity is already finishing.
        assertTrue(articles.isFinishing());
    }
}
