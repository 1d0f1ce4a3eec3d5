/*
 * Exercises the avatar change end to end through the screens: the login helper runs, alice's page
 * is opened, its edit-info button starts the profile editor, and picking an image runs the picker
 * and crop screens by hand and feeds their results back. The picked file is either a small real
 * JPEG or an empty file. Afterwards the stored user row, read straight from the test server's
 * users table, shows whether the avatar was saved and whether it matches the app's own user info.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Alice opens "edit info" on her page, picks and crops a new avatar, which is uploaded and saved to her profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistPerfectInfoActivityTest {

    /** Her page's "edit info", once the screen shows her name. */
    private static Activity editInfo() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        // Granted before any screen opens, so checks for reading external storage succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity").putExtra("me_page_user_id", "10001"));
        page.findViewById(R.id.setting_me_info).performClick();
        Activity profile = Screens.open(shadowOf(page).getNextStartedActivityForResult().intent);
        assertTrue(Screens.waitFor(profile, "alice"));
        return profile;
    }

    /** Taps the avatar, picks the image in the picker and lets the crop screen crop it. */
    private static void pickAvatar(Activity profile, File image) throws Exception {
        profile.findViewById(R.id.perfect_avatar_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(image.getPath());
        // Two results in order: first the picker, given the file path under "default_list", then
        // the crop screen, which gets no extras.
        returnResult(profile, new Intent().putStringArrayListExtra("default_list", picked));
        returnResult(profile, null);
    }

    /** Runs the activity the screen started for a result and hands that result back to the screen. */
    public static void returnResult(Activity from, Intent extra) throws Exception {
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        // A null extra leaves the started intent as the screen built it.
        if (extra != null) {
            asked.putExtras(extra);
        }
        // Only create() runs, so the result passed back is whatever the started screen set while
        // being created; its class comes from the intent's component.
        Activity picker = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).create().get();
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File image(String name, boolean empty) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        if (!empty) {
            // A 40 by 40 ARGB bitmap compressed as JPEG at quality 90 gives a small decodable
            // image; the empty case writes zero bytes.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
        return file;
    }

    private static JSONObject alice() throws Exception {
        JSONArray users = BusiRunner.server().table("users");
        for (int i = 0; i < users.length(); i++) {
            if ("10001".equals(users.optJSONObject(i).optString("user_id"))) {
                return users.optJSONObject(i);
            }
        }
        // Null when no user 10001 is in the table; callers then fail with a NullPointerException.
        return null;
    }

    @Test
    public void croppedAvatarIsUploadedAndSavedToTheProfile() throws Exception {
        final Activity profile = editInfo();
        // Save is disabled until an avatar upload succeeds; the empty-image test checks that it
        // stays disabled.
        assertFalse(profile.findViewById(R.id.text_btn_ok).isEnabled());
        pickAvatar(profile, image("avatar.jpg", false));
        assertTrue(Screens.toasted("头像上传成功"));
        assertTrue(profile.findViewById(R.id.text_btn_ok).isEnabled());

        profile.findViewById(R.id.text_btn_ok).performClick();
        assertTrue(until(() -> profile.isFinishing()));
        assertTrue(Screens.toasted("资料保存成功"));
        String avatar = alice().optString("avatar");
        // The server stores the upload under a /files/up/ path, and the app's cached login user
        // must carry the same URL.
        assertTrue(avatar, avatar.contains("/files/up/"));
        assertEquals(avatar, ((UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR")).getLoginUserInfo().avatarUrl);
    }

    @Test
    public void anEmptyImageIsRefusedAndNothingIsToSave() throws Exception {
        Activity profile = editInfo();
        String before = alice().optString("avatar");
        pickAvatar(profile, image("broken.jpg", true));
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("头像上传失败")));
        assertFalse(profile.findViewById(R.id.text_btn_ok).isEnabled());
        // The failed upload leaves the server's avatar as it was before the pick.
        assertEquals(before, alice().optString("avatar"));
    }
}
