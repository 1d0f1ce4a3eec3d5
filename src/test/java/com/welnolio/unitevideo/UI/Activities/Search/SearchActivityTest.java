/*
 * Searches from the home tab under Robolectric against the BusiRunner test server. openSearch
 * opens MainActivity, taps the search bar and builds SearchActivity from the intent that tap
 * started. search types a key through the field's InputConnection and sends the search editor
 * action, as a soft keyboard would. Results are found by polling: waitForText idles the main
 * looper and sleeps in 20 ms steps for up to 10 s. typedKeyListsMatchingFilms polls the film
 * list's adapter the same way.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the home tab's search bar a user searches films, users and filmmakers: typing a key, tapping a hot word, the
 * users tab, the filmmakers' "more" link, and a key that matches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SearchActivityTest {

	/** The user taps the search bar on the home tab. */
	private SearchActivity openSearch() throws Exception {
		// The server starts before MainActivity so the home tab's requests reach it.
		BusiRunner.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.ll_search_area).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Resolving the intent through the package manager checks that the search bar targets
		// SearchActivity, whatever form the intent takes.
		assertEquals(SearchActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	/** Types the key on the phone keyboard and taps its action key. */
	private void search(SearchActivity activity, String key) {
		EditText edit = (EditText) activity.findViewById(R.id.et_search);
		edit.requestFocus();
		EditorInfo info = new EditorInfo();
		// onCreateInputConnection fills info with the field's imeOptions, which the check below
		// reads.
		InputConnection keyboard = edit.onCreateInputConnection(info);
		keyboard.commitText(key, 1);
		// The keyboard shows a search key, not the new-line key of a multi-line field.
		assertEquals(EditorInfo.IME_ACTION_SEARCH, info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
		// The mask keeps IME_FLAG_NO_ENTER_ACTION as well as the action bits, so the check above
		// also fails if that flag is set. Sending the action through the connection starts the
		// search as the keyboard's key would.
		keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The view under root showing the text, waited for up to 10 s while the engine works. */
	private View waitForText(View root, String text) throws Exception {
		// The do-while checks at least once. Between checks the looper runs 20 ms of posted work
		// and the thread sleeps 20 ms, and null after 10 s lets callers assert on it.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View found = Screens.find(root, text);
			if (found != null) {
				return found;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	@Test
	public void typedKeyListsMatchingFilms() throws Exception {
		SearchActivity activity = openSearch();
		search(activity, "River of");
		ListView list = (ListView) activity.findViewById(R.id.list_search_film);
		List<String> shown = new ArrayList<String>();
		long end = System.currentTimeMillis() + 10000;
		// Loops until any FilmInfo item shows up or 10 s pass. Only FilmInfo items are collected,
		// and the list must then hold exactly River of Lanterns.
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

	@Test
	public void hotWordsShowBeforeTypingAndATapSearchesThatWord() throws Exception {
		SearchActivity activity = openSearch();
		View hot = activity.findViewById(R.id.rcSearchHot);
		assertNotNull(waitForText(hot, "The Last Glacier"));
		// AppStart.texts returns the texts in order, so each rank must come right before its word.
		assertEquals(Arrays.asList("1", "Night Train North", "2", "The Last Glacier", "3", "Anna Grey"), AppStart.texts(hot));
		// nothing searched yet: no results tabs, nor their 加载中…
		assertFalse(activity.findViewById(R.id.layoutSearchContent).isShown());
		assertFalse(AppStart.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.yf_common_loding)));
		((View) Screens.find(hot, "The Last Glacier").getParent()).performClick();
		// Tapping the word's row puts it in the field and searches it, so the film list then shows
		// that film.
		assertEquals("The Last Glacier", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
		assertNotNull(waitForText(activity.findViewById(R.id.list_search_film), "The Last Glacier"));
		assertTrue(activity.findViewById(R.id.list_search_film).isShown());
	}

	@Test
	public void usersTabListsTheMatchingUserAndATapOpensTheirPage() throws Exception {
		SearchActivity activity = openSearch();
		search(activity, "car");
		Screens.find(activity.findViewById(R.id.tab_sliding_tablayout), activity.getString(R.string.yf_search_users)).performClick();
		View list = activity.findViewById(R.id.list_search_user);
		View row = waitForText(list, "carol");
		assertNotNull(row);
		// The expected fan count comes from the server's follows table, counting each row whose
		// user_id is 10003. With two such rows, for example, the user's row must show
		// yf_search_fans_num formatted with 2.
		JSONArray follows = BusiRunner.server().table("follows");
		int fans = 0;
		for (int i = 0; i < follows.length(); i++) {
			fans += follows.getJSONObject(i).optString("user_id").equals("10003") ? 1 : 0;
		}
		assertNotNull(Screens.find(list, activity.getString(R.string.yf_search_fans_num, fans)));
		((View) row.getParent()).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tap starts the user's page by its action string and passes 10003 as the
		// me_page_user_id extra.
		assertEquals("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity", started.getAction());
		assertEquals("10003", started.getStringExtra("me_page_user_id"));
	}

	@Test
	public void moreFilmmakersOpensTheFullList() throws Exception {
		SearchActivity activity = openSearch();
		// two filmmakers' names hold "in"
		search(activity, "in");
		View more = activity.findViewById(R.id.tv_show_all_actor);
		// Searching inside the link view itself returns that view only if the link shows
		// show_more, so the equality proves the link carries the text.
		assertEquals(more, waitForText(more, activity.getString(R.string.show_more)));
		more.performClick();
		// AppStart.open builds the activity from the intent the link started.
		Activity full = AppStart.open(activity, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(full instanceof SearchMoreFilmActivity);
		View list = full.findViewById(R.id.rec_film);
		assertNotNull(waitForText(list, "Zhou Ning"));
		// Once Zhou Ning shows, the list is loaded, so Lin Mo is looked up without waiting.
		assertNotNull(Screens.find(list, "Lin Mo"));
	}

	@Test
	public void aKeyMatchingNothingAfterAFilmmakerSaysSo() throws Exception {
		SearchActivity activity = openSearch();
		search(activity, "in");
		assertTrue(Screens.waitFor(activity, activity.getString(R.string.show_more)));
		((EditText) activity.findViewById(R.id.et_search)).setText("");
		search(activity, "qqzzx");
		// no_search_result must show even though the earlier search had filled the filmmaker
		// results.
		assertTrue(Screens.waitFor(activity, activity.getString(R.string.no_search_result)));
	}

	@Test
	public void aKeyMatchingNothingSaysSo() throws Exception {
		SearchActivity activity = openSearch();
		search(activity, "qqzzx");
		// The message is looked for only inside the results pager.
		assertNotNull(waitForText(activity.findViewById(R.id.viewpager_framgment), activity.getString(R.string.no_search_result)));
	}
}
