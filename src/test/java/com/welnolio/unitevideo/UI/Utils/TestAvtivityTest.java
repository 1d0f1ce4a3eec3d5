package com.welnolio.unitevideo.UI.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug panel (J55): it shows the build's version and channel, and its switches store the
 * player engine and the cast on/off setting the player and the cast manager read.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAvtivityTest {
    @Test
    public void showsBuildInfoAndStoresThePlayerAndCastSwitches() {
        TestAvtivity panel = Robolectric.buildActivity(TestAvtivity.class).setup().get();
        ConfigManager config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        assertEquals("1.5.19", ((TextView) panel.findViewById(R.id.tv_test_app_version)).getText().toString());
        assertEquals("qq", ((TextView) panel.findViewById(R.id.tv_test_app_channel)).getText().toString());
        assertFalse(panel.findViewById(R.id.btn_yf_net_play).isEnabled());

        panel.findViewById(R.id.btn_ijk).performClick();
        assertEquals(1, config.getInt("play_type", 0));
        assertFalse(panel.findViewById(R.id.btn_ijk).isEnabled());

        panel.findViewById(R.id.cb_close_cast_screen).performClick();
        assertTrue(config.getBoolean("close_dlna", false));
    }
}
