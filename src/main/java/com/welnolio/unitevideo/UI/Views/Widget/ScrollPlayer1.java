/*
 * Runs a vertical text ticker inside a ScrollView whose first child is a LinearLayout of
 * Model_ScrollItem rows; touch is ignored and the view animates itself. onLayout picks up that
 * container and, when autoStart is set, startScroll queues the first cycle message. Each cycle
 * refreshes the row texts and animates a scroll by the height of child 3, while onScrollChanged
 * cross-fades children 1 to 3. After the pause, completionRunnable advances dataPosition, jumps
 * back by the height of child 1 and queues the next cycle. The handler, completionRunnable and the
 * Scroller share dataPosition, scrollLength, scrollBackLength and oldStopYPosition, so stopScroll
 * clears the message queue to end the loop.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.welnolio.unitevideo.UI.Activities.Common.StringPair;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ScrollItem;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动 文字传送的 ScrollView
 */

public class ScrollPlayer1 extends ScrollView {

    private final static String TAG = "ScrollPlayer";

    /**
     * Handler what value for the delayed height adjustment; any other what value is handled as a
     * cycle message.
     */
    private final static int MSG_SCROLL_NEXT = 3;

    private LinearLayout itemContainer;

    private Scroller scroller;

    private List<String> itemTexts = new ArrayList<>();

    private List<StringPair> scrollPlayerInfos = new ArrayList<>();

    /**
     * Index into scrollPlayerInfos of the item shown in child 1; wraps to 0 after the last item.
     */
    private int dataPosition = 0;

    private int scrollDuration = 1000;

    /**
     * Milliseconds the view rests after a step before completionRunnable runs; with scrollDuration
     * this sets the cycle length, 2500 ms by default.
     */
    private int delayDuration = 1500;

    private boolean haveInit = false;

    /**
     * True between startScroll and stopScroll; blocks a second start and decides whether
     * completionRunnable queues another cycle.
     */
    private boolean haveStart = false;

    /**
     * Set on detach when the ticker was running, so onAttachedToWindow can start it again.
     */
    private boolean resumeOnAttach = false;

    /**
     * Scroll offset in dp: resetScrollPosition scrolls down by it, and adjustContainerHeight
     * subtracts it from the computed view height.
     */
    private int scrollOffset = 40;

    /**
     * what value of the current run's cycle messages, taken from the clock in startScroll; only a
     * message carrying this value starts a scroll step.
     */
    public int msgTag;

    /**
     * When true, any onLayout while the ticker is not started calls startScroll.
     */
    public boolean autoStart = true;

    /**
     * A cycle message refreshes the texts first, so the rows match dataPosition before the step.
     * Only the current msgTag then scrolls and schedules completionRunnable, with a delay that
     * covers the animation plus the pause.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL_NEXT) {
                // 主动调节布局
                adjustContainerHeight();
            } else {

                updateTextPosition(dataPosition);

                UiLogger.warning("22", "msg.what = " + msg.what + ",scrollToNext.. + msgTag ：" + msgTag);

                if (msg.what == msgTag) {
                    scrollToNext();
                    UiLogger.warning("22", "handleMessage()  scrollToNext.. + msgTag ：" + msgTag);

                    // 滚动结束并停留之后执行完成任务
                    handler.postDelayed(completionRunnable, scrollDuration + delayDuration);
                }
            }
        }
    };

    /**
     * Height of child 1, captured at each step and scrolled back in completionRunnable.
     */
    private int scrollBackLength = 0;


    private Context context;


    /**
     * Height of child 3: the distance of one step and the denominator of the fade ratio.
     */
    private float scrollLength;

    private int measuredWidth;

    private int measuredHeight;

    /**
     * Scroll Y where the current step began; onScrollChanged measures fade progress from it.
     */
    private int oldStopYPosition = 0;

    public ScrollPlayer1(Context context) {
        super(context);
        init(context);
    }

    public ScrollPlayer1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollPlayer1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the Scroller that animateScrollBy and computeScroll use; startScroll and stopScroll
     * do nothing until this has run.
     */
    public void init(Context context) {
        this.context = context;
        scroller = new Scroller(context);
        haveInit = true;
    }


    public void setScrollPlayerInfos(List<StringPair> scrollPlayerInfos) {

        // Null or empty input is ignored and the previous list is kept.
        if (scrollPlayerInfos == null || scrollPlayerInfos.size() <= 0) {
            return;
        }

        this.scrollPlayerInfos = scrollPlayerInfos;

        dataPosition = 0;

        updateTextPosition(dataPosition);

        // Clearing the count and lock lets adjustContainerHeight resize the view again for the new
        // content.
        layoutAdjustCount = 0;

        heightLocked = false;

        UiLogger.debug("22", "setScrollPlayerInfos()  size: " + scrollPlayerInfos.size());
    }

