/*
 * A vertical ticker that steps through a list of StringPair entries one row at a time. onLayout
 * picks up its single LinearLayout child. The global layout listener sizes the view, takes one
 * row's height as the scroll step, inserts a transparent spacer at the top and calls start, which
 * rebuilds the container as the spacer plus five Model_ScrollItem rows. A Handler message fills
 * the rows and scrolls one row with a Scroller, then posts scrollRunnable. That runnable advances
 * the position, snaps back to the top and sends the message again, looping until stop. Detaching
 * stops the loop and records whether to restart it on attach.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.welnolio.unitevideo.UI.Activities.Common.StringPair;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ScrollItem;

import java.util.ArrayList;
import java.util.List;

public class ScrollPlayer extends ScrollView {
    private static final String TAG = "ScrollPlayer";

    /**
     * Set from the clock on each start; the handler ignores messages whose what differs.
     */
    public int msgTag;
    private Context context;
    private int viewWidth, viewHeight;

    private List<String> texts = new ArrayList<>();
    private List<StringPair> scrollPlayerInfos = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * Both durations are in milliseconds; one loop step takes scrollDuration + delayDuration, 1250
     * by default.
     */
    private int scrollDuration = 1000;
    private int delayDuration = 250;
    private boolean haveInit = false;
    private boolean haveStart = false;
    private boolean resumeOnAttach = false;

    private LinearLayout itemContainer;
    private View topView;
    private Scroller scroller;

    /**
     * Height of one row: the distance of each step and the denominator of the fade in
     * onScrollChanged.
     */
    private float scrollLength;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UiLogger.warning("22", "msg.what = " + msg.what + ",scrollToNext.. + msgTag \uff1a" + msgTag);
            if (msg.what == msgTag) {
                updateTextPosition(currentPosition);
                scrollToNext();
                UiLogger.warning("22", "scrollToNext.. + msgTag \uff1a" + msgTag);
                if (haveStart) {
                    // The next step waits for the current scroll to finish plus the pause, and is
                    // scheduled only while the ticker is running.
                    handler.postDelayed(scrollRunnable, scrollDuration + delayDuration);
                }
            }
        }
    };

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 entries the position goes 2, then 3, then back to 0.
            currentPosition++;
            if (currentPosition == scrollPlayerInfos.size()) {
                currentPosition = 0;
            }
            updateTextPosition(currentPosition);
            // The scroll returns to the top after the rows are refilled from the new position, and
            // the first row's alpha is restored because onScrollChanged faded it.
            scrollTo(0, 0);
            itemContainer.getChildAt(1).setAlpha(1);
            handler.sendEmptyMessage(msgTag);
        }
    };

    private void updateTextPosition(int startPosition) {
        if (null == itemContainer) {
            UiLogger.error(TAG, "ScrollPlayer   updateTextPosition()  mItemContainer == null");
            return;
        }
        UiLogger.verbose("21", "startPosition = " + startPosition);
        for (int i = 1; i < itemContainer.getChildCount(); i++) {
            Model_ScrollItem item = (Model_ScrollItem) itemContainer.getChildAt(i);
            // Child i, counted from 1 past the spacer, shows entry startPosition + i - 1, wrapped.
            // With 3 entries and start 2, children 1 to 5 show entries 2, 0, 1, 2, 0.
            int dataPosition = startPosition + i - 1;
            // An empty list leaves the rows as they were.
            if (scrollPlayerInfos.size() > 0) {
                if (dataPosition > scrollPlayerInfos.size() - 1) {
                    dataPosition = dataPosition % scrollPlayerInfos.size();
                }
                item.setScrollPlayInfo(scrollPlayerInfos.get(dataPosition));
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (null == itemContainer) {
                UiLogger.error("22", "OnGlobalLayoutListener.. mItemContainer == null ");
            } else {
                updateHeight();
                // The setup steps run on each layout pass until addTopView succeeds, and afterward
                // only the height is updated.
                if (!haveInit) {
                    UiLogger.warning("22", "OnGlobalLayoutListener.. childCount :" + itemContainer.getChildCount());
                    updateScrollLength();
                    addTopView();
                    start();
                }
            }
        }
    };

    private void updateScrollLength() {
        // Child 1 is measured because child 0 is, or will become, the spacer.
        if (itemContainer.getChildCount() > 1) {
            scrollLength = itemContainer.getChildAt(1).getHeight();
        }
    }

    public ScrollPlayer(Context context) {
        super(context);
        initView(context);
    }

    public ScrollPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        scroller = new Scroller(context);

        topView = new View(context);
        topView.setBackgroundColor(Color.TRANSPARENT);

        // All setup is deferred to the layout listener because child heights are zero before
        // layout.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public void setTexts(List<String> texts) {
        // Null or empty input is ignored and the previous data stays.
        if (null == texts || texts.size() <= 0) {
            return;
        }
        this.texts = texts;
        currentPosition = 0;
        updateTextPosition(currentPosition);
    }

    /**
     * Replaces the data, restarts from the first entry and refills the rows immediately.
     */
    public void setScrollPlayerInfos(List<StringPair> infos) {
        if (null == infos || infos.size() <=0) {
            return;
        }
        this.scrollPlayerInfos = infos;
        currentPosition = 0;
        updateTextPosition(currentPosition);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // fade the first item out as it scrolls away
        float alpha = (scrollLength - t) / scrollLength;
        itemContainer.getChildAt(1).setAlpha(alpha);
    }

    private void updateHeight() {
        int h = 0;
        // Sums every child except the last, so the view is one row shorter than its content. For
        // example, a 40 spacer plus four 60 rows gives 280.
        for (int i = 0; i < itemContainer.getChildCount() - 1; i++) {
            View item = itemContainer.getChildAt(i);
            h += item.getHeight();
        }
        UiLogger.debug("21", "setHeight, h = " + h);

        // Lays itself out directly, using the width captured in onMeasure.
        layout(getLeft(), getTop(), getLeft() + viewWidth, getTop() + h);
    }

    public void scrollToNext() {
        UiLogger.debug("21", "scrollToNext getScrollY() = " + getScrollY() + ", mScrollLength = " + scrollLength);
        // Scrolls down by one row relative to the current scrollY.
        startScroll(0, (int) scrollLength, scrollDuration);
    }

    public void start() {
        UiLogger.info("22", "mHaveStart : " + haveStart + ", mHaveInit = " + haveInit);
        if (!haveInit) {
            return;
        }

        if (null != itemContainer) {
            UiLogger.info("22", "mItemContainer.getChildCount() : " + itemContainer.getChildCount()
                    + ",  mItemContainer.getHeight() = " + itemContainer.getHeight());
        }

        // Calling start again while running does nothing.
        if (null == itemContainer || haveStart) {
            return;
        }

        itemContainer.removeAllViews();
        itemContainer.addView(topView);

        // Always five rows, however many entries there are; updateTextPosition wraps the entries
        // across them.
        for (int i = 0; i < 5; i++) {
            Model_ScrollItem scrollItem = new Model_ScrollItem(context);
            itemContainer.addView(scrollItem);
        }

        if (!haveStart) {
            msgTag = (int) System.currentTimeMillis();
            handler.sendEmptyMessage(msgTag);
            haveStart = true;
        }
    }

    public void stop() {
        if (haveInit) {
            // Removes both the pending runnable and queued messages, which ends the loop.
            handler.removeCallbacksAndMessages(null);
            haveStart = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stop clears haveStart, so a ticker that was running resumes on reattach.
        resumeOnAttach = haveStart;
        stop();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Assumes the first child is the LinearLayout that holds the rows.
        itemContainer = (LinearLayout) getChildAt(0);
        UiLogger.info("22", "onLayout.. mItemContainer.getChildCount() =  " + itemContainer.getChildCount());
    }

    private void addTopView() {
        if (itemContainer.getChildCount() == 0) {
            return;
        }
        int h = itemContainer.getChildAt(0).getHeight();
        // Skips if the spacer is already first or the first child is not yet measured; haveInit
        // then stays false and the next layout pass retries.
        if (itemContainer.getChildAt(0) == topView || h == 0) {
            return;
        }
        UiLogger.verbose("22", "addTopView  h = " + h);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        lp.height = h;
        topView.setLayoutParams(lp);
        itemContainer.addView(topView, 0);
        haveInit = true;
    }

    public void smoothScrollTo(int fx, int fy, int duration) {
        // Converts an absolute target into offsets from the current scroll position.
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        startScroll(dx, dy, duration);
    }

    public void startScroll(int dx, int dy, int duration) {
        // The Scroller only computes positions; computeScroll applies them frame by frame.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame applies its position and requests another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns false, so user touches never scroll the ticker.
        return false;
    }

    /**
     * Also lengthens or shortens the loop period, which adds this value to delayDuration.
     */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public void setDelayDuration(int duration) {
        delayDuration = duration;
    }
}
