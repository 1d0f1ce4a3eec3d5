package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J49: a user turns feed autoplay on, and turns Wi-Fi auto download on only after confirming. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void autoplayIsStoredAndAutoDownloadWaitsForConfirmation() throws Exception {
        BusiRunner.server();
        ConfigManager config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));

        activity.findViewById(R.id.yf_frag_setting_auto_preload_with_wifi).performClick();
        assertTrue(config.getBoolean("cfg_outlook_auto_play", false));

        CheckBox download = activity.findViewById(R.id.cb_cacheinwifi_swich);
        download.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isChecked());
        assertFalse(config.getBoolean("cfg_offline_auto_download", false));

        download.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getBoolean("cfg_offline_auto_download", false));
    }
}