    /**
     * 从 startPosition 开始，更新中间各 item 显示的数据
     */
    private boolean updateTextPosition(int startPosition) {
        // Returns false before onLayout has found the container, which makes completionRunnable
        // undo its advance.
        if (itemContainer == null) {
            UiLogger.error(TAG, "ScrollPlayer1   updateTextPosition()  mItemContainer == null");
            UiLogger.error("22", "ScrollPlayer1   updateTextPosition()  mItemContainer == null");
            return false;
        }
        UiLogger.verbose("22", "updateTextPosition()  startPosition = " + startPosition);
        // Skips the first and last child, so child i shows item startPosition + i - 1; with 3
        // items and start 2, child 1 shows 2, child 2 shows 3 mod 3 = 0 and child 3 shows 1.
        for (int i = 1; i < itemContainer.getChildCount() - 1; i++) {
            Model_ScrollItem item = ((Model_ScrollItem) itemContainer.getChildAt(i));

            int dataPosition = startPosition + i - 1;

            if (scrollPlayerInfos.size() > 0) {
                if (dataPosition > scrollPlayerInfos.size() - 1) {
                    dataPosition = dataPosition % (scrollPlayerInfos.size());
                }
                item.setScrollPlayInfo(scrollPlayerInfos.get(dataPosition));
            }
        }

        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        UiLogger.verbose("22", "onScrollChanged t = " + t + ",oldt = " + oldt + ",  mScrollLength = " + scrollLength + ",mOldStopYPosition = " + oldStopYPosition);
        // ratio falls from 1 to 0 as the scroll moves scrollLength past oldStopYPosition. Halfway,
        // ratio 0.5 gives child 1 alpha 0.25, child 2 alpha 0.75 and child 3 alpha 0.5. The upper
        // rows fade out while child 3 fades in, and the container needs at least four children.
        float ratio = (scrollLength - (t - oldStopYPosition)) / (scrollLength);
        float harfRatio = ratio / 2 + 0.5F;

        itemContainer.getChildAt(1).setAlpha(harfRatio - 0.5F);

        itemContainer.getChildAt(2).setAlpha(harfRatio);

        itemContainer.getChildAt(3).setAlpha(1 - ratio);

    }

    /**
     * 滚动到下一个位置
     */
    public void scrollToNext() {
        // Both heights are read before the step: the step moves by child 3's height, and
        // completionRunnable later undoes it with child 1's height.
        scrollBackLength = itemContainer.getChildAt(1).getHeight();

        scrollLength = itemContainer.getChildAt(3).getHeight();

        UiLogger.debug("22", "scrollToNext()   getScrollY() = " + getScrollY() + ", mScrollLength = " + scrollLength + ",mScrollBackLength = " + scrollBackLength);

        adjustContainerHeight();
        animateScrollBy(0, (int) scrollLength, scrollDuration);
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        UiLogger.info("22", "startScroll() mHaveStart : " + haveStart + ", mHaveInit = " + haveInit);

        if (!haveInit) {
            return;
        }
        if (itemContainer != null) {
            UiLogger.info("22", "startScroll()  mItemContainer.getChildCount() : " + itemContainer.getChildCount() + ",  mItemContainer.getHeight() = " + itemContainer.getHeight());
        }
        if (itemContainer == null) {
            return;
        }
        if (haveStart) {
            return;
        }
        // A fresh tag for each start, so cycle messages from an earlier run no longer trigger
        // scrolls.
        msgTag = (int) System.currentTimeMillis();
        // The message is only queued, so the data reset and scroll reset below still run before
        // the first step.
        handler.sendEmptyMessage(msgTag);
        layoutAdjustCount = 0;
        heightLocked = false;
        handler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, 50);
        if (scrollPlayerInfos != null && scrollPlayerInfos.size() > 0) {
            setDataStartPosition(0);
        }
        // Sets the resting scroll position and the origin for the fade.
        resetScrollPosition();

