/*
 * Builds a real activity with a tab strip and a pager side by side under its content root and
 * wires them through setViewPager with three titles and three empty fragments. It then drives the
 * pair from both ends: first a click on a tab, then a direct move of the pager. After each move it
 * checks that the pager page, the tab index and the red and grey title colours all agree.
 */
package com.welnolio.unitevideo.UI.Views.TabLayoutIndicator;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The tab strip over a pager: a tap on a tab turns the pager, and the page shown decides the
 * selected tab and its colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingTabLayoutTest {

    @Test
    public void tapTurnsThePagerAndThePageSelectsTheTab() {
        // setup() takes the activity through its start lifecycle, so its content root exists and
        // fragments can be attached to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(0x7e000001);
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(tabs);
        root.addView(pager);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        pages.add(new Fragment());
        pages.add(new Fragment());

        // init() runs before setViewPager here, and the colours are set only after the pager is
        // wired.
        tabs.init();
        tabs.setViewPager(pager, new String[]{"影片", "作品", "用户"}, activity, pages);
        tabs.setTextSelectColor(Color.RED);
        tabs.setTextUnselectColor(Color.GRAY);

        // The strip is the layout's first child and holds one text view per title, in title order,
        // so index 1 holds the second title.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("作品", ((TextView) strip.getChildAt(1)).getText().toString());

        // Clicking the third tab must move the pager to page 2 and make it the current tab,
        // coloured red, while the first tab stays grey.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(Color.RED, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) strip.getChildAt(0)).getCurrentTextColor());

        // Moving the pager without a click checks the other direction: the page change alone must
        // bring the tab index and the red colour back to tab 0.
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(Color.RED, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
    }
}
