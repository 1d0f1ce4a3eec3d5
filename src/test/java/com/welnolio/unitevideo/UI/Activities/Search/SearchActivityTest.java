package com.welnolio.unitevideo.UI.Activities.Search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: from the home tab's search bar a user types part of a film's name, presses enter and sees the matching films from the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void typedKeyListsMatchingFilms() throws Exception {
		BusiRunner.server();
		// the user taps the search bar on the home tab
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.ll_search_area).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		EditText edit = (EditText) activity.findViewById(R.id.et_search);
		edit.setText("Lantern");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) activity.findViewById(R.id.list_search_film);
		List<String> shown = new ArrayList<String>();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && shown.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof FilmInfo) {
					shown.add(((FilmInfo) adapter.getItem(i)).name);
				}
			}
		}
		assertEquals(Arrays.asList("River of Lanterns"), shown);
	}
}
