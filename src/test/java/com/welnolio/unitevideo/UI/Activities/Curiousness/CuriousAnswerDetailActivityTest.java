/*
 * Opens an answer's page by discuss_id and waits for the answer text. It then drives follow, like
 * and report through the page's views and checks each result in the server's tables with has. The
 * logged-in test waits for the status event before tapping follow. It waits for the like to finish
 * before reporting, so each toast and row is checked in turn. The test without login taps like and
 * expects the tick to be undone and the login screen to be started.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.complain;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;
import com.welnolio.unitevideo.UI.Views.Widget.DrawableCountView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** On an answer's page a user follows its author, likes it and reports it, each reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class CuriousAnswerDetailActivityTest {

    private static CuriousAnswerDetailActivity open(String answerId) throws Exception {
        // Makes sure the test server is running before the activity sends its first request.
        BusiRunner.server();
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity").putExtra("discuss_id", answerId);
        final CuriousAnswerDetailActivity activity = Robolectric.buildActivity(CuriousAnswerDetailActivity.class, intent).setup().get();
        // The page counts as ready once lbl_1 has text; callers read it right after.
        assertTrue(until(() -> ((TextView) activity.findViewById(R.id.lbl_1)).getText().length() > 0));
        return activity;
    }

    /**
     * True when any row of the table matches both key1 to value1 and key2 to value2. optString
     * turns a missing key into an empty string, so such a row only matches an empty value.
     */
    public static boolean has(String table, String key1, String value1, String key2, String value2) throws Exception {
        JSONArray rows = BusiRunner.server().table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(key1).equals(value1) && row.optString(key2).equals(value2)) return true;
        }
        return false;
    }

    @Test
    public void authorIsFollowedAnswerLikedAndReported() throws Exception {
        login("13800000003", "carol-pass");
        // the author's follow state is known once the page's status query has answered (event 120)
        final BusiRunner.Heard status = new BusiRunner.Heard(120);
        final CuriousAnswerDetailActivity activity = open("6007");
        assertEquals("It is about waiting.", ((TextView) activity.findViewById(R.id.lbl_1)).getText().toString());

        final Model_H007 follow = (Model_H007) activity.findViewById(R.id.mode_h007);
        // Waiting for both the status event and state 0 means the tap below starts from the
        // not-followed state the server reported, rather than a default set before the answer.
        assertTrue(until(() -> !status.got.isEmpty() && follow.getState() == 0));
        status.stop();
        activity.findViewById(R.id.ll_state_area).performClick();
        assertTrue(until(() -> follow.getState() == 1));
        // The follows table must now hold a row with follower 10003 and user_id 10002.
        assertTrue(has("follows", "follower", "10003", "user_id", "10002"));

        CheckBox like = ((DrawableCountView) activity.findViewById(R.id.ck_collect)).getCheckBox();
        like.performClick();
        // the like is done when its answer is back (the box, disabled on the tap, is enabled again): a later
        // like toast would hide the report's
        assertTrue(until(() -> like.isEnabled() && has("likes", "user_id", "10003", "res_id", "6007")));

        activity.findViewById(R.id.p003_menu).performClick();
        // The report entry in the menu's dialog opens the form that complain fills in and submits.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_report).performClick();
        complain("Off topic.");
        assertTrue(Screens.toasted(activity.getString(R.string.yf_article_details_complaint_ok)));
        // The complaint row records the answer id and the typed reason.
        assertTrue(has("complaints", "res_id", "6007", "comment", "Off topic."));
    }

    @Test
    public void likeWithoutLoginAsksToLogInAndUndoesTheTick() throws Exception {
        // No login here, so the like below cannot go through.
        CuriousAnswerDetailActivity activity = open("6005");
        CheckBox like = ((DrawableCountView) activity.findViewById(R.id.ck_collect)).getCheckBox();
        like.performClick();
        // A click toggles the box on, so finding it unchecked afterwards shows the page reverted
        // it.
        assertFalse(like.isChecked());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next started intent carries the login screen's action.
        assertEquals("com.welnolio.unitevideo.ui.activities.me.login", started.getAction());
    }
}
