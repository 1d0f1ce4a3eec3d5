package com.welnolio.unitevideo.UI.Activities.Main.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelActive;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab lists the server's feed, loads its next page when scrolled to the end, and a row's like needs a login. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private RecyclerView feed;
	/** The height an ad row passed in has below its picture, or -1. */
	private int adBand = -1;

	private void openHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		feed = (RecyclerView) main.findViewById(R.id.rv);
	}

	/** Scrolls the feed down as a finger would until a row shows the text; returns that row, and the texts of the rows passed in seen. */
	private View scrollTo(String text, List<String> seen) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < feed.getChildCount(); i++) {
				List<String> row = AppStart.texts(feed.getChildAt(i));
				for (String t : row) {
					if (!seen.contains(t)) seen.add(t);
				}
				if (feed.getChildAt(i) instanceof ModelActive) adBand = feed.getChildAt(i).getHeight() - ((ModelActive) feed.getChildAt(i)).bigImage.getHeight();
				if (row.contains(text)) return feed.getChildAt(i);
			}
			feed.scrollBy(0, 200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void feedShowsTheServersRowsAndScrollingLoadsTheNextPage() throws Exception {
		BusiRunner.server();
		openHome();
		List<String> seen = new ArrayList<String>();
		// "Mysteries" is the 11th row of the server's feed, so it only comes with page 2 (10 rows a page)
		assertTrue(seen.toString(), scrollTo("Mysteries", seen) != null);
		assertTrue(seen.toString(), seen.indexOf("Why River of Lanterns lingers") < seen.indexOf("Rainy weekend"));
		assertTrue(seen.toString(), seen.indexOf("Rainy weekend") < seen.indexOf("Lantern scene recut"));
		assertTrue(seen.toString(), seen.indexOf("Cities at night") < seen.indexOf("Mysteries"));
		// the ad row is its picture, with no band of empty frames under it
		assertEquals(0, adBand);
		// header, 11 rows, footer
		assertEquals(13, feed.getAdapter().getItemCount());
	}

	@Test
	public void likingARowAsAGuestOpensTheLoginAndLeavesTheRowUnliked() throws Exception {
		BusiRunner.server();
		openHome();
		CheckBox like = (CheckBox) scrollTo("Rainy weekend", new ArrayList<String>()).findViewById(R.id.ymicl_ck_like);
		like.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.welnolio.unitevideo.ui.activities.me.login", started.getAction());
		assertFalse(like.isChecked());
	}

	@Test
	public void likingARowWhenLoggedInSendsTheLike() throws Exception {
		BusiRunner.server();
		openHome();
		// the user logs in while the app runs, and taps once the feed's like-state query for him has answered
		// (event 210): a later answer would undo the like on the box
		final BusiRunner.Heard likeStates = new BusiRunner.Heard(210);
		CommentActivityTest.login("13800000004", "dave-pass");
		assertTrue(CommentActivityTest.until(() -> !likeStates.got.isEmpty()));
		likeStates.stop();
		final CheckBox like = (CheckBox) scrollTo("Cities at night", new ArrayList<String>()).findViewById(R.id.ymicl_ck_like);
		final boolean before = like.isChecked();
		like.performClick();
		// the box waits for the server's answer, then shows the new state
		assertTrue(CommentActivityTest.until(() -> like.isEnabled() && like.isChecked() != before));
		JSONArray likes = BusiRunner.server().table("likes");
		boolean stored = false;
		for (int i = 0; i < likes.length(); i++) {
			JSONObject l = likes.getJSONObject(i);
			stored |= l.optString("user_id").equals("10004") && l.optInt("type") == 4 && l.optString("res_id").equals("2003");
		}
		assertEquals(!before, stored);
	}

	@Test
	public void aFailedFeedOffersARetryThatLoadsIt() throws Exception {
		System.setProperty("unitevideo.server", "http://127.0.0.1:1");
		openHome();
		final View retry = ((BaseRecyclerViewAdapter) feed.getAdapter()).getFooterView().findViewById(R.id.tv_list_footer_retry_btn);
		assertTrue(CommentActivityTest.until(() -> retry.getVisibility() == View.VISIBLE));
		// the server is back: a tap on retry asks again
		BusiRunner.server();
		retry.performClick();
		assertTrue(CommentActivityTest.until(() -> feed.getAdapter().getItemCount() > 2));
		assertNotEquals(View.VISIBLE, retry.getVisibility());
	}
}
