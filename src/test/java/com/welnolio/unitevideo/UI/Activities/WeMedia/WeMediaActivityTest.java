package com.welnolio.unitevideo.UI.Activities.WeMedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J25: a user video page opened with the "wid" extra its callers pass shows the video title
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeMediaActivityTest {

    @Test
    public void videoPageShowsTheTitleFromTheServer() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("wid", "5003");
        WeMediaActivity activity = Robolectric.buildActivity(WeMediaActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title).findViewById(R.id.film_name);
        long end = System.currentTimeMillis() + 10000;
        while (!"Train sound design".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("Train sound design", title.getText().toString());
    }
}
