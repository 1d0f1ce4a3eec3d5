/*
 * Drives the first registration step screen under Robolectric against the stub server: a phone is
 * typed, the get-code button asks the server for an SMS code, the test reads that code back from
 * the stub server, types it and checks the screen that starts next. The static helpers register
 * and sentCode are shared with other tests, and waitFor is the local polling loop behind most
 * waits in this class. register creates a user through BusiRunner without any screen and logs it
 * out again. sentCode only reads the code once event 11 has been heard. The tests cover a new
 * registration, a forgotten-password reset from the login screen, a password change from the
 * account settings and a refused reset for a phone with no account.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.BindIphoneActivityTest;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** A new user types a phone, gets a code by SMS, types it and goes on to step two; a user resets a forgotten password or changes it. */
@RunWith(RobolectricTestRunner.class)
public class RegistStepOneActivityTest {

    /** Registers a user of the test's own through the server (code, then busi 12) and logs it out again. */
    public static void register(String tel, String password) throws Exception {
        // The listener is made before the request is sent, so an event 11 that answers it is
        // gathered in got and sentCode can see it.
        BusiRunner.Heard sent = new BusiRunner.Heard(11);
        // Busi 10 makes the server hold a code for tel; the test never sees an SMS and reads that
        // code back from the stub server instead.
        BusiRunner.run(10, new JSONObject().put("iphone", tel).put("type", 0), 0);
        String code = sentCode(sent, tel);
        // Busi 12 must follow the code request and carry the same code the server holds for tel,
        // so the order request, read, register cannot change.
        BusiRunner.run(12, new JSONObject().put("tel", tel).put("password", password).put("code", code), 1, 14, 15);
        // register leaves nobody logged in, so callers log in themselves, as
        // openFromAccountSettings does next.
        CommentActivityTest.logout();
    }

    /**
     * The code the server sent to tel, once the app has its answer that the code went out (event 11), as a user
     * reads the SMS after the screen says so: read earlier, that answer could come on a later screen, and its toast
     * take the place of that screen's own.
     */
    public static String sentCode(BusiRunner.Heard sent, String tel) throws Exception {
        // The callable returns null while no event 11 has been heard, so waitFor keeps looping; on
        // a 10 s timeout the returned code is null.
        String code = (String) waitFor(() -> sent.got.isEmpty() ? null : BusiRunner.server().smsCode(tel));
        // Each caller makes a fresh Heard for its own request, so this one is stopped once its
        // code has been read.
        sent.stop();
        return code;
    }

