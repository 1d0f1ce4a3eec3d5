package com.welnolio.unitevideo.UI.Activities.Topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: a user follows a naifei://topic link and sees the topic with what the server joined to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void topicAndItsRelatedContentAreShown() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://topic/detail?topic_id=8001"));
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        StringBuilder shown = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shown.indexOf("Why River of Lanterns lingers") < 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            shown.setLength(0);
            collect(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("Slow cinema") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Films that take their time.") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Why River of Lanterns lingers") >= 0);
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
