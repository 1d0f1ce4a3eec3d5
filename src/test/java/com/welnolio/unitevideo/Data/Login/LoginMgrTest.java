package com.welnolio.unitevideo.Data.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dravilix.base.activity.ActivityStack;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A login made on the Me tab and the next start of the app from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = BusiRunner.server();
	}

	/** Launches the app as the launcher does and opens its Me tab. */
	private static Activity startAppOnMeTab() throws Exception {
		Activity start = AppStart.launch();
		final Activity main = AppStart.open(start, AppStart.startedIntent(start));
		main.findViewById(R.id.yf_btn_menu_me).performClick();
		assertTrue(CommentActivityTest.until(() -> main.findViewById(R.id.rl_guestinfo) != null));
		return main;
	}

	/** Taps the Me tab's guest header, logs in on the screen it opens and waits for the user's name. */
	private static void logIn(Activity main, String tel, String password, String name) throws Exception {
		main.findViewById(R.id.rl_guestinfo).performClick();
		Activity login = AppStart.open(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((EditText) login.findViewById(R.id.edit_iphone_id)).setText(tel);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppStart.waitFor(main, 10000, name));
	}

	/** Closes the app: all its screens finish. */
	private static void close() {
		ActivityStack.getInstance().finishAllActivities();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoginStaysWhenTheAppStartsAgain() throws Exception {
		logIn(startAppOnMeTab(), "13800000001", "alice-pass", "alice");
		// the user's info answered by the server after the restart (busi 14 asks for "", the token's own user)
		// shows that the requests carry the kept login
		final List<UserInfo> answered = new ArrayList<UserInfo>();
		EventApi events = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		EventListener listener = new EventListener() {
			@Override
			public void EventNotify(int eventId, EventParams params) {
				answered.add((UserInfo) params.obj);
			}
		};
		close();
		events.registerEvent(23, listener);
		Activity main = startAppOnMeTab();
		assertTrue(AppStart.waitFor(main, 10000, "Films every night"));
		for (int i = 0; i < 100 && answered.isEmpty(); i++) {
			AppStart.waitFor(main, 100, null);
		}
		events.unregisterEvent(23, listener);
		assertTrue(((LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO")).isLogin());
		assertEquals("10001", answered.get(0).userId);
	}

	@Test
	public void anExpiredLoginEndsAtTheNextStartWithTheTokenExpiredMessage() throws Exception {
		server.setTokenTtl(4000);
		logIn(startAppOnMeTab(), "13800000002", "bob-pass", "bob");
		close();
		// the token, given before, lives 4 s
		Thread.sleep(4500);
		Activity main = startAppOnMeTab();
		LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
		for (int i = 0; i < 100 && login.isLogin(); i++) {
			AppStart.waitFor(main, 100, null);
		}
		assertFalse(login.isLogin());
		assertTrue(Screens.toasted(main.getString(R.string.yf_common_token_expired)));
	}
}
