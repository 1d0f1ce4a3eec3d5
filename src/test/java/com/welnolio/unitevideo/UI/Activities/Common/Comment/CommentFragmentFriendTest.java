/*
 * Opens the film details screen with extras that point it at an existing comment, then checks the
 * reply dialog it shows and the row the server stores. The flow relies on helpers shared from the
 * comment activity test. It logs in, starts the activity, waits for the fragment tagged "dialog",
 * publishes, and then polls the server's comments table through reply until the new row appears.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.commentDialog;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.publish;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A film page opened at a comment (open_opt 1, open_comment_id, as a user's comment list opens it) opens the reply to it. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentFriendTest {

    @Test
    public void filmPageOpenedAtACommentOpensTheReplyToIt() throws Exception {
        // Logging in happens before the activity is built, so the session already exists when the
        // page sets up and when the reply is published.
        login("13800000004", "dave-pass");
        Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity").putExtra("filmid", 1001)
                .putExtra("open_opt", 1).putExtra("open_comment_id", "9002").putExtra("open_comment_user_name", "carol");
        final FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        // The dialog fragment is added after setup returns, so the test polls with until.
        // findFragmentByTag returns null until the fragment is committed.
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null));
        EditText input = (EditText) commentDialog(activity).findViewById(R.id.et_comment_content);
        // The hint is the reply-hint format filled with the open_comment_user_name extra, which
        // shows that the dialog opened in reply mode and not as a plain comment.
        assertEquals(activity.getString(R.string.yf_common_comment_activtiy_hint_ref, "carol"), input.getHint().toString());

        publish(activity, "Which cinema, carol?");
        // Publishing reaches the server after publish returns, so the table is polled until a row
        // with exactly this text exists.
        assertTrue(until(() -> reply("Which cinema, carol?") != null));
        // A ref_cid equal to the open_comment_id extra shows the comment was stored as a reply to
        // that comment.
        assertEquals("9002", reply("Which cinema, carol?").optString("ref_cid"));
    }

    /**
     * Scans the comments table for the first row whose text equals text exactly, and returns null
     * when none does, which until reads as not yet. optString gives an empty string for rows
     * without a comment field, so those rows never match non-empty text.
     */
    private static JSONObject reply(String text) throws Exception {
        JSONArray comments = BusiRunner.server().table("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).optString("comment").equals(text)) return comments.getJSONObject(i);
        }
        return null;
    }
}
