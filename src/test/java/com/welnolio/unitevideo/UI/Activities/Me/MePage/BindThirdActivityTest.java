/*
 * Binds QQ, Weibo and WeChat accounts to a new user from the account settings and checks a WeChat
 * account already used by another user is refused. The share SDK is never driven: authorize reads
 * the screen's authListener field by reflection and calls onComplete with a map holding the
 * account id under the platform's key and an access token. A bound platform's button turns
 * disabled; after the user's info is reloaded, a reopened screen must show the bound caption for
 * QQ and Weibo only.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** From the account settings a user binds QQ, Weibo and WeChat accounts. */
@RunWith(RobolectricTestRunner.class)
public class BindThirdActivityTest {

    /** Hands the screen the account the user agreed to, as the share SDK does (its stand-in only fails). */
    private static void authorize(Activity bind, SHARE_MEDIA platform, String idKey, String id) {
        // The map holds what onComplete reads: the id under idKey and an access_token.
        Map<String, String> account = new HashMap<String, String>();
        account.put(idKey, id);
        // The token is derived from the id, so each account gets its own.
        account.put("access_token", "token-" + id);
        ((UMAuthListener) ReflectionHelpers.getField(bind, "authListener")).onComplete(platform, UMAuthListener.ACTION_AUTHORIZE, account);
    }

    /**
     * Returns the caption of a platform's button, which shows whether it is bound.
     */
    private static String state(Activity bind, int button) {
        return ((Button) bind.findViewById(button)).getText().toString();
    }

    @Test
    public void eachAccountIsBoundToItsOwnAndOneTakenIsRefused() throws Exception {
        // Starts the stub server before busi 21 is run directly, with no screen open.
        BusiRunner.server();
        // another user signed up with this WeChat account
        BusiRunner.run(21, new JSONObject().put("openid", "wx-taken").put("profile_image_url", "").put("screen_name", "wx user")
                .put("gender", "m").put("access_token", "t"), 1, 100, 101);
        final Activity bind = BindIphoneActivityTest.openFromAccountSettings("13900000021", "bind-pass", R.id.me_account_set_bind_third);
        // QQ and WeChat carry the id under openid, Weibo under uid.
        authorize(bind, SHARE_MEDIA.QQ, "openid", "qq-21");
        // A disabled button marks the platform as bound; binding is asynchronous, so it is polled.
        assertTrue(CommentActivityTest.until(() -> !bind.findViewById(R.id.btn_bind_state_qq).isEnabled()));
        authorize(bind, SHARE_MEDIA.SINA, "uid", "weibo-21");
        assertTrue(CommentActivityTest.until(() -> !bind.findViewById(R.id.btn_bind_state_weibo).isEnabled()));
        // wx-taken is the WeChat id the earlier busi 21 signed up, so this bind must be refused.
        authorize(bind, SHARE_MEDIA.WEIXIN, "openid", "wx-taken");
        assertTrue(Screens.toasted(bind.getString(R.string.yf_me_page_third_account_has_bind)));
        // After the refusal the WeChat button stays enabled, still open to binding.
        assertTrue(bind.findViewById(R.id.btn_bind_state_wechat).isEnabled());

        // opened again after the Me tab loads the user's info: QQ and Weibo bound, WeChat not
        BusiRunner.run(14, new JSONObject().put("user_id", ""), 1, 23, 24);
        Activity account = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.accountsetactivity"));
        account.findViewById(R.id.me_account_set_bind_third).performClick();
        Activity again = Screens.open(Screens.started());
        // The bound caption is read from resources, so the check does not depend on its text.
        String bound = bind.getString(R.string.yf_me_page_has_bind);
        assertEquals(bound, state(again, R.id.btn_bind_state_qq));
        assertEquals(bound, state(again, R.id.btn_bind_state_weibo));
        assertNotEquals(bound, state(again, R.id.btn_bind_state_wechat));
    }
}
