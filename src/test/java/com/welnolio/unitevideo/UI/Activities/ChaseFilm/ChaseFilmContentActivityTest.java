package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: a followed film's page ("追片"): its modules, its film lists and its videos, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChaseFilmContentActivityTest {

    @Test
    public void theFollowedFilmShowsItsModules() throws Exception {
        BusiRunner.server();
        Activity page = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmContentActivity").putExtra("sid", 1));
        assertTrue(Screens.waitFor(page, "Cities at night"));
        Screens.tap(page, "Cities at night");
        Intent list = Screens.started();
        assertEquals("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity", list.getAction());
        assertEquals(2003, list.getIntExtra("flid", -1));
    }

    @Test
    public void itsFilmListsAndVideosHaveTheirOwnPages() throws Exception {
        BusiRunner.server();
        Activity lists = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmCardListActivity")
                .putExtra("sid", 1).putExtra("title", "film lists"));
        assertTrue(Screens.waitFor(lists, "Cities at night"));
        Activity videos = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.chaseFilm.clipsNewsActivity")
                .putExtra("sid", 1).putExtra("title", "videos"));
        assertTrue(Screens.waitFor(videos, "EP1"));
    }
}
