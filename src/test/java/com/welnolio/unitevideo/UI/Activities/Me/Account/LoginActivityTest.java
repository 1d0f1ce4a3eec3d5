/*
 * Drives the login screen as a user would: phone and password are typed in, login is tapped, and
 * the main looper is pumped until the progress dialog closes or ten seconds pass. Each test then
 * checks whether the screen is finishing, the latest toast, and, for a good login, the state kept
 * by the LOGIN_INFO plugin.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user types a phone and password on the login screen and taps login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the screen through create, start and resume, so its views exist and accept
        // clicks.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String tel, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit_iphone_id)).setText(tel);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // The progress dialog shown on tap is dismissed when the login result arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Ten-second bound: a result that never arrives ends the loop, and the asserts after it
        // then fail instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            // One message at a time, so the screen is checked right after the result is handled.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // An idle looper means the answer has not been posted yet, so the loop yields
                // briefly instead of spinning.
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void seededUserLogsInAndTheScreenCloses() throws Exception {
        login("13800000001", "alice-pass");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.yf_my_login_ok), ShadowToast.getTextOfLatestToast());
        // The login is checked in the app's shared plugin, not only on screen: user 10001 is the
        // seeded account behind this phone.
        LoginService loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        assertTrue(loginInfo.isLogin());
        assertEquals("10001", loginInfo.getUserID());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        login("13800000001", "wrong-pass");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.yf_my_error_tip_iphone_password), ShadowToast.getTextOfLatestToast());
    }
}
