/*
 * Drives ShortCommentDetailActivity under Robolectric against the test server. The open helper
 * builds the activity with a review id in the "scid" extra and waits for the review's text to
 * appear. One test then follows the author row to the author's page. The other logs in and reports
 * the review from its settings popup. Both tests call open first, so the review has loaded before
 * any view is touched.
 */
package com.welnolio.unitevideo.UI.Activities.ShortComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user opens a short review, reads it as the server holds it and goes on to its author. */
@RunWith(RobolectricTestRunner.class)
public class ShortCommentDetailActivityTest {

    /**
     * Gets the test server from BusiRunner.server() before building the activity, because the
     * activity queries it during setup. The assertion fails the test if the review text never
     * appears on screen.
     */
    private static ShortCommentDetailActivity open(String scid) throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("scid", scid);
        ShortCommentDetailActivity activity = Robolectric.buildActivity(ShortCommentDetailActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(activity, "The best twist this year."));
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shortReviewIsShown() throws Exception {
        ShortCommentDetailActivity activity = open("6003");
        // the author row opens the author's page
        View author = activity.findViewById(R.id.ylisc_user_item);
        assertTrue(author.isShown());
        author.performClick();
        Intent started = Screens.started();
        // The author page is started by an implicit intent whose action string is all lower-case.
        // The author's id travels in the me_page_user_id extra.
        assertEquals("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity", started.getAction());
        assertEquals("10003", started.getStringExtra("me_page_user_id"));
    }

    /** Another's short review is reported from its menu. */
    @Test
    public void anothersShortReviewIsReported() throws Exception {
        final ShortCommentDetailActivity activity = open("6003");
        // The login happens after open, so the review loads as a guest and the report is sent as
        // the logged-in user.
        CommentActivityTest.login("13800000001", "alice-pass");
        activity.findViewById(R.id.short_comment_iv_setting).performClick();
        // The settings click shows a PopupWindow, which has its own window outside the activity's
        // view tree. It is reached through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rbtn_report_article).performClick();
        CommentActivityTest.complain("Spoilers.");
        assertTrue(Screens.toasted(activity.getString(R.string.yf_article_details_complaint_ok)));
    }
}
