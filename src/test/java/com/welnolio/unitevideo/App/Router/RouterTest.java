/*
 * Checks the router's login gate. While no token is saved, a drafts action started through
 * startIntercepted or startActivityForResult launches the login action instead, and the request
 * code is kept. Once LoginService has saved a token, the same intent starts as given. A
 * custom-scheme link opened with openUrl becomes a view intent that carries the link.
 */
package com.welnolio.unitevideo.App.Router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
	private static final String DRAFTS = "com.welnolio.unitevideo.ui.activities.me.mepage.draft";

	@Test
	public void loginGatedRouteOpensLoginUntilTheUserLogsIn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// The login state is read through this plugin, so saving a token through it is what lets
		// the drafts intent pass.
		LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

		Router.getInstance().startIntercepted(activity, new Intent(DRAFTS));
		// getNextStartedActivity takes the intent off the shadow's queue, so the next call sees
		// only the following start.
		assertEquals(Router.LOGIN_ACTION, shadow.getNextStartedActivity().getAction());

		login.saveToken("token-42", "42", 0);
		Router.getInstance().startIntercepted(activity, new Intent(DRAFTS));
		assertEquals(DRAFTS, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void openRoutesAndLinksStartAsGivenWhileLoggedOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		Router.getInstance().openUrl(activity, "naifei://film/detail?filmid=7");
		Intent link = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("naifei://film/detail?filmid=7"), link.getData());

		Router.getInstance().startActivityForResult(activity, new Intent(DRAFTS), 5);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(Router.LOGIN_ACTION, forResult.intent.getAction());
		assertEquals(5, forResult.requestCode);
	}
}
