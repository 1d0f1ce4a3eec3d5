/*
 * Extends ScrollView and derives every event from onScrollChanged: a start signal on the first
 * change after a quiet spell, an up or down signal on each vertical change, and offset, top and
 * bottom signals for a third listener. A runnable posted 100 ms ahead and reposted on each change
 * marks the stop; it runs only after 100 ms with no change, clears scrolling and tells
 * OriScrollListener. The three listeners are separate fields with their own setters, two of which
 * share a name and differ only by parameter type.
 */
package com.welnolio.unitevideo.UI.Views.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports reaching or leaving its top and bottom, its scroll offset, and the
 * direction of scrolling. Down means the offset grows, up means it shrinks.
 */
public class ScrollViewReactTopBottom extends ScrollView {
    private ScrollTopBottomListener scrollTopBottomListener;
    private ScrollOriListener scrollOriListener;
    private OriScrollListener oriScrollListener;
    /**
     * Starts true and atBottom false, so the first change reports only an edge that differs from
     * this: content no taller than the view reports bottom true at its first scroll change.
     */
    private boolean atTop = true;
    private boolean atBottom = false;
    /**
     * Holds the last vertical direction; a change with an unchanged offset leaves it as it was.
     */
    private boolean scrollingUp = false;
    /**
     * True from the first change until stopCheck runs.
     */
    private boolean scrolling = false;

    /**
     * Only OriScrollListener hears the stop; ScrollOriListener hears the start but no stop.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (oriScrollListener != null) {
                oriScrollListener.onScrollStop();
            }
        }
    };

    public ScrollViewReactTopBottom(Context context) {
        super(context);
    }

    public ScrollViewReactTopBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewReactTopBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollTopBottomListener(ScrollTopBottomListener listener) {
        this.scrollTopBottomListener = listener;
    }

    public void setOriScrollListener(ScrollOriListener listener) {
        this.scrollOriListener = listener;
    }

    /**
     * An overload of the setter above; a bare null argument matches both and does not compile, so
     * a caller clears one of them by casting null to its type.
     */
    public void setOriScrollListener(OriScrollListener listener) {
        this.oriScrollListener = listener;
    }

    public boolean canScrollToTop() {
        // Reads the live offset rather than atTop, so it is correct even when no top-bottom
        // listener is set.
        return getScrollY() > 0;
    }

    public boolean isScrollingUp() {
        return scrollingUp;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (scrollOriListener != null) {
                scrollOriListener.onScrollStart();
            }
        }
        // Remove then repost debounces the stop: changes at 0, 40 and 90 ms make stopCheck run
        // once, at about 190 ms.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, 100);
        // A horizontal-only change leaves the direction and the direction callbacks alone.
        if (t != oldt) {
            scrollingUp = t < oldt;
            if (scrollOriListener != null) {
                if (scrollingUp) scrollOriListener.onScrollUp(); else scrollOriListener.onScrollDown();
            }
            if (oriScrollListener != null) {
                if (scrollingUp) oriScrollListener.onScrollUp(); else oriScrollListener.onScrollDown();
            }
        }
        ScrollTopBottomListener listener = scrollTopBottomListener;
        // Without this listener, atTop and atBottom are not updated either, so a listener set
        // later is compared against the old flags.
        if (listener == null) {
            return;
        }
        listener.onScrollOffset(t);
        boolean top = t <= 0;
        // Bottom when the visible bottom reaches the first child's measured height: a view 800
        // high over a 2000 high child is at the bottom for t of 1200 or more. With no child it is
        // never at the bottom.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        // Only a change of state is reported, not each scroll at an edge.
        if (top != atTop) {
            atTop = top;
            listener.onTop(top);
        }
        if (bottom != atBottom) {
            atBottom = bottom;
            listener.onBottom(bottom);
        }
    }

    /**
     * Callers name the three events in several ways; every name is told of each event.
     */
    public interface ScrollTopBottomListener {
        /**
         * The default fans out to three names in turn; an implementation that overrides onTop
         * itself stops the other three from being called.
         */
        default void onTop(boolean isTop) {
            onTopChanged(isTop);
            onScrollTop(isTop);
            onTopReached(isTop);
        }

        default void onBottom(boolean isBottom) {
            onBottomChanged(isBottom);
            onScrollBottom(isBottom);
            onBottomReached(isBottom);
        }

        /**
         * The one-argument onScrollChanged here is the listener's own method, not the view's
         * four-argument one.
         */
        default void onScrollOffset(int yOffset) {
            onScrolled(yOffset);
            onScrollChanged(yOffset);
            onScrollYChanged(yOffset);
            onScroll(yOffset);
        }

        default void onTopChanged(boolean isTop) {
        }

        default void onScrollTop(boolean isTop) {
        }

        default void onTopReached(boolean isTop) {
        }

        default void onBottomChanged(boolean isBottom) {
        }

        default void onScrollBottom(boolean isBottom) {
        }

        default void onBottomReached(boolean isBottom) {
        }

        default void onScrolled(int yOffset) {
        }

        default void onScrollChanged(int yOffset) {
        }

        default void onScrollYChanged(int yOffset) {
        }

        default void onScroll(int yOffset) {
        }
    }

    /**
     * Gets start and direction signals but no stop.
     */
    public interface ScrollOriListener {
        void onScrollStart();

        void onScrollDown();

        void onScrollUp();
    }

    /**
     * Gets direction and stop signals but no start.
     */
    public interface OriScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrollStop();
    }
}
