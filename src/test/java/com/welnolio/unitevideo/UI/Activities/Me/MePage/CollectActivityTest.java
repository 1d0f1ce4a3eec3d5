package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.Account.LoginActivity;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alice opens her favorites, sees the seeded film, and deletes one she added in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    /**
     * Logs in on the login screen as a user does. The app is in the foreground first: a login made
     * before the first activity is dropped by the start-up check (BusiAppBusiMgr.onLoginRefresh).
     * The first activity's creation queues that check on the engine's busi thread, ahead of the
     * login the tap queues there, so the tap needs no wait.
     */
    public static void login(String tel, String password) throws Exception {
        // another user of this test logs out first
        if (((LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO")).isLogin()) {
            CommentActivityTest.logout();
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_iphone_id)).setText(tel);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        // requests carry the new token once the login event (20) is handled (BusiAppBusiMgr.onLogin); the engine
        // sends it just after the one (12) that closes the login screen
        final BusiRunner.Heard logins = new BusiRunner.Heard(20);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(CommentActivityTest.until(() -> activity.isFinishing() && logins.got.stream().anyMatch(p -> p.arg1 == 0)));
        logins.stop();
        assertTrue(((LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO")).isLogin());
    }

    /** Idles and lays the screen out until no visible text equals text, 10 s at most. */
    public static boolean gone(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Screens.texts(activity.getWindow().getDecorView()).contains(text) && System.currentTimeMillis() < end) {
            Screens.waitFor(activity, "");
            Thread.sleep(10);
        }
        return !Screens.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void seededFavoriteIsListedAndAnAddedOneIsDeleted() throws Exception {
        login("13800000001", "alice-pass");
        BusiRunner.run(110, new JSONObject().put("type", 3).put("res_id", "1006"), 1, 260, 261);
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertTrue(Screens.waitFor(activity, "Night Train North"));
        assertTrue(Screens.waitFor(activity, "The Last Glacier"));

        Screens.tap(activity, "编辑");
        RecyclerView list = activity.findViewById(R.id.rec_collect);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView name = item.findViewById(R.id.tv_film_name);
            if (name != null && "The Last Glacier".equals(name.getText().toString())) {
                item.findViewById(R.id.yif_check_box).performClick();
            }
        }
        Screens.tap(activity, "删除(1)");
        assertTrue(Screens.toasted("已删除"));
        assertTrue(gone(activity, "The Last Glacier"));
        assertTrue(Screens.waitFor(activity, "Night Train North"));
    }

    @Test
    public void deleteWithNothingSelectedAsksForAFilm() throws Exception {
        login("13800000001", "alice-pass");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertTrue(Screens.waitFor(activity, "Night Train North"));
        Screens.tap(activity, "编辑");
        Screens.tap(activity, "删除");
        assertEquals("请先选择影片", ShadowToast.getTextOfLatestToast());
    }
}
