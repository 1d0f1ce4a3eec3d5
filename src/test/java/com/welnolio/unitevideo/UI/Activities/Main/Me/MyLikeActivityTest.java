package com.welnolio.unitevideo.UI.Activities.Main.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J45: a logged-in user taps "my likes" on the Me tab and sees what they liked on the server; a guest is asked to log in. */
@RunWith(RobolectricTestRunner.class)
public class MyLikeActivityTest {
	private MainActivity main;

	/** Opens the app on the Me tab, logged in as tel when it is not null, and taps "my likes"; returns the intent it sends. */
	private Intent tapMyLikes(String tel, String password) throws Exception {
		BusiRunner.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.yf_btn_menu_me).performClick();
		AppStart.waitFor(main, 300, null);
		if (tel != null) {
			// the user logs in while the app runs
			CommentActivityTest.login(tel, password);
		}
		main.findViewById(R.id.me_like).performClick();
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
