/*
 * Walks from the profile screen to the name editor and back: after the login helper runs, the
 * profile is opened by its action, the nickname row is tapped, and the editor that row started for
 * a result is opened with that same intent. A name is typed and the close button tapped; one test
 * expects the server-checked name to come back as the result, the other a local refusal.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** On the profile screen alice taps her nickname, types a new one and leaves the name screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistEditNameActivityTest {

    private Activity typeName(String name) throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        Activity profile = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.registperfectinfoactivity"));
        profile.findViewById(R.id.perfect_name).performClick();
        // Idling the main looper lets the click's work run, so the started-for-result intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity activity = Screens.open(edit);
        ((EditText) activity.findViewById(R.id.edit_name)).setText(name);
        activity.findViewById(R.id.close_activity).performClick();
        return activity;
    }

    @Test
    public void aFreeNameIsCheckedByTheServerAndReturned() throws Exception {
        Activity activity = typeName("alice2");
        assertTrue(CommentActivityTest.until(activity::isFinishing));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("alice2", shadow.getResultIntent().getStringExtra("user_name_r"));
    }

    @Test
    public void aOneLetterNameIsRefusedOnTheSpot() throws Exception {
        Activity activity = typeName("a");
        // The one-letter case needs no server: after one idle pass the screen is still open and
        // the name-limit toast is the latest.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.yf_my_error_tip_name_limit), ShadowToast.getTextOfLatestToast());
    }
}
