package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The play area of a details page. While the page scrolls and nothing plays it shrinks to a strip
 * showing only its title (the "play now" button); it goes back to its full height when playing
 * starts or the page is back at its top, and collapses to nothing when there is nothing to play.
 */
public class FlexLinearLayout extends LinearLayout {

    public interface MeasuredListener {
        void onMeasured(int height);
    }

    private MeasuredListener measuredListener;
    private TextView title;
    private int shrinkedHeight;
    private View scrollView;
    private View topBar;
    private SwipeRefreshLayout refresh;
    private boolean measured = false;

    public FlexLinearLayout(Context context) {
        super(context);
    }

    public FlexLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasuredListener(MeasuredListener listener) {
        measuredListener = listener;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setShrinkedHeight(int height) {
        shrinkedHeight = height;
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setTopBar(View topBar) {
        this.topBar = topBar;
    }

    public void setmRefresh(SwipeRefreshLayout refresh) {
        this.refresh = refresh;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the first laid-out height is the full height the page restores later
        if (!measured && h > 0) {
            measured = true;
            if (measuredListener != null) {
                measuredListener.onMeasured(h);
            }
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * Back to the full height; the title strip is hidden.
     */
    public void updateHeight(int fullHeight) {
        if (fullHeight <= 0) {
            return;
        }
        setHeight(fullHeight);
        if (title != null) {
            title.setVisibility(GONE);
        }
        if (refresh != null) {
            refresh.setEnabled(true);
        }
    }

    public void restoreHeight(int fullHeight) {
        updateHeight(fullHeight);
    }

    /**
     * 1 when the area is not at its full height (the caller then restores it), else 0.
     */
    public int getPlayState(int fullHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return (lp != null && fullHeight > 0 && lp.height != fullHeight) ? 1 : 0;
    }

    public int adjustHeight(int fullHeight) {
        return getPlayState(fullHeight);
    }

    /**
     * Leaves the page the room: only the title strip stays.
     */
    public void shrink() {
        setHeight(shrinkedHeight);
        if (title != null) {
            title.setVisibility(VISIBLE);
        }
        if (refresh != null) {
            refresh.setEnabled(false);
        }
    }

    public void expand() {
        shrink();
    }

    public void collapse() {
        setHeight(0);
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
