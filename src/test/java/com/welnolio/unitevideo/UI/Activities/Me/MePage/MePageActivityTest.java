package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Btn.FollowBtn;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelFilmReview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Alice opens dave's homepage (as a tap on his name does), sees his profile and his timeline (a question, a film short review, a film comment) and follows him; a post in a topic shows on the timeline under the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MePageActivityTest {

    @Test
    public void anotherUsersPageShowsHimAndFollowsHim() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        // she taps once the page's follow-state query has answered (event 120): a later answer would undo the follow
        final BusiRunner.Heard followStates = new BusiRunner.Heard(120);
        Activity activity = open("10004");
        assertTrue(Screens.waitFor(activity, "dave"));
        // his counts, each after its caption: no fans yet, one following (alice)
        assertTrue(CommentActivityTest.until(() -> "[粉丝, 0]".equals(Screens.texts(activity.findViewById(R.id.me_page_fans)).toString())));
        assertEquals("[关注, 1]", Screens.texts(activity.findViewById(R.id.me_page_attention)).toString());
        // his timeline draws the question he asked
        assertTrue(Screens.waitFor(activity, "Every chance he gets, he stays."));
        // its words, not the blocks they are stored in
        assertTrue(Screens.find(activity.getWindow().getDecorView(), "  Every chance he gets, he stays.") != null);
        // and his short review, with the film it is about
        assertTrue(Screens.waitFor(activity, "Episode three got me."));
        assertTrue(Screens.waitFor(activity, "发表短评"));
        assertTrue(Screens.waitFor(activity, "Harbor Lights"));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "Episode three got me.")));
        // his question counts its two answers, and his comment on a film shows under that film
        assertTrue(Screens.waitFor(activity, "回答 2 "));
        assertTrue(Screens.waitFor(activity, "评论影片"));
        assertTrue(Screens.waitFor(activity, "The lantern festival scene!"));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "The lantern festival scene!")));
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.yf_film_detials_del)));
        // the follow button's state (the question's row also shows "个关注", the header's caption "关注")
        View followBtn = activity.findViewById(R.id.follow_btn);
        assertTrue(CommentActivityTest.until(() -> Screens.find(followBtn, "关注") != null));
        assertTrue(CommentActivityTest.until(() -> !followStates.got.isEmpty()));
        followStates.stop();

        Screens.touch(Screens.find(followBtn, "关注"));
        assertTrue(Screens.waitFor(activity, "已关注"));
        assertEquals(FollowBtn.STATE_FOLLOWED, ((FollowBtn) activity.findViewById(R.id.follow_btn)).getState());
    }

    @Test
    public void aTopicPostShowsOnTheTimelineWithTheTopicsMembers() throws Exception {
        CollectActivityTest.login("13800000003", "carol-pass");
        Intent join = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.JoinTopicActivity");
        join.putExtra("topic_id", 8003);
        join.putExtra("topic_name", "#Documentary nights#");
        Activity write = Screens.open(join);
        ((EditText) write.findViewById(R.id.ajt_edittext)).setText("The glacier film needs a cinema screen.");
        write.findViewById(R.id.ajt_publish).performClick();
        assertTrue(CommentActivityTest.until(write::isFinishing));

        Activity activity = open("10003");
        assertTrue(Screens.waitFor(activity, "The glacier film needs a cinema screen."));
        assertTrue(Screens.waitFor(activity, "#Documentary nights#"));
        // bob's video, alice's film list and carol's post
        assertTrue(Screens.waitFor(activity, "3人参与"));
    }

    private static Activity open(String userId) throws Exception {
        return Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity").putExtra("me_page_user_id", userId));
    }

    /** A video carol published shows in her timeline with its title and its length (90 s). */
    @Test
    public void aTimelineVideoShowsItsTitleAndLength() throws Exception {
        Activity activity = open("10003");
        assertTrue(Screens.waitFor(activity, "发表短视频"));
        assertTrue(Screens.waitFor(activity, "Train sound design"));
        assertTrue(Screens.waitFor(activity, "01:30"));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "Train sound design")));
    }

    /** A film a timeline comment is on shows as wanted when the viewer wants it (the page asks for his wanted films among them). */
    @Test
    public void theFilmOfATimelineCommentShowsAsWantedByTheViewer() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        // she wants River of Lanterns (as its heart on the film page does), then comes back in a later login, where the app knows nothing of it
        BusiRunner.run(110, new JSONObject().put("type", 3).put("res_id", "1001"), 1, 260, 261);
        CollectActivityTest.login("13800000001", "alice-pass");
        assertTrue(Screens.waitFor(open("10004"), "The lantern festival scene!"));
        // the answer the row draws from
        final LocalStore states = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        assertTrue(CommentActivityTest.until(() -> states.isSet(3, "1001")));

        // back on dave's page, the film under his comment is shown as wanted
        Activity again = open("10004");
        assertTrue(Screens.waitFor(again, "The lantern festival scene!"));
        View row = Screens.find(again.getWindow().getDecorView(), "The lantern festival scene!");
        while (!(row instanceof ModelFilmReview)) {
            row = (View) row.getParent();
        }
        assertTrue(((CheckBox) row.findViewById(R.id.ymirf_save)).isChecked());
    }

    /** A page opened with no user named can be pulled to refresh by a logged-in user (onRefresh is the swipe layout's listener). */
    @Test
    public void aPageWithNoUserRefreshesForALoggedInUser() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        MePageActivity activity = (MePageActivity) Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity"));
        activity.onRefresh();
        // the logged-in user's info comes in (event 23) while the page shows
        BusiRunner.run(14, new JSONObject().put("user_id", ""), 1, 23, 24);
        Screens.waitFor(activity, "");
        assertFalse(activity.isFinishing());
    }
}
