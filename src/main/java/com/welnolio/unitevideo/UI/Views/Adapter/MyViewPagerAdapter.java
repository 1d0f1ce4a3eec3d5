/*
 * Pages through a fixed list of ready-made views. Each page's key object is the view itself, so
 * isViewFromObject is a plain identity check. The list is kept by reference, so later changes to
 * it show up in getCount.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public MyViewPagerAdapter(List<View> mListViews) {
        views = mListViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only while the position is still inside the list. If the list has
        // shrunk since the page was added, this call does not throw.
        if (position <= views.size() - 1) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts the page at index 0 of the container and returns that same view as the page key.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
