/*
 * Drives the settings screen under Robolectric and checks each choice against what ConfigManager
 * then holds or what the screen then shows. Every test starts BusiRunner's server before opening
 * the screen by its intent action. The storage test also swaps the application's static context so
 * a second external files directory is reported. It then checks the choice made on the cache-path
 * screen both in the settings row's text and in two config keys.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.storage.FileSystem;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Btn.BtnGotoView;
import com.welnolio.unitevideo.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user turns feed autoplay on, and turns Wi-Fi auto download on only after confirming; clears the cache; picks
 * where the cache is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void autoplayIsStoredAndAutoDownloadWaitsForConfirmation() throws Exception {
        BusiRunner.server();
        ConfigManager config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));

        // The assertion comes straight after the click, with no dialog or looper step between, so
        // the autoplay value has to be stored during the click itself.
        activity.findViewById(R.id.yf_frag_setting_auto_preload_with_wifi).performClick();
        // The default is false, so only a stored true passes.
        assertTrue(config.getBoolean("cfg_outlook_auto_play", false));

        CheckBox download = activity.findViewById(R.id.cb_cacheinwifi_swich);
        download.performClick();
        // The first click shows a confirmation dialog, fetched as the latest dialog Robolectric
        // has seen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_cancle).performClick();
        // Runs what the cancel click posted to the main looper before checking that the box is
        // unticked and nothing was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isChecked());
        assertFalse(config.getBoolean("cfg_offline_auto_download", false));

        download.performClick();
        // A second click brings up a new dialog, and confirming that one is what stores true.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getBoolean("cfg_offline_auto_download", false));
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        BusiRunner.server();
        // A 3000-byte file in the cache directory means the size row must show a KB or MB figure,
        // which is polled with until once the screen opens.
        File cached = new File(FileSystem.CACHE_DIR, "setting-test.img");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3000]);
        out.close();
        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
        final BtnGotoView size = activity.findViewById(R.id.me_clear);
        assertTrue(until(() -> size.getRightText().endsWith("KB") || size.getRightText().endsWith("MB")));

        // A click on the row itself clears the cache with no dialog; the toast, a 0B size and the
        // deleted file each confirm it.
        size.performClick();
        assertTrue(Screens.toasted("缓存已清除"));
        assertTrue(until(() -> "0B".equals(size.getRightText())));
        assertFalse(cached.exists());
    }

    @Test
    public void theSdCardIsPickedForTheCacheAndSettingsShowsIt() throws Exception {
        BusiRunner.server();
        ConfigManager config = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        // a phone with an SD card with free space (Robolectric's context has one storage volume), as the memory check
        // (busis 5 and 6) finds it
        final File sd = ShadowEnvironment.addExternalDir("sdcard1");
        // Sets total, free and available blocks. At Robolectric's 4096-byte blocks, 1000000 blocks
        // shows as 3.81GB and 500000 as 1.91GB.
        ShadowStatFs.registerStats(sd, 1000000, 500000, 500000);
        // Replacing the static appContext field means code that reads it sees this wrapper, which
        // returns two external files directories: the usual one first, then one under the
        // registered SD directory.
        ReflectionHelpers.setStaticField(FilmtalentApplication.class, "appContext", new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[] {getExternalFilesDir(type), new File(sd, "Android/data/" + getPackageName() + "/files")};
            }
        });
        ((AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR")).setAvailable(true);
        Activity settings = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
        final BtnGotoView path = settings.findViewById(R.id.me_cache_path);
        // Before any choice, the row names the phone's storage.
        assertEquals("手机存储", path.getRightText());

        path.performClick();
        // The click only starts an activity; Screens.open builds it from the intent that was
        // started.
        Activity paths = Screens.open(Screens.started());
        assertEquals(View.VISIBLE, paths.findViewById(R.id.ll_sd_area).getVisibility());
        // each row tells its storage's total and space left
        assertTrue(until(() -> "[缓存位置, 手机存储, 总共3.81GB，剩余1.91GB, SD卡, 总共3.81GB，剩余1.91GB]".equals(Screens.texts(paths.getWindow().getDecorView()).toString())));
        paths.findViewById(R.id.ll_sd_area).performClick();
        assertTrue(until(() -> "SD卡".equals(path.getRightText())));
        // The getInt defaults differ from the expected values, so only a stored 2 passes, both for
        // the user's choice and for the cache key in effect.
        assertEquals(2, config.getInt("cfg_net_cache_user_set", 0));
        assertEquals(2, config.getInt("cfg_net_cache", 1));
        // The SD row's selection mark has to be inflated from drawable as_a.
        assertEquals(R.drawable.as_a, shadowOf(((ImageView) paths.findViewById(R.id.img_sel_sd)).getDrawable()).getCreatedFromResId());

        // and back to the phone's storage
        paths.findViewById(R.id.ll_iphone_area).performClick();
        assertTrue(until(() -> "手机存储".equals(path.getRightText())));
        // The default here is 2, so only a stored 1 passes.
        assertEquals(1, config.getInt("cfg_net_cache", 2));
    }
}