    /**
     * Retries got until it gives a non-null value or 10 s pass, and returns the last value, which
     * is null on a timeout; callers assert on that result.
     */
    private static Object waitFor(java.util.concurrent.Callable<Object> got) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Called once before any looper run, so a value that is already there comes back without
        // running queued main-thread tasks.
        Object value = got.call();
        while (value == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main thread, such as toasts and activity starts posted
            // by answers; the 5 ms sleep lets background work go on between checks.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            Thread.sleep(5);
            value = got.call();
        }
        return value;
    }

    @Test
    public void codeFromTheServerLeadsToStepTwo() throws Exception {
        final StubServer server = BusiRunner.server();
        final RegistStepOneActivity activity = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_iphone_id)).setText("13900000039");
        activity.findViewById(R.id.text_btn_get_verification).performClick();
        // This wait ends as soon as the server holds the code, which may be before the app has its
        // answer, hence the separate toast wait.
        final String code = (String) waitFor(() -> server.smsCode("13900000039"));
        // Other toasts (the sandbox's low-space notice) may come first, so wait for this one.
        final String sent = activity.getString(R.string.yf_my_regist_get_verify_ok);
        assertEquals(sent, waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));

        ((EditText) activity.findViewById(R.id.edit_verification)).setText(code);
        activity.findViewById(R.id.btn_finish).performClick();
        // The next activity is started after an asynchronous check, so the shadow's
        // started-activity queue is polled rather than read once.
        Intent next = (Intent) waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(next);
        // The intent is resolved through the package manager, so it matches step two whether it
        // names the class or only an action.
        assertEquals(RegistStepTwoActivity.class.getName(), activity.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("13900000039", next.getStringExtra("tel"));
        assertEquals(code, next.getStringExtra("verification"));
        // A default of -1 makes a missing extra fail; 0 is what this screen passes on when opened
        // with no extras, as here.
        assertEquals(0, next.getIntExtra("reg_type", -1));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
        // The phone needs an account first; a reset for an unknown phone is refused, as the last
        // test shows.
        register("13900000011", "old-pass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        final RegistStepOneActivity stepOne = (RegistStepOneActivity) Screens.open(shadowOf(login).getNextStartedActivity());
        // The find-code caption shows the screen opened in its reset mode rather than
        // registration.
        assertTrue(Screens.waitFor(stepOne, stepOne.getString(R.string.yf_my_find_code)));
        ((EditText) stepOne.findViewById(R.id.edit_iphone_id)).setText("13900000011");
        BusiRunner.Heard sent = new BusiRunner.Heard(11);
        stepOne.findViewById(R.id.text_btn_get_verification).performClick();
        String code = sentCode(sent, "13900000011");
        ((EditText) stepOne.findViewById(R.id.edit_verification)).setText(code);
        stepOne.findViewById(R.id.btn_finish).performClick();

        RegistStepTwoActivity stepTwo = (RegistStepTwoActivity) Screens.open((Intent) waitFor(() -> shadowOf(stepOne).getNextStartedActivity()));
        ((EditText) stepTwo.findViewById(R.id.edit_set_login_password)).setText("new-pass");
        stepTwo.findViewById(R.id.btn_finish).performClick();
        assertTrue(Screens.toasted(stepTwo.getString(R.string.yf_my_find_password_ok)));
        // Step two closes itself after a successful reset.
        assertTrue(stepTwo.isFinishing());

        // Logging out first lets the login below use the new password; login asserts its own
        // success.
        CommentActivityTest.logout();
        // asserts the login succeeds
        CollectActivityTest.login("13900000011", "new-pass");
    }

    @Test
    public void loggedInUserChangesThePasswordFromTheAccountSettings() throws Exception {
        // The helper registers, logs in and taps the change-password row, returning the step-one
        // screen it starts.
        final RegistStepOneActivity stepOne = (RegistStepOneActivity) BindIphoneActivityTest.openFromAccountSettings("13900000015", "old-pass",
                R.id.me_account_set_fix_password);
        // The phone comes from the logged-in account, shown masked with the +86 prefix, so the
        // test types no phone here.
        assertEquals("+86139****0015", ((TextView) stepOne.findViewById(R.id.tv_phone)).getText().toString());
        BusiRunner.Heard sent = new BusiRunner.Heard(11);
        stepOne.findViewById(R.id.text_btn_get_verification).performClick();
        String code = sentCode(sent, "13900000015");
        ((EditText) stepOne.findViewById(R.id.edit_verification)).setText(code);
        stepOne.findViewById(R.id.btn_finish).performClick();

        RegistStepTwoActivity stepTwo = (RegistStepTwoActivity) Screens.open((Intent) waitFor(() -> shadowOf(stepOne).getNextStartedActivity()));
        ((EditText) stepTwo.findViewById(R.id.edit_set_login_password)).setText("new-pass");
        stepTwo.findViewById(R.id.btn_finish).performClick();
        assertTrue(Screens.toasted(stepTwo.getString(R.string.yf_my_fix_password_ok)));

        CommentActivityTest.logout();
        CollectActivityTest.login("13900000015", "new-pass");
    }

    @Test
    public void resetForAPhoneWithNoAccountShowsTheServersRefusal() throws Exception {
        // Opening step one by its action with reg_type 1 puts it straight into reset mode without
        // the login screen.
        Intent reset = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone").putExtra("reg_type", 1);
        RegistStepOneActivity activity = (RegistStepOneActivity) Screens.open(reset);
        ((EditText) activity.findViewById(R.id.edit_iphone_id)).setText("13900000019");
        activity.findViewById(R.id.text_btn_get_verification).performClick();
        assertTrue(Screens.toasted(activity.getString(R.string.yf_my_regist_get_verify_fail_tel_no_exist)));
        // The server stored no code for the phone, so the refusal came before any SMS.
        assertNull(BusiRunner.server().smsCode("13900000019"));
    }
}
