/*
 * Loads a banner web page whose link lives on the test server and feeds it share info through its
 * script interface. It then opens the share dialog from the right icon and copies the link.
 * shares() reads the server's share count before and after. The test waits for a rise of exactly
 * one, so the copy must be reported for the same resource the count query names, type 16 and id 4.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Share;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.resstate.InteractionStats;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On a banner's web page the share dialog shows its targets by name and copies the link when
 * that target is tapped, and the share is reported to the server (busi 1950).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareDialogTest {

    @Test
    public void copiedLinkIsReportedAsAShare() throws Exception {
        login("13800000001", "alice-pass");
        // A baseline read before the page opens keeps the test independent of shares already in
        // the seed.
        final int before = shares();
        // The link sits on the running server's base url. The same string is sent as shareInfo.url
        // and is expected back on the clipboard.
        String link = BusiRunner.server().url() + "/share/news/4";
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5").putExtra("url", link);
        final ActivityBannerH5 page = Robolectric.buildActivity(ActivityBannerH5.class, intent).setup().get();
        // The page announces what it shares through the app's script bridge, as its script does on load.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android_cli");
        Method info = bridge.getClass().getMethod("setActivityInfo", String.class);
        // getMethod finds the public method, but setAccessible is still needed when the interface
        // class itself is not public.
        info.setAccessible(true);
        // shareInfo.id 4 matches the res_id "4" that shares() queries.
        info.invoke(bridge, "{\"title\":\"Festival\",\"shareInfo\":{\"title\":\"Festival line-up\",\"url\":\"" + link + "\",\"id\":4}}");
        // Runs work the bridge posted to the main thread before the icon is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.right_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup targets = (ViewGroup) dialog.findViewById(R.id.ll_share_area);
        List<String> shown = Screens.texts(targets);
        // The popup's texts must equal the targets' texts followed by the cancel label, in order.
        shown.add(page.getString(R.string.cancel));
        assertEquals(shown, Screens.texts(dialog.findViewById(R.id.popup_window_share)));
        for (int i = 0; i < targets.getChildCount(); i++) {
            TextView target = (TextView) targets.getChildAt(i);
            // Each visible target must have a label and a laid-out height; hidden ones are
            // skipped.
            assertTrue(target.getVisibility() != View.VISIBLE || target.getText().length() > 0 && target.getHeight() > 0);
        }
        Screens.touch(dialog.findViewById(R.id.yf_share_copy_article_url));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the link that was passed in.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.yf_article_details_copy_success), ShadowToast.getTextOfLatestToast());
        // Polled, since the share report reaches the server after the touch.
        assertTrue(until(() -> shares() == before + 1));
    }

    /** The share count of the page (type 16, id 4) as the app's batch count query (busi 86) reads it. */
    private static int shares() throws Exception {
        // Sends busi 86 with a query_list naming one resource. The first returned event's
        // params.obj is read as a list of InteractionStats, and the first entry's shareCnt is
        // taken.
        List<BusiRunner.Event> got = BusiRunner.run(86, new JSONObject().put("query_list", "[{\"type\":16,\"res_id\":\"4\"}]"), 1, 280, 281);
        return ((List<InteractionStats>) got.get(0).params.obj).get(0).shareCnt;
    }
}
