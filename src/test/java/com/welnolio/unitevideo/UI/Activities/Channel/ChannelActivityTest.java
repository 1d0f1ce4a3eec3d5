package com.welnolio.unitevideo.UI.Activities.Channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
 * A user opens the movie channel from the home tab on a phone, sees the server's movie blocks as its rows and its
 * banner; a tap on a film tile, and on the banner, opens that film.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChannelActivityTest {

	@Test
	public void movieChannelShowsTheServersBlocks() throws Exception {
		BusiRunner.server();
		// the user taps "movie channel" on the home tab
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.movie_channel).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		// the movie page shows the server's movie blocks
		assertTrue(AppStart.waitFor(activity, 10000, "Popular movies"));
		assertTrue(AppStart.texts(activity.findViewById(R.id.rec_film)).contains("River of Lanterns"));
		// the first tile of "Popular movies" is River of Lanterns
		assertTrue(Screens.waitFor(activity, "River of Lanterns"));
		View tile = activity.findViewById(R.id.layout_b008_1);
		assertTrue(Screens.onScreen(tile));
		tile.performClick();
		Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(film), film != null && film.getDataString().startsWith("naifei://film/detail?filmid=1001"));
		// the banner holds the server's movie channel banner and opens its film
		final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.bannerViewPager);
		assertTrue(CommentActivityTest.until(() -> pager.getChildCount() > 0));
		pager.getChildAt(0).performClick();
		film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("naifei://film/detail?filmid=1003", film.getDataString());
	}
}
