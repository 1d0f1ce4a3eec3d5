/*
 * Types feedback text and a contact on the feedback screen and taps submit. Sent text must close
 * the screen with the success toast; empty text must be refused by toast while the screen stays
 * open. Each test builds its own screen in setUp after starting the stub server.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user types feedback and a contact and taps submit. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Built anew for each test by setUp, so no state carries between tests.
     */
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server before the screen is created.
        BusiRunner.server();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /**
     * Fills the content with the given text and the contact with a fixed address, then taps ok.
     */
    private void send(String content) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_email)).setText("me@example.com");
        activity.findViewById(R.id.text_btn_ok).performClick();
    }

    @Test
    public void sentFeedbackIsStoredAndTheScreenCloses() throws Exception {
        send("The subtitles lag behind.");
        // The screen closes only after the server's answer, so finishing is polled.
        assertTrue(CommentActivityTest.until(activity::isFinishing));
        assertTrue(activity.isFinishing());
        assertTrue(Screens.toasted(activity.getString(R.string.yf_me_page_feedback_ok)));
    }

    @Test
    public void emptyContentIsRefusedOnTheSpot() throws Exception {
        send("");
        // Only the main looper is idled, with no wait for the server: the refusal must come
        // without any reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The latest toast must be the empty-content message itself.
        assertEquals(activity.getString(R.string.yf_me_page_feedback_content_empty), ShadowToast.getTextOfLatestToast());
    }
}
