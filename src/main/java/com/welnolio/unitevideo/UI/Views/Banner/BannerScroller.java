/*
 * A Scroller that ignores any duration a caller asks for and uses its own instead. The duration is
 * 800 ms unless setDuration changes it, so every banner page change takes the same time.
 */
package com.welnolio.unitevideo.UI.Views.Banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Pager scroller whose page changes last a fixed duration in milliseconds.
 */
public class BannerScroller extends Scroller {
    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
