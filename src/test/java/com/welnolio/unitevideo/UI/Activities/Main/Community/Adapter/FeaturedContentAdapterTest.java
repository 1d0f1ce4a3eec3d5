/*
 * Checks that the featured content adapter gives its first row a view. A RecyclerView holding a
 * single section of the top-three type is measured and laid out by hand at 480 by 800 pixels, and
 * the test then counts the list's children. Doing the pass by hand keeps the check from depending
 * on a layout pass being scheduled.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.Data.block.ComponentInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The featured sections' adapter gives every row it lays out a view, the banner's first row included. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedContentAdapterTest {

    /**
     * Builds one ComponentInfo per type string, with only its comp type set, in the order given.
     */
    private static List<ComponentInfo> sections(String... compTypes) {
        List<ComponentInfo> out = new ArrayList<ComponentInfo>();
        for (String compType : compTypes) {
            ComponentInfo info = new ComponentInfo();
            info.setCompType(compType);
            out.add(info);
        }
        return out;
    }

    @Test
    public void firstRowIsLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FeaturedContentAdapter adapter = new FeaturedContentAdapter();
        adapter.setModelInfos(sections(ComponentInfo.FEATURED_RECOM_TOP3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Exact measure specs give the list a fixed 480x800 px size, so the layout manager has
        // room to place the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // One section means one row, so a count of 0 would mean the first row was not laid out.
        assertEquals(1, list.getChildCount());
    }
}
