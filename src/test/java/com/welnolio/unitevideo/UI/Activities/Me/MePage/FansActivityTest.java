package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: on her own homepage alice taps her fans count and then her followings count. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Test
    public void fansAndFollowingsOfTheSeedAreListed() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        intent.putExtra("me_page_user_id", "10001");
        Activity page = Screens.open(intent);
        assertTrue(Screens.waitFor(page, "alice"));

        page.findViewById(R.id.me_page_fans).performClick();
        Activity fans = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(fans, "carol"));
        assertTrue(Screens.waitFor(fans, "dave"));

        page.findViewById(R.id.me_page_attention).performClick();
        Activity followings = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(followings, "carol"));
    }
}
