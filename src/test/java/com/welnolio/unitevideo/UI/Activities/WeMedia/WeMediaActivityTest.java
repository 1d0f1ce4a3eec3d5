package com.welnolio.unitevideo.UI.Activities.WeMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J25: a user video page opened with the "wid" extra its callers pass shows the video title,
 * its publish day and tags from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeMediaActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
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
        // under it the day it was published and its tag
        String date = ((TextView) activity.findViewById(R.id.title).findViewById(R.id.film_date_location)).getText().toString();
        assertTrue(date, date.startsWith(DateFormatUtil.formatChineseDate(1700000320L) + " / sound"));
        // a user video is not saved as a film: the panel's save control is hidden on this page
        assertFalse(activity.findViewById(R.id.click_collect).isShown());
    }
}
