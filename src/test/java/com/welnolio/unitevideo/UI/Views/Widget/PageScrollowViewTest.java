/*
 * Builds a PageScrollowView laid out exactly one page wide, holding a row of three page-wide
 * children. It moves the view to the last page and then back to the first. After each move, settle
 * runs the main looper past the animation length and applies the final scroll step, so getPageIn
 * and getScrollX can be read as the end position.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * setCurrentPage on a view of three 100 px pages: every page from the first to the last can be
 * chosen, and the view scrolls to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageScrollowViewTest {
    /**
     * Page width and height in pixels. The view is one page wide, so page n sits at scroll x n ×
     * 100.
     */
    private static final int PAGE = 100;

    private PageScrollowView threePages() {
        Context context = RuntimeEnvironment.getApplication();
        PageScrollowView view = new PageScrollowView(context);
        view.setmPageWidth(PAGE);
        view.setmItemCount(3);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(PAGE, PAGE));
        }
        view.addView(row);
        // Measure and layout make the view 100 × 100 px, showing one page, while its row is 300 px
        // wide, which leaves 200 px to scroll.
        view.measure(MeasureSpec.makeMeasureSpec(PAGE, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(PAGE, MeasureSpec.EXACTLY));
        view.layout(0, 0, PAGE, PAGE);
        return view;
    }

    /** Lets the page animation run out and applies its last step. */
    private static void settle(PageScrollowView view) {
        // The extra 100 ms past DEFAULT_DURATION lets the scroll animation end for certain on the
        // paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PageScrollowView.DEFAULT_DURATION + 100));
        // computeScroll is called by hand once more because no drawing pass runs here to call it.
        view.computeScroll();
    }

    @Test
    public void lastAndFirstPagesCanBeSet() {
        PageScrollowView view = threePages();

        // The call must return true for page 2, and after settling the view must be at scroll x 2
        // × 100 = 200.
        assertTrue(view.setCurrentPage(2));
        settle(view);
        assertEquals(2, view.getPageIn());
        assertEquals(2 * PAGE, view.getScrollX());

        assertTrue(view.setCurrentPage(0));
        settle(view);
        assertEquals(0, view.getPageIn());
        assertEquals(0, view.getScrollX());
    }

}
