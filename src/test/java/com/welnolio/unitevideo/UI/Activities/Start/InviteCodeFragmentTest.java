/*
 * Checks the invite gate at app start. A class-wide StubServer is seeded with the start config's
 * invitecode flag turned on. Each test launches StartActivity against it, waits for the invite
 * screen's contact tip, then submits codes through the invite field. A valid code leads to
 * MainActivity and is remembered for the next launch, while an empty field raises no toast and a
 * wrong code is refused with a toast.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.config.ConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** With the server's invite gate on, a guest's start stops at the invite code, and a valid code lets them in, then and at the next start. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeFragmentTest {
	/**
	 * Shared by every test in the class. It is started once before them and stopped after all of
	 * them.
	 */
	private static StubServer gated;
	private Activity start;

	@BeforeClass
	public static void startGatedServer() throws Exception {
		// a server of its own whose start config turns the invite gate on
		File seed = File.createTempFile("seed", ".json");
		String text = new String(Files.readAllBytes(new File(StubServer.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8);
		// Turns the flag on by plain text replacement. The seed must contain that exact text with
		// no spaces, or the server starts ungated and setUp's wait for the invite tip fails.
		Files.write(seed.toPath(), text.replace("\"invitecode\":false", "\"invitecode\":true").getBytes(StandardCharsets.UTF_8));
		gated = StubServer.start(0, seed);
	}

	@Before
	public void setUp() throws Exception {
		// Each test points the app at the gated server before launching.
		System.setProperty("unitevideo.server", gated.url());
		// not the first start: the splash runs its timer instead of the interest pick
		((ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR")).putBoolean("start_interest_film_activity", true);
		start = AppStart.launch();
		// The launch counts as ready only once the invite tip, formatted with its contact number,
		// is on screen within 10 s.
		assertTrue(AppStart.waitFor(start, 10000, start.getString(R.string.yf_invite_connect_us_tip, "1234567890")));
	}

	@AfterClass
	public static void stopGatedServer() {
		gated.stop();
	}

	/**
	 * Types the code and taps confirm, then idles the main looper. This lets posted UI work, such
	 * as a toast, run before the caller checks.
	 */
	private void submit(String code) throws Exception {
		((EditText) start.findViewById(R.id.et_invite_code)).setText(code);
		start.findViewById(R.id.btn_certain).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aValidCodeOpensTheMainScreen() throws Exception {
		submit("WELCOME2");
		// Polls until the app has started some activity, since the code check answers
		// asynchronously.
		assertTrue(CommentActivityTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.welnolio.unitevideo.UI.Activities.Main.MainActivity", next.getAction());
		// the device's next start goes straight on, without the invite code
		start = AppStart.launch();
		// The second launch must reach MainActivity with no code entered, so the accepted code has
		// to persist across launches.
		assertTrue(CommentActivityTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertEquals("com.welnolio.unitevideo.UI.Activities.Main.MainActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void anEmptyFieldSendsNothingAndAWrongCodeIsRefused() throws Exception {
		submit("");
		// An empty field raises no toast at all, not even the wrong-code one.
		assertNull(ShadowToast.getLatestToast());
		submit("NOT-A-CODE");
		assertTrue(Screens.toasted("邀请码不对哟"));
		assertEquals("邀请码不对哟", ShadowToast.getTextOfLatestToast());
		// Null means the wrong code started no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
