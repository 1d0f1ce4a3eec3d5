/*
 * Builds the featured content screen from its intent action and waits until a known article title
 * is shown. It then opens each of three tabs by tapping its title text and collects every text
 * shown while stepping through that tab's list position by position. The collected lists must hold
 * each tab's own items and must not hold items of another tab. The text wait comes from the
 * community fragment test and runs the main looper until the text appears or ten seconds pass.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The featured content screen (top 3's "more") pages user videos, film lists and articles, a tab each. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedContentActivityTest {

    @Test
    public void eachTabListsItsKindFromTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(FeaturedContentActivity.class, new Intent(IntentKeys.featuredContentActivity)).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Waiting for one known title makes sure the server's first answer has been shown before
        // any tab title is looked up and tapped.
        assertTrue(CommunityFeaturedContentFragmentTest.waitFor(decor, "Harbor Lights, episode by episode", 10000));
        // a user opens each tab and scrolls its list to the end
        CommunityFeaturedContentFragmentTest.viewWithText(decor, activity.getString(R.string.yf_outlook_wemedia)).performClick();
        // scrolled is called only after the matching tab is tapped, because it relies on that
        // tab's list being the one being filled and laid out.
        List<String> videos = scrolled((ListView) activity.findViewById(R.id.lv_memedia));
        CommunityFeaturedContentFragmentTest.viewWithText(decor, activity.getString(R.string.yf_outlook_filmcard)).performClick();
        List<String> filmLists = scrolled((RecyclerView) activity.findViewById(R.id.rec_film_card));
        CommunityFeaturedContentFragmentTest.viewWithText(decor, activity.getString(R.string.yf_outlook_article)).performClick();
        List<String> articles = scrolled((ListView) activity.findViewById(R.id.lv_article));
        assertTrue(videos.toString(), videos.contains("Train sound design") && videos.contains("Lantern scene recut"));
        assertTrue(filmLists.toString(), filmLists.contains("Cities at night") && filmLists.contains("Rainy weekend"));
        assertTrue(articles.toString(), articles.contains("Five trains in cinema") && articles.contains("Why River of Lanterns lingers"));
        // These negative checks make sure a film list name is not among the videos and a video
        // title is not among the articles, so the tabs do not mix kinds.
        assertTrue(!videos.contains("Rainy weekend") && !articles.contains("Lantern scene recut"));
    }

    private static List<String> scrolled(final View list) throws Exception {
        List<String> shown = new ArrayList<String>();
        // the tab's first page has come (a list view counts its footer too)
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list instanceof ListView
                ? ((ListView) list).getCount() > ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount()
                : ((BaseRecyclerViewAdapter<?>) ((RecyclerView) list).getAdapter()).getItem(0) != null));
        // The count is read once, after the first page, so rows appended while stepping are not
        // visited. For a ListView the count includes header and footer rows, and those are
        // selected too.
        int count = list instanceof ListView ? ((ListView) list).getCount() : ((RecyclerView) list).getAdapter().getItemCount();
        for (int pos = 0; pos < count; pos++) {
            if (list instanceof ListView) {
                ((ListView) list).setSelection(pos);
            } else {
                ((RecyclerView) list).scrollToPosition(pos);
            }
            // Each step waits until no layout is pending before reading texts, otherwise the newly
            // selected rows might not be children yet.
            assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
            // texts walks every visible child of the list, not only the row at pos, so
            // neighbouring rows are collected repeatedly. The duplicates do no harm because the
            // test only uses contains.
            shown.addAll(CommunityFeaturedContentFragmentTest.texts(list));
        }
        return shown;
    }
}
