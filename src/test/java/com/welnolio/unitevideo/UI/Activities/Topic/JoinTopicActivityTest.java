package com.welnolio.unitevideo.UI.Activities.Topic;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A user joins a topic's discussion from its page and sees the post listed there. */
@RunWith(RobolectricTestRunner.class)
public class JoinTopicActivityTest {

    /**
     * The bottom bar becoming enabled is taken as the sign that the topic has loaded.
     */
    private static TopicDetailActivity openTopic(String id) throws Exception {
        BusiRunner.server();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://topic/detail?topic_id=" + id));
        final TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        until(() -> topic.findViewById(R.id.model_bottom_bar).isEnabled());
        return topic;
    }

    @Test
    public void postIntoATopicIsListedOnItsPage() throws Exception {
        login("13800000003", "carol-pass");
        final TopicDetailActivity topic = openTopic("8003");
        ((FakeCommentsConcise) topic.findViewById(R.id.model_bottom_bar)).commentView.performClick();
        // The comment tap starts JoinTopicActivity for a result. The shadow returns that request,
        // whose intent carries the topic id as an int extra.
        ShadowActivity.IntentForResult join = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(8003, join.intent.getIntExtra("topic_id", 0));

        // The write screen is built from a copy of the requested intent, as the system would
        // deliver it.
        final JoinTopicActivity write = Robolectric.buildActivity(JoinTopicActivity.class, new Intent(join.intent)).setup().get();
        // Publish stays disabled while the text field is empty.
        assertFalse(write.findViewById(R.id.ajt_publish).isEnabled());
        ((EditText) write.findViewById(R.id.ajt_edittext)).setText("The glacier film needs a cinema screen.");
        write.findViewById(R.id.ajt_publish).performClick();
        assertTrue(until(write::isFinishing));
        assertTrue(Screens.toasted("发表成功"));
        // 6402 is the result code the write screen finishes with on success. The same code is
        // handed back to the topic page below.
        assertEquals(6402, shadowOf(write).getResultCode());

        // Delivers the result to the topic page by hand, which the test expects to make the page
        // show the new post.
        shadowOf(topic).receiveResult(join.intent, 6402, null);
        final TopicCommentListAdapter posts = (TopicCommentListAdapter) ((RecyclerView) topic.findViewById(R.id.atd_recycler_view)).getAdapter();
        assertTrue(until(() -> {
            // Walks the items until getItem returns null, which marks the end of the list. Each
            // pass of until reads the list afresh.
            for (int i = 0; posts.getItem(i) != null; i++) {
                if ("The glacier film needs a cinema screen.".equals(posts.getItem(i).content)) return true;
            }
            return false;
        }));
        // the post opens from the topic page, and by its link, with its topic as a link
        assertTrue(Screens.waitFor(topic, "The glacier film needs a cinema screen."));
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.atd_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).toString().contains("The glacier film")) {
                // Clicks the content area of the row showing the post. Screens.started then
                // returns the review intent that click launched.
                list.getChildAt(i).findViewById(R.id.ymsc_content_container).performClick();
            }
        }
        Intent opened = Screens.started();
        showsTopicLink(Screens.open(opened));
        // Opens the same review again through its deep link, using the scid extra of the intent
        // the row started.
        showsTopicLink(Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://shortcomment/detail?scid=" + opened.getStringExtra("scid")))));
    }

    private static void showsTopicLink(Activity review) throws Exception {
        // The review text is prefixed with the topic name between hashes. The first URLSpan in it
        // must link back to topic 8003.
        assertTrue(Screens.waitFor(review, "#Documentary nights#The glacier film needs a cinema screen."));
        Spanned text = (Spanned) ((TextView) review.findViewById(R.id.ylisc_short_comment_content)).getText();
        assertEquals("naifei://topic/detail?topic_id=8003", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void joiningNeedsALogin() throws Exception {
        TopicDetailActivity topic = openTopic("8001");
        ((FakeCommentsConcise) topic.findViewById(R.id.model_bottom_bar)).commentView.performClick();
        // With no login, the tap only toasts and starts the login screen by its action.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnolio.unitevideo.ui.activities.me.login", started.getAction());
    }
}
