package com.welnolio.unitevideo.UI.Activities.Main.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a phone a logged-in user taps the Me tab in the tab bar, then "my likes" there, and sees what they liked on
 * the server; a guest is asked to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyLikeActivityTest {
	private MainActivity main;

	/** Opens the app on the Me tab, logged in as tel when it is not null, and taps "my likes"; returns the intent it sends. */
	private Intent tapMyLikes(String tel, String password) throws Exception {
		BusiRunner.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the three tabs sit side by side in one row
		assertTrue(Screens.waitFor(main, "我的"));
		View home = main.findViewById(R.id.yf_btn_menu_home);
		View me = main.findViewById(R.id.yf_btn_menu_me);
		assertTrue(Screens.onScreen(home) && Screens.onScreen(me));
		assertEquals(home.getTop(), me.getTop());
		me.performClick();
		if (tel != null) {
			// the user logs in while the app runs
			CommentActivityTest.login(tel, password);
		}
		String myLikes = main.getString(R.string.yf_me_like);
		assertTrue(Screens.waitFor(main, myLikes));
		assertTrue(Screens.onScreen(Screens.find(main.getWindow().getDecorView(), myLikes)));
		Screens.tap(main, myLikes);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void likedArticleIsListed() throws Exception {
		Intent intent = tapMyLikes("13800000002", "bob-pass");
		Activity likes = AppStart.open(main, intent);
		// bob liked the article "Why River of Lanterns lingers" (seed.json)
		assertTrue(AppStart.waitFor(likes, 10000, "Why River of Lanterns lingers"));
	}

	@Test
	public void aGuestIsAskedToLogIn() throws Exception {
		assertEquals("com.welnolio.unitevideo.ui.activities.me.login", tapMyLikes(null, null).getAction());
	}

	@Test
	public void anUnreachableServerShowsTheFailure() throws Exception {
		Intent intent = tapMyLikes("13800000002", "bob-pass");
		System.setProperty("unitevideo.server", "http://127.0.0.1:1");
		Activity likes = AppStart.open(main, intent);
		assertTrue(AppStart.waitFor(likes, 10000, likes.getString(R.string.yf_common_err_server_error)));
	}
}
