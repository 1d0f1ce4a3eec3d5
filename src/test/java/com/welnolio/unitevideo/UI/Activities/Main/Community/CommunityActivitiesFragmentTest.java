package com.welnolio.unitevideo.UI.Activities.Main.Community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The community tab's second page, the square, lists what users published, from the server, page after page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivitiesFragmentTest {

    /**
     * Bob comments on an article, so the square holds more than one page (20), one of them an activity
     * the square does not list; then the square is opened on the community tab.
     */
    private static Activity openSquare() throws Exception {
        CommentActivityTest.login("13800000002", "bob-pass");
        BusiRunner.run(91, new JSONObject().put("type", 1).put("res_id", "4003").put("comment_content", "Brr.").put("ref_id", ""), 1, 230, 231);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.yf_btn_menu_discover).performClick();
        View decor = main.getWindow().getDecorView();
        assertTrue(CommunityFeaturedContentFragmentTest.waitFor(decor, "广场", 10000));
        ((View) CommunityFeaturedContentFragmentTest.viewWithText(decor, "广场")).performClick();
        return main;
    }

    /** Shows the list's last row and lets the list come to rest there, so the next page comes; returns the count before it. */
    private static int nextPage(final ListView list) throws Exception {
        final int before = list.getCount();
        list.setSelection(before - 1);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() > before));
        return before;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void squareListsWhatUsersPublished() throws Exception {
        Activity main = openSquare();
        final ListView list = (ListView) main.findViewById(R.id.list_materials);
        List<String> shown = new ArrayList<String>();
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() >= 2));
        // below the first page the footer says the next is loading, and only that
        View footer = (View) list.findViewById(R.id.tv_list_footer_load_more_none).getParent();
        assertEquals(Arrays.asList(main.getString(R.string.yf_common_loding)), CommunityFeaturedContentFragmentTest.texts(footer));
        // a user scrolls down; where the list comes to rest at its end, the next page is asked for
        int pos = 0;
        for (int count = 0; count < list.getCount(); ) {
            count = list.getCount();
            for (; pos < count; pos++) {
                list.setSelection(pos);
                assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
                shown.addAll(CommunityFeaturedContentFragmentTest.texts(list));
            }
            ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // the next page has come, or the footer says there is none
            final int before = count;
            final View none = list.findViewById(R.id.tv_list_footer_load_more_none);
            assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() > before || none.getVisibility() == View.VISIBLE));
        }
        // the seed's question, short review, user video and article, each under its author (the oldest paged in)
        assertTrue(shown.toString(), shown.contains("  Why does the ferryman never leave?"));
        assertTrue(shown.toString(), shown.contains("Quiet and enormous."));
        assertTrue(shown.toString(), shown.contains("Lantern scene recut"));
        assertTrue(shown.toString(), shown.contains("Why River of Lanterns lingers"));
        assertTrue(shown.toString(), shown.contains("发表文章"));
        // and at the end the list says there is no more, once
        assertTrue(list.findViewById(R.id.tv_list_footer_load_more_none).isShown());
        assertEquals(Arrays.asList(main.getString(R.string.yf_common_list_end)), CommunityFeaturedContentFragmentTest.texts(footer));
        // back at the top a tap on the Discover tab refreshes to page 1; at its end the next page comes again
        list.setSelection(0);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested() && list.getFirstVisiblePosition() == 0));
        final int all = list.getCount();
        main.findViewById(R.id.yf_btn_menu_discover).performClick();
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() < all));
        nextPage(list);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewFilmListAfterTheNextPageShowsTheFirstPageOnce() throws Exception {
        Activity main = openSquare();
        final ListView list = (ListView) main.findViewById(R.id.list_materials);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() >= 2));
        // at the end of the first page the next one comes
        final int first = nextPage(list);
        final int paged = list.getCount();
        // bob makes a film list: the square shows its first page again, in place of what it held
        BusiRunner.run(811, new JSONObject().put("name", "Late shows").put("desc", "After midnight.").put("surface", "")
                .put("films", new JSONArray().put(new JSONObject().put("film_id", 1001).put("film_recommend", "Still the best."))), 1, 1312, 1313);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getCount() < paged));
        assertEquals(first, list.getCount());
    }
}
