/*
 * Logs alice in, opens her homepage by intent with her user id and follows the fans and followings
 * counts to their lists. The fans list must show carol as mutual and dave as unfollowed; tapping
 * dave's state area makes him mutual at once, and the stub server must then hold the matching
 * follows row. row finds a fan's row by climbing from the view showing the name up to its
 * Model_H007 ancestor.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivityTest;
import com.welnolio.unitevideo.UI.Views.Btn.FollowBtn;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H007;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On her own homepage alice taps her fans count, follows back a fan and then taps her followings count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FansActivityTest {

    /** The fan row showing the name. */
    private static Model_H007 row(Activity list, String name) {
        View view = Screens.find(list.getWindow().getDecorView(), name);
        // The name is a text inside the row, so parents are climbed until the row's own view is
        // reached.
        while (!(view instanceof Model_H007)) {
            view = (View) view.getParent();
        }
        return (Model_H007) view;
    }

    @Test
    public void fansAndFollowingsOfTheSeedAreListed() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        // The homepage opens for the id sent in this extra, here the seeded user whose page shows
        // alice.
        intent.putExtra("me_page_user_id", "10001");
        Activity page = Screens.open(intent);
        assertTrue(Screens.waitFor(page, "alice"));

        page.findViewById(R.id.me_page_fans).performClick();
        Activity fans = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(fans, "carol"));
        assertTrue(Screens.waitFor(fans, "dave"));
        // carol and alice follow each other; dave follows alice, who does not follow him: she can follow him back
        assertEquals(FollowBtn.STATE_MUTUAL, row(fans, "carol").getState());
        Model_H007 dave = row(fans, "dave");
        assertEquals(FollowBtn.STATE_UNFOLLOWED, dave.getState());
        dave.getStateAreaView().performClick();
        // The state flips at once on the tap, before the server has answered.
        assertEquals(FollowBtn.STATE_MUTUAL, dave.getState());
        // The follow reaches the server asynchronously; the store is polled for a follows row with
        // follower 10001 and user_id 10004.
        assertTrue(CommentActivityTest.until(() -> CuriousAnswerDetailActivityTest.has("follows", "follower", "10001", "user_id", "10004")));

        page.findViewById(R.id.me_page_attention).performClick();
        Activity followings = Screens.open(Screens.started());
        // The followings count opens a separate list, in which carol, followed by alice, appears.
        assertTrue(Screens.waitFor(followings, "carol"));
    }
}
