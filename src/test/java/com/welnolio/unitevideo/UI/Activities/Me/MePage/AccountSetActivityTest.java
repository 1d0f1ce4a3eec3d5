/*
 * Logs alice in, opens Settings and then the account settings, and taps log out. The account
 * screen must finish at once, and the login service, looked up as the LOGIN_INFO plugin, must then
 * report no login.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From Settings alice opens the account settings and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetActivityTest {

    @Test
    public void logOutEndsTheLogin() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        Activity settings = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
        settings.findViewById(R.id.me_account_setting).performClick();
        Activity account = Screens.open(Screens.started());
        account.findViewById(R.id.me_account_set_exit).performClick();
        // The screen finishes straight after the tap, before the logout itself is confirmed.
        assertTrue(account.isFinishing());
        final LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        // The logout may land after the tap returns, so the state is polled; until's result is not
        // checked here, and the next line asserts it.
        CommentActivityTest.until(() -> !login.isLogin());
        assertFalse(login.isLogin());
    }
}
