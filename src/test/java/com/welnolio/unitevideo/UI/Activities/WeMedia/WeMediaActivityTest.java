package com.welnolio.unitevideo.UI.Activities.WeMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user video page opened with the "wid" extra its callers pass shows the video title,
 * its publish day and tags from the server; its share area opens the share panel.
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

    /** The share area in the bar over the player, tapped where it shows on a phone, opens the share panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shareAreaOpensTheSharePanel() throws Exception {
        BusiRunner.server();
        WeMediaActivity activity = Robolectric.buildActivity(WeMediaActivity.class, new Intent().putExtra("wid", "5003")).setup().visible().get();
        assertTrue(Screens.waitFor(activity, "Train sound design"));
        View share = activity.findViewById(R.id.fl_share_layout);
        assertTrue(Screens.onScreen(share));
        Screens.touch(share);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel != null && panel.isShowing() && panel.findViewById(R.id.ll_share_area) != null);
    }
}
