/*
 * Drives the banner web screen under Robolectric. Each test builds the screen with the same action
 * and "url" extra that a banner click sends, then acts as the page would: it calls methods by
 * reflection on the JavaScript interface registered as "android_cli". It then reads back the
 * WebView's last evaluated script, its last loaded URL or the next started activity. The helpers
 * share no state. Each callBridge drains the main looper, so any work the bridge posted has run
 * before the caller asserts.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A banner's web page loads in the H5 screen and talks to the app through the "android_cli" bridge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBannerH5Test {

    /** Opens the page as the featured feed's web banner does (its action and "url"). */
    private static ActivityBannerH5 open(String url) {
        // setup() takes the activity through create, start and resume, so the first test can read
        // the loaded URL straight after open returns.
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5").putExtra("url", url);
        return Robolectric.buildActivity(ActivityBannerH5.class, intent).setup().get();
    }

    /** Calls a method of the page's bridge object as the page's script does. */
    private static void callBridge(ActivityBannerH5 page, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android_cli");
        // Each bridge method is looked up with one String parameter per argument. getAppToken is
        // therefore found with no parameters and setActivityInfo with one, and a method taking
        // other types would not be found.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // setAccessible lets the invoke go through even when the bridge object's class is not
        // public, such as an inner or anonymous class.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // Idling the main looper runs whatever the bridge method posted to the UI thread, such as
        // setting the title or the script evaluation, before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(ActivityBannerH5 page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastEvaluatedJavascript();
    }

    @Test
    public void bannerPageLoadsAndGetsTheTokenAndItsTitleAndShareInfo() throws Exception {
        CommentActivityTest.login("13800000002", "bob-pass");
        String token = ((LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO")).getToken();
        String url = BusiRunner.server().url() + "/share/news/4";
        ActivityBannerH5 page = open(url);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // the page asks for the login token and hands over its title and what it shares
        callBridge(page, "getAppToken");
        // The test expects the token URL-encoded with UTF-8 inside RE.getAppToken('...'). For
        // example, a space becomes + and a + becomes %2B.
        assertEquals("javascript:RE.getAppToken('" + URLEncoder.encode(token, "UTF-8") + "');", lastScript(page));
        callBridge(page, "setActivityInfo", "{\"title\":\"Festival week\",\"shareInfo\":{\"title\":\"Festival line-up\",\"url\":\"" + url + "\",\"id\":4}}");
        assertEquals("Festival week", ((TextView) page.findViewById(R.id.activiy_title)).getText().toString());
        // The shareInfo object is what makes the right icon visible. The second test checks that
        // the icon stays GONE when the JSON has no shareInfo.
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_icon).getVisibility());
    }

    @Test
    public void withoutLoginThePageGetsAnEmptyTokenAndCanAskForTheLoginScreen() throws Exception {
        ActivityBannerH5 page = open(BusiRunner.server().url() + "/share/news/3");
        callBridge(page, "getAppToken");
        // With nobody logged in the token is empty, so the script carries empty quotes.
        assertEquals("javascript:RE.getAppToken('');", lastScript(page));
        callBridge(page, "appToLogin");
        // getNextStartedActivity removes the intent it returns from the queue of started intents,
        // so each check consumes one start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnolio.unitevideo.ui.activities.me.login", started.getAction());
        // a page without share info keeps the share button hidden
        callBridge(page, "setActivityInfo", "{\"title\":\"Plain page\"}");
        assertEquals(View.GONE, page.findViewById(R.id.right_icon).getVisibility());
        assertEquals("Plain page", ((TextView) page.findViewById(R.id.activiy_title)).getText().toString());
    }

    @Test
    public void appLinksInThePageGoToTheirScreenAndWebLinksStayInThePage() throws Exception {
        BusiRunner.server();
        ActivityBannerH5 page = open(BusiRunner.server().url() + "/share/news/2");
        WebView web = (WebView) page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A custom-scheme link returns true, so the WebView does not load it and the client starts
        // a screen instead. Resolving that intent through the package manager gives the activity
        // class the system would pick.
        assertTrue(client.shouldOverrideUrlLoading(web, "naifei://film/detail?filmid=1001"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity",
                page.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        String next = BusiRunner.server().url() + "/share/news/1";
        // The return value is ignored here. The assertion only checks that an http link on the
        // same server ends up as the WebView's last loaded URL.
        client.shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }
}
