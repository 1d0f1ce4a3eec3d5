/*
 * Checks the first-start interest pick. The launch helper opens StartActivity and waits for the
 * server's films in the grid, tapFilm toggles a film by its grid position and returns its name,
 * and countText reads the selected-count label. A guest's pick is stored in the CFG_MGR config as
 * a JSON array under cfg_set_interest_films. A logged-in user's pick lands instead in the server's
 * interests table.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the first start a user picks films of interest from the server's list and goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectInterestFragmentTest {
	private Activity start;
	/**
	 * The pick grid, looked up again on each launch.
	 */
	private RecyclerView films;

	/** Launches the app and waits for the server's films in the pick grid. */
	private void launch() throws Exception {
		start = AppStart.launch();
		films = (RecyclerView) start.findViewById(R.id.rcy_sel_interest_film);
		assertTrue(AppStart.waitFor(start, 10000, "River of Lanterns"));
	}

	/** Taps the film shown at grid position pos and returns its name. */
	private String tapFilm(int pos) throws Exception {
		// findViewHolderForAdapterPosition returns null for an item that has not been laid out.
		// Only positions already drawn on screen can be tapped this way.
		View item = films.findViewHolderForAdapterPosition(pos).itemView;
		item.findViewById(R.id.rl_area_all).performClick();
		// Idles so the selection change and the count label update run before the name and count
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) item.findViewById(R.id.tv_film_name)).getText().toString();
	}

	private String countText() {
		return ((TextView) start.findViewById(R.id.tv_has_sel_film_num)).getText().toString();
	}

	@Test
	public void aGuestsPickIsKeptOnTheDeviceAndTheMainScreenOpens() throws Exception {
		launch();
		View ok = start.findViewById(R.id.ll_select_ok_area);
		// With nothing picked, the confirm area is hidden.
		assertEquals(View.GONE, ok.getVisibility());
		assertEquals("River of Lanterns", tapFilm(0));
		tapFilm(1);
		// Two picks render the count string with 2. Tapping position 1 again below brings it back
		// to 1.
		assertEquals(start.getString(R.string.yf_start_sel_film_num_tip, 2), countText());
		// a second tap takes a film back
		tapFilm(1);
		assertEquals(start.getString(R.string.yf_start_sel_film_num_tip, 1), countText());
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		assertTrue(CommentActivityTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.welnolio.unitevideo.UI.Activities.Main.MainActivity", next.getAction());
		ConfigManager cfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
		// The guest's pick is kept as JSON text. The "[]" default makes a missing key read as zero
		// picks.
		JSONArray kept = new JSONArray(cfg.getString("cfg_set_interest_films", "[]"));
		assertEquals(1, kept.length());
		// Only the film still picked remains: position 0, with resource id 1001.
		assertEquals(1001, kept.getJSONObject(0).getInt("res_id"));
	}

	@Test
	public void aLoggedInUsersPickGoesToTheServer() throws Exception {
		launch();
		// Logging in after the grid has loaded makes confirm send the pick to the server for this
		// user rather than keep it in the config.
		CommentActivityTest.login("13800000003", "carol-pass");
		String name = tapFilm(1);
		start.findViewById(R.id.ll_select_ok_area).performClick();
		// A one-element array is used because the lambda can only change state reached through a
		// final reference. A value of 0 means not yet found.
		final int[] found = {0};
		assertTrue(CommentActivityTest.until(() -> {
			JSONArray rows = BusiRunner.server().table("interests");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// Scans every row and keeps the last res_id belonging to user 10003. The poll ends
				// once any is found.
				if (row.optString("user_id").equals("10003")) found[0] = row.optInt("res_id");
			}
			return found[0] != 0;
		}));
		assertEquals("Night Train North", name);
		// The film at position 1 is named Night Train North and has resource id 1002.
		assertEquals(1002, found[0]);
	}
}
