package com.welnolio.unitevideo.UI.Activities.Start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a device runs it: `mvn -B test -Dtest=AppStart` starts the stand-in server, lets Robolectric create
 * FilmtalentApplication, launches StartActivity, lets the splash run into MainActivity and prints what each screen
 * shows, with a screenshot of each in target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity start = launch();
		show(start, 1);
		Intent intent = startedIntent(start);
		System.out.println("== next: " + intent);
		Activity main = open(start, intent);
		waitFor(main, 5000, null);
		show(main, 2);
	}

	/** Launches StartActivity with storage granted, as the launcher would (against the test's stand-in server). */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Opens the activity the intent resolves to, as the system would. */
	public static Activity open(Activity from, Intent intent) throws Exception {
		return Screens.open(intent);
	}

	/** The intent the splash starts (a user taps "next" on the interest pick), or null after 20 s. */
	public static Intent startedIntent(Activity from) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			View skip = from.findViewById(R.id.tv_next);
			if (skip != null && skip.isShown()) {
				skip.performClick();
			}
			waitFor(from, 50, null);
		}
		return shadowOf(app).getNextStartedActivity();
	}

	/** Idles the main looper while the engine's and okhttp's threads work, until text shows or the time is up. */
	public static boolean waitFor(Activity activity, long ms, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (text != null && texts(activity.getWindow().getDecorView()).contains(text)) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The texts of the visible TextViews, in view-tree order. */
	public static List<String> texts(View view) {
		return Screens.texts(view);
	}

	/** Prints the screen's texts and saves its screenshot as target/start-N.png. */
	static void show(Activity activity, int n) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
		for (String text : texts(decor)) {
			System.out.println("   " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "start-" + n + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + png.getAbsolutePath());
	}
}
