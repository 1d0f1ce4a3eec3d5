package com.welnolio.unitevideo.UI.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The debug panel: it shows the build's version and channel, and its switches store the
 * player engine and the cast on/off setting the player and the cast manager read. Its labeled
 * buttons are tapped where they show on a phone screen, the last one after scrolling to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TestAvtivityTest {
    @Test
    public void showsBuildInfoAndStoresThePlayerAndCastSwitches() {
        TestAvtivity panel = Robolectric.buildActivity(TestAvtivity.class).setup().get();
        ConfigManager config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        assertEquals("1.5.19", ((TextView) panel.findViewById(R.id.tv_test_app_version)).getText().toString());
        assertEquals("qq", ((TextView) panel.findViewById(R.id.tv_test_app_channel)).getText().toString());
        assertFalse(panel.findViewById(R.id.btn_yf_net_play).isEnabled());

        Screens.touch(panel.findViewById(R.id.btn_ijk));
        assertEquals(1, config.getInt("play_type", 0));
        assertFalse(panel.findViewById(R.id.btn_ijk).isEnabled());

        Screens.touch(panel.findViewById(R.id.cb_close_cast_screen));
        assertTrue(config.getBoolean("close_dlna", false));

        config.putBoolean("cfg_full_screen_guid", true);
        View last = panel.findViewById(R.id.btn_set_start_full_play_guide_activity);
        assertEquals(panel.getString(R.string.yf_test_reset_full_play_guide), ((TextView) last).getText().toString());
        ((ScrollView) last.getParent().getParent()).scrollTo(0, last.getBottom());
        Screens.touch(last);
        assertFalse(config.getBoolean("cfg_full_screen_guid", true));
    }
}
