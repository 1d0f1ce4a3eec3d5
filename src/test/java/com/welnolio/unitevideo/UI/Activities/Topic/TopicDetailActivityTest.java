/*
 * Checks the topic detail screen against the test server. A topic opened from its deep link shows
 * its name, description and a joined post. Its related-resources list draws no empty title, and
 * the topic list opens a topic whose user video shows a relative time. Liking then unliking a post
 * moves the participant count up by one and back. Posts are created directly through
 * BusiRunner.run, and BusiRunner.Heard waits for a given event before the page is touched.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedResourcesItem;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user follows a naifei://topic link and sees the topic with what the server joined to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void topicAndItsRelatedContentAreShown() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://topic/detail?topic_id=8001"));
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        Screens.waitFor(activity, "Why River of Lanterns lingers");
        String shown = Screens.texts(activity.getWindow().getDecorView()).toString();
        // Each assert carries the joined screen text as its message, so a failure shows what was
        // drawn.
        assertTrue(shown, shown.contains("#Slow cinema#"));
        assertTrue(shown, shown.contains("Films that take their time."));
        assertTrue(shown, shown.contains("Why River of Lanterns lingers"));
        // its related resources screen draws each resource it joins, and no empty row for its posts
        Activity all = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicRelatedResourcesListActivity").putExtra("topic_id", "8001"));
        assertTrue(Screens.waitFor(all, "Why River of Lanterns lingers"));
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.atrrl_recycler_view);
        // Rows without a film card title pass, while rows with one must have non-empty text. A
        // post joined to the topic therefore must not draw an empty resource row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.ymrri_film_card_title);
            assertTrue(title == null || ((TextView) title).getText().length() > 0);
        }
    }

    /** The topic list (the featured feed's "more") lists the server's topics; one opens with what it joins, dated. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void topicListOpensATopicWithItsDatedResources() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicListActivity"));
        assertTrue(Screens.waitFor(list, "#Slow cinema#"));
        assertTrue(Screens.waitFor(list, "#Documentary nights#"));
        RecyclerView topics = (RecyclerView) list.findViewById(R.id.atl_recycler_view);
        for (int i = 0; i < topics.getChildCount(); i++) {
            if (Screens.texts(topics.getChildAt(i)).contains("#Documentary nights#")) {
                // Touches the image of the row showing #Documentary nights#, which the next lines
                // expect to be topic 8003.
                Screens.touch(topics.getChildAt(i).findViewById(R.id.ylit_iv));
            }
        }
        Intent started = Screens.started();
        assertEquals(8003, started.getIntExtra("topic_id", 0));
        Activity topic = Screens.open(started);
        // its user video is dated by when it was made
        assertTrue(Screens.waitFor(topic, "Glacier timelapse"));
        View video = Screens.find(topic.getWindow().getDecorView(), "Glacier timelapse");
        // Climbs from the matched text view to its enclosing ModelRelatedResourcesItem, so only
        // that item's texts are checked.
        while (!(video instanceof ModelRelatedResourcesItem)) {
            video = (View) video.getParent();
        }
        // The expected text comes from DataTranslateUtil.formatRelativeTime applied to the video's
        // creation time, 1700000220.
        assertTrue(Screens.texts(video).toString(), Screens.texts(video).contains(DataTranslateUtil.formatRelativeTime(1700000220L)));
    }

    /** Taking back a like on a post in the topic takes back the participant that the like added. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void takingBackALikeTakesBackTheParticipant() throws Exception {
        BusiRunner.server();
        login("13800000003", "carol-pass");
        // Creates the post as one user through request 1101, with resource type 10 and id 8003, so
        // that a second user can like it.
        BusiRunner.run(1101, new JSONObject().put("userWorks", "").put("resUrls", "").put("shortCommentContent", "Ice keeps time.")
                .put("resType", 10).put("resId", 8003), 1, 1901, 1902);
        login("13800000004", "dave-pass");
        // the post's like state is known once the page's like-state query has answered (event 206): a later
        // answer would undo the like on the box, and the second tap would like again
        final BusiRunner.Heard likeStates = new BusiRunner.Heard(206);
        Activity topic = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://topic/detail?topic_id=8003")));
        assertTrue(Screens.waitFor(topic, "Ice keeps time."));
        // Waits for at least one event 206 before touching the box, then stops listening.
        assertTrue(until(() -> !likeStates.got.isEmpty()));
        likeStates.stop();
        final TextView people = (TextView) topic.findViewById(R.id.atd_topic_people_cnt);
        final String before = people.getText().toString();
        // Parses the count by stripping the label's fixed suffix. A label starting with 3 gives
        // count 3, so the label expected after the like starts with 4.
        final int count = Integer.parseInt(before.replace("人参与", ""));
        final CheckBox like = (CheckBox) postRow(topic, "Ice keeps time.").findViewById(R.id.ymicl_ck_like);
        like.performClick();
        // Waits until the box is enabled again and the count has risen by exactly one.
        assertTrue(until(() -> like.isEnabled() && people.getText().toString().equals((count + 1) + "人参与")));
        like.performClick();
        assertTrue(Screens.toasted("已取消点赞"));
        assertTrue(until(like::isEnabled));
        // After the unlike, the label reads exactly as it did before the like.
        assertEquals(before, people.getText().toString());
    }

    /**
     * Returns the first laid-out row whose texts contain the given text. Rows not currently laid
     * out are not searched.
     */
    private static View postRow(Activity topic, String text) {
        RecyclerView rows = (RecyclerView) topic.findViewById(R.id.atd_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).toString().contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
