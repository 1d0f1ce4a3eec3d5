/*
 * Robolectric tests of the film-list detail page, opened with an int "flid" extra. The first waits
 * for list 2003's name, checks it is on screen, and opens the recommended-lists page with an "id"
 * extra. The second logs in, reports the list through the more menu, and expects a complaint row
 * of type 4 against the list on the server.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A film list opened with the "flid" extra its callers pass loads the list from the server and
 * shows its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilmCardDetailsActivityTest {

    /**
     * Polls for up to ten seconds: it idles the main looper and returns as soon as the view with
     * the id holds exactly the text. On timeout it returns quietly, so callers must assert
     * afterwards.
     */
    static void waitForText(Activity activity, int id, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = (TextView) activity.findViewById(id);
            // The view may not exist yet on early passes, so a null view just means try again.
            if (view != null && text.equals(view.getText().toString())) {
                return;
            }
            Thread.sleep(5);
        }
    }

    @Test
    public void filmListShowsItsNameFromTheServer() throws Exception {
        // Called only for its effect before the page is built.
        BusiRunner.server();
        Intent intent = new Intent().putExtra("flid", 2003);
        FilmCardDetailsActivity activity = Robolectric.buildActivity(FilmCardDetailsActivity.class, intent).setup().get();
        waitForText(activity, R.id.tv_film_card_name, "Cities at night");
        assertEquals("Cities at night", ((TextView) activity.findViewById(R.id.tv_film_card_name)).getText().toString());
        assertTrue(Screens.waitFor(activity, "Cities at night"));
        assertTrue(Screens.onScreen(activity.findViewById(R.id.tv_film_card_name)));

        // the recommended film lists, a page of their own, opened as the list's page opens it
        Activity recommended = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardRecommendListActivity").putExtra("id", 2003));
        assertTrue(Screens.waitFor(recommended, "Rainy weekend"));
        // The title view's texts are compared as the list's string form, so the title must hold
        // exactly one text.
        assertEquals("[推荐影单]", Screens.texts(recommended.findViewById(R.id.activiy_title)).toString());
    }

    @Test
    public void filmListReportedFromTheMoreMenuIsStoredAgainstTheList() throws Exception {
        CommentActivityTest.login("13800000001", "alice-pass");
        Intent intent = new Intent().putExtra("flid", 2003);
        FilmCardDetailsActivity activity = Robolectric.buildActivity(FilmCardDetailsActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(activity, "Cities at night"));
        activity.findViewById(R.id.imv_filmcard_detail_more).performClick();
        // The report entry sits in the dialog the more button opens, which is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_report).performClick();
        // Enters "Spam." as the reason, through the shared complaint helper.
        CommentActivityTest.complain("Spam.");
        assertTrue(Screens.toasted(activity.getString(R.string.yf_article_details_complaint_ok)));
        // The complaint row must carry type "4" and the list's id, 2003, as res_id.
        assertTrue(CuriousAnswerDetailActivityTest.has("complaints", "type", "4", "res_id", "2003"));
    }
}
