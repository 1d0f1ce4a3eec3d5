package com.welnolio.unitevideo.UI.Activities.ShortComment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: a user opens a short review and reads it as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ShortCommentDetailActivityTest {

    @Test
    public void shortReviewIsShown() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("scid", "6003");
        ShortCommentDetailActivity activity = Robolectric.buildActivity(ShortCommentDetailActivity.class, intent).setup().get();
        StringBuilder shown = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shown.indexOf("The best twist this year.") < 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            shown.setLength(0);
            collect(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("The best twist this year.") >= 0);
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
