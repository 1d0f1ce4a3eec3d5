package com.welnolio.unitevideo.UI.Activities.Me.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** J39: a new user types a phone, gets a code by SMS, types it and goes on to step two. */
@RunWith(RobolectricTestRunner.class)
public class RegistStepOneActivityTest {

    private static Object waitFor(java.util.concurrent.Callable<Object> got) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Object value = got.call();
        while (value == null && System.currentTimeMillis() < end) {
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
        final String code = (String) waitFor(() -> server.smsCode("13900000039"));
        // Other toasts (the sandbox's low-space notice) may come first, so wait for this one.
        final String sent = activity.getString(R.string.yf_my_regist_get_verify_ok);
        assertEquals(sent, waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));

        ((EditText) activity.findViewById(R.id.edit_verification)).setText(code);
        activity.findViewById(R.id.btn_finish).performClick();
        Intent next = (Intent) waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(next);
        assertEquals(RegistStepTwoActivity.class.getName(), activity.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("13900000039", next.getStringExtra("tel"));
        assertEquals(code, next.getStringExtra("verification"));
        assertEquals(0, next.getIntExtra("reg_type", -1));
    }
}
