package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: alice opens "my works" (Me's action) and sees her film list, then her video under its tab. */
@RunWith(RobolectricTestRunner.class)
public class MeWorksActivityTest {

    @Test
    public void myFilmListAndVideoAreShown() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorksActivity"));
        assertTrue(Screens.waitFor(activity, "Rainy weekend"));
        Screens.tap(activity, activity.getString(com.welnolio.unitevideo.R.string.yf_outlook_wemedia));
        assertTrue(Screens.waitFor(activity, "Lantern scene recut"));
    }
}
