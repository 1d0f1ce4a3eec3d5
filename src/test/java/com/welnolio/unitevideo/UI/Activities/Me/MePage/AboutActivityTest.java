package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J51: from Settings a user opens About and checks for updates. The seed's newer version comes with
 * type 0 (UpgradeInfo.TYPE_NONE), so About tells the user there is nothing to install.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void checkForUpdatesAsksTheServer() throws Exception {
        BusiRunner.server();
        Activity settings = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
        settings.findViewById(R.id.me_about).performClick();
        Activity about = Screens.open(Screens.started());
        about.findViewById(R.id.btn_checkupdate).performClick();
        String none = about.getString(R.string.yf_upgrade_no_upgrade);
        long end = System.currentTimeMillis() + 10000;
        while (!none.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }
}