        UiLogger.verbose("22", "startScroll()  sendMsg,  msgTag = " + msgTag);
        haveStart = true;

    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        UiLogger.debug("22", "stopScroll()  mHaveInit = " + haveInit);
        if (haveInit) {
            // Drops pending cycle and height messages and any queued completionRunnable; the
            // Scroller stops where it is instead of snapping back.
            handler.removeCallbacksAndMessages(null);
            scroller.forceFinished(true);
            haveStart = false;
        }
    }

    /**
     * Runs after each step and pause. It advances to the next item, rewrites the rows, then jumps
     * back by child 1's height so the shifted texts appear in place of the rows that scrolled
     * away.
     */
    private Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            dataPosition++;
            // With 3 items, dataPosition goes 0, 1, 2, 0.
            if (dataPosition == scrollPlayerInfos.size()) {
                dataPosition = 0;
            }
            if (!updateTextPosition(dataPosition)) {
                // Undoes the advance when the rows could not be updated, keeping dataPosition in
                // step with what is shown.
                dataPosition--;
                if (dataPosition < 0) {
                    dataPosition = scrollPlayerInfos.size() - 1;
                }
            }
            // 回滚一个 item 的高度，回到滚动前的位置
            scrollBy(0, -scrollBackLength);
            // Taken after the jump back so the next fade starts here; the jump also calls
            // onScrollChanged, and the alpha resets below override what it set.
            oldStopYPosition = getScrollY();
            // 恢复各 item 的透明度
            itemContainer.getChildAt(1).setAlpha(0.5f);

            itemContainer.getChildAt(2).setAlpha(1.0f);

            itemContainer.getChildAt(3).setAlpha(0.0f);

            UiLogger.error("22", "onCompetionRunnable..  mScrollBackLength = " + scrollBackLength + ", mOldStopYPosition = " + oldStopYPosition);
            UiLogger.error("22", "--------------------------------------------------------------------------------\n\n");
            UiLogger.error("22", "--------------------------------------------------------------------------------\n\n");
            // Continues only while started, so stopScroll ends the loop.
            if (haveStart) {
                handler.sendEmptyMessage(msgTag);
            }

        }
    };

    private void resetScrollPosition() {
        scrollTo(0, DensityUtils.dip2px(context, scrollOffset));
        oldStopYPosition = getScrollY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Casts the single child to LinearLayout; the container is read again on every layout.
        itemContainer = (LinearLayout) getChildAt(0);

        // startScroll returns early while the container is unset, so starting waits for this
        // point.
        if (autoStart) {
            if (!haveStart) {
                startScroll();
            }
            UiLogger.info("22", "onLayout.. mItemContainer.getChildCount() =  " + itemContainer.getChildCount());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopScroll clears haveStart.
        resumeOnAttach = haveStart;
        stopScroll();
        super.onDetachedFromWindow();
    }

    boolean heightLocked = false;

    int layoutAdjustCount = 0;

    public void adjustContainerHeight() {
        if (itemContainer == null) {
            return;
        }

        // After three successful adjustments the height is frozen until setScrollPlayerInfos or
        // startScroll resets the count.
        if (heightLocked) {
            return;
        }
        // Casts the view's own layout params, so its parent must be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

        int height = 0;
        if (itemContainer.getChildCount() > 2) {
            // Sums children 0 to 2, adds 16 dp and subtracts scrollOffset dp; at a scale where 16
            // dp is 16 px and 40 dp is 40 px, rows of 40 px each give 120 + 16 - 40 = 96 px.
            for (int i = 0; i < 3; i++) {
                View child = itemContainer.getChildAt(i);
                UiLogger.info("22", "setHeight()  child " + i + " height =  " + child.getHeight());
                height += child.getHeight();
            }
            // A sum of zero means the rows are not laid out yet, so nothing changes and the
            // attempt is not counted.
            if (height > 0) {
                height += DensityUtils.dip2px(context, 16.0F);
                height = height - DensityUtils.dip2px(context, scrollOffset);
                params.height = height;
                setLayoutParams(params);
                layoutAdjustCount += 1;
                if (layoutAdjustCount == 3) {
                    heightLocked = true;
                }
            }
        }
    }

    public void smoothScrollFromTo(int fx, int fy, int duration) {
        // Ends at (fx, fy) by passing the distance from the current position.
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        animateScrollBy(dx, dy, duration);
    }

    public void animateScrollBy(int dx, int dy, int duration) {
        // Only starts the Scroller; the invalidate leads to computeScroll, which applies the
        // motion frame by frame.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Moves to the Scroller's current position and asks for another frame until the animation
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false ignores touch, so the user cannot drag the ticker.
        return false;
    }

    public void setDataStartPosition(int dataStartPosition) {
        this.dataPosition = dataStartPosition;
        updateTextPosition(dataPosition);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public void setDelayDuration(int delayDuration) {
        this.delayDuration = delayDuration;
    }


}
