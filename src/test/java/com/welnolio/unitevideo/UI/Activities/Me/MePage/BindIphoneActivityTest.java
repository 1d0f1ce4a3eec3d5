/*
 * Binds a new phone to a freshly registered user from the account settings.
 * openFromAccountSettings is shared with other tests: it registers and logs in a user of the
 * test's own, loads that user's info and taps a given row of the account settings, returning the
 * screen started. Here the bind screen checks the password, then hands on to registration step one
 * in its change-phone mode, where a code for the new phone completes the change. A wrong password
 * must be refused with the screen kept open.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.Account.RegistStepOneActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the account settings a user confirms the password, gets a code for a new phone and binds it. */
@RunWith(RobolectricTestRunner.class)
public class BindIphoneActivityTest {
    /**
     * The account settings are opened by this action, both for the helper and for the check after
     * binding.
     */
    private static final String ACCOUNT_SET = "com.welnolio.unitevideo.ui.activities.main.my.accountsetactivity";

    /** Logs in a user of the test's own and opens the screen that the account settings' button leads to. */
    public static Activity openFromAccountSettings(String tel, String password, int button) throws Exception {
        // register leaves the user logged out, so the login follows it.
        RegistStepOneActivityTest.register(tel, password);
        CollectActivityTest.login(tel, password);
        // the Me tab, which leads to the settings, loads the user's info with the phone (busi 14)
        BusiRunner.run(14, new JSONObject().put("user_id", ""), 1, 23, 24);
        Activity account = Screens.open(new Intent(ACCOUNT_SET));
        account.findViewById(button).performClick();
        // Returns the activity started by the row's tap, cast by callers to the screen they
        // expect.
        return Screens.open(Screens.started());
    }

    private static Activity openBindPhone(String tel) throws Exception {
        // Every bind-phone user gets this password, which the success test types and the refusal
        // test avoids.
        return openFromAccountSettings(tel, "bind-pass", R.id.me_account_set_bind_iphone);
    }

    @Test
    public void newPhoneIsBoundWithACodeAndShown() throws Exception {
        Activity bind = openBindPhone("13900000012");
        // The current phone is shown masked with the +86 prefix.
        assertEquals("+86139****0012", ((TextView) bind.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) bind.findViewById(R.id.edit_set_login_password)).setText("bind-pass");
        bind.findViewById(R.id.btn_finish).performClick();

        // the checked password opens step one in its change-phone mode
        assertTrue(CommentActivityTest.until(bind::isFinishing));
        Intent next = Screens.started();
        // A reg_type of 4 is what selects step one's change-phone mode; -1 as the default makes a
        // missing extra fail.
        assertEquals(4, next.getIntExtra("reg_type", -1));
        Activity stepOne = Screens.open(next);
        ((EditText) stepOne.findViewById(R.id.edit_iphone_id)).setText("13900000013");
        // The listener is made before the tap so sentCode can see the answer to this code request.
        BusiRunner.Heard sent = new BusiRunner.Heard(11);
        stepOne.findViewById(R.id.text_btn_get_verification).performClick();
        ((EditText) stepOne.findViewById(R.id.edit_verification)).setText(RegistStepOneActivityTest.sentCode(sent, "13900000013"));
        stepOne.findViewById(R.id.btn_finish).performClick();
        assertTrue(Screens.toasted(stepOne.getString(R.string.yf_my_fix_phone_ok)));
        // Step one closes itself after the phone is changed.
        assertTrue(stepOne.isFinishing());

        Activity account = Screens.open(new Intent(ACCOUNT_SET));
        // A fresh account settings screen shows the new number masked, proving the change reached
        // the user's info.
        assertTrue(Screens.waitFor(account, "139****0013"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheScreenStays() throws Exception {
        Activity bind = openBindPhone("13900000014");
        ((EditText) bind.findViewById(R.id.edit_set_login_password)).setText("not-my-pass");
        bind.findViewById(R.id.btn_finish).performClick();
        assertTrue(Screens.toasted(bind.getString(R.string.yf_my_check_password_failt)));
        assertFalse(bind.isFinishing());
    }
}
