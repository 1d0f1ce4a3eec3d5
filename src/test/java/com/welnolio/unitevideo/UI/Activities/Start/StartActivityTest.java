package com.welnolio.unitevideo.UI.Activities.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's launch runs the splash into the main screen's home tab with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Test
	public void launchStartsTheMainScreen() throws Exception {
		Activity start = AppStart.launch();
		Intent intent = AppStart.startedIntent(start);
		assertNotNull(intent);
		assertEquals("com.welnolio.unitevideo.UI.Activities.Main.MainActivity", intent.getAction());
		assertEquals("com.welnolio.unitevideo.UI.Activities.Main.MainActivity",
				start.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// the home tab's head shows the stand-in server's data (the theme block "Now showing" of seed.json)
		Activity main = AppStart.open(start, intent);
		assertTrue(AppStart.waitFor(main, 20000, "Now showing"));
	}
}
