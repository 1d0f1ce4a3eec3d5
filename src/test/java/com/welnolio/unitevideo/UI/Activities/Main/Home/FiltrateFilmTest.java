package com.welnolio.unitevideo.UI.Activities.Main.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Channel.ChannelActivity;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Q.Model_Q008;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In the movie channel a user taps a category and the filter page lists the server's films of it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FiltrateFilmTest {
	private ChannelActivity channel;
	private Model_Q008 tags;
	private Activity page;
	private BaseRecyclerViewAdapter adapter;

	@Before
	public void openMovieChannel() throws Exception {
		BusiRunner.server();
		// as the home tab's "movie channel" opens it
		Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.ChannelActivity").putExtra("type", 0);
		channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		tags = (Model_Q008) channel.findViewById(R.id.modle_q008);
		// the movie tab's own filter row: the series tab's row may be filled first
		for (int i = 0; i < 500 && !AppStart.texts(tags).contains("Thriller"); i++) {
			AppStart.waitFor(channel, 20, null);
		}
		assertTrue(AppStart.texts(tags).contains("Thriller"));
	}

	/** Opens the filter page the channel started and returns the names its grid shows for the films. */
	private List<String> filmsShown() throws Exception {
		Intent intent = shadowOf(channel).getNextStartedActivity();
		page = AppStart.open(channel, intent);
		final RecyclerView grid = (RecyclerView) page.findViewById(R.id.content);
		adapter = (BaseRecyclerViewAdapter) grid.getAdapter();
		assertTrue(CommentActivityTest.until(() -> adapter.getItem(0) != null));
		// the grid has laid its rows out
		assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> grid.getChildCount() > 0 && !grid.isLayoutRequested()));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			Object film = adapter.getItem(grid.getChildAdapterPosition(grid.getChildAt(i)));
			if (film != null) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.RecMovieName)).getText().toString());
		}
		return names;
	}

	/** Whether the panel shows the text's view whole, inside its own bounds. */
	private static boolean showsWhole(View panel, String text) {
		View tag = Screens.find(panel, text);
		Rect shown = new Rect();
		return tag != null && tag.getHeight() > 0 && tag.getGlobalVisibleRect(shown) && shown.height() == tag.getHeight();
	}

	@Test
	public void aCategoryTagListsTheMoviesOfThatCategory() throws Exception {
		ViewGroup layout = tags.getLayoutTag();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (((TextView) layout.getChildAt(i)).getText().toString().equals("Thriller")) layout.getChildAt(i).performClick();
		}
		List<String> names = filmsShown();
		assertEquals(names.toString(), 1, names.size());
		assertEquals("Night Train North", names.get(0));
		// the panel is folded into the title bar "Thriller"; tapping the bar opens it with room for every row
		page.findViewById(R.id.container_title).performClick();
		final View panel = page.findViewById(R.id.FilterTabs);
		assertTrue(CommentActivityTest.until(() -> AppStart.waitFor(page, 20, null) || showsWhole(panel, "2023 and later")));
		// a UK thriller in China: no film, an empty grid
		Screens.tap(page, "China");
		assertTrue(CommentActivityTest.until(() -> adapter.getItem(0) == null));
		// the page says so, under a picture
		assertTrue(Screens.waitFor(page, page.getString(R.string.content_empty1)));
		assertTrue(Screens.onScreen(page.findViewById(R.id.empty_image)));
	}

	@Test
	public void theAllButtonListsEveryMovieButNoSeries() throws Exception {
		tags.getImg_q008_1().performClick();
		List<String> names = filmsShown();
		assertTrue(names.toString(), names.contains("River of Lanterns") && names.contains("Night Train North") && names.contains("Paper Moon Garden"));
		assertTrue(names.toString(), !names.contains("Harbor Lights"));
	}
}
