package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * From Settings a user opens About, checks for updates and is offered the server's newer version,
 * then reads the user agreement the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AboutActivityTest {

    @Test
    public void checkForUpdatesOffersTheNewVersionAndTheAgreementComesFromTheServer() throws Exception {
        StubServer server = BusiRunner.server();
        // Settings is opened by its intent action, as other screens start it.
        Activity settings = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
        // the settings row, by its caption, where it shows
        assertTrue(Screens.waitFor(settings, "关于我们"));
        // Screens.texts returns the visible strings under the view; its list form is compared, so
        // the title must hold exactly one text.
        assertEquals("[设置]", Screens.texts(settings.findViewById(R.id.activiy_title)).toString());
        Screens.touch(settings.findViewById(R.id.me_about));
        // Screens.started gives the intent the About row's touch started, which Screens.open turns
        // into the activity.
        Activity about = Screens.open(Screens.started());
        assertEquals("[关于我们]", Screens.texts(about.findViewById(R.id.activiy_title)).toString());
        about.findViewById(R.id.btn_checkupdate).performClick();
        // The update answer comes asynchronously, so the test polls until a dialog exists and is
        // showing.
        assertTrue(CommentActivityTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog's texts are the failure message, so a wrong version shows what the dialog did
        // say.
        assertTrue(AppStart.texts(offer.getWindow().getDecorView()).toString(), AppStart.texts(offer.getWindow().getDecorView()).contains("Version 1.6.0"));
        offer.dismiss();

        about.findViewById(R.id.btn_copyright).performClick();
        Activity protocol = Screens.open(Screens.started());
        assertEquals("[用户协议]", Screens.texts(protocol.findViewById(R.id.activiy_title)).toString());
        // The shadow records the last URL the web view was told to load; the page is not rendered
        // in the test.
        String page = shadowOf((WebView) protocol.findViewById(R.id.web_protocol)).getLastLoadedUrl();
        assertEquals(server.url() + "/protocol", page);
        // what the web view shows there
        try (InputStream in = new URL(page).openStream()) {
            // With the delimiter at start of input (\A), Scanner returns the whole response body
            // as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("By using UniteVideo you agree"));
        }
    }
}
