/*
 * Turns a horizontal RecyclerView into a pull-to-load list: dragging left past the right end
 * stretches the adapter's footer and can ask a listener to load more. The drag origin comes from
 * onInterceptTouchEvent. onTouchEvent measures the drag from it, and movePullFooter sizes the
 * footer and sets its PULLING or READY state. On release, handleRelease either hides the footer
 * or, depending on pullMode, notifies the listener and animates it. The loading flag blocks new
 * pulls until the hide animation ends, and resetFooter is the public way to start that hide.
 * lastFooterWidth carries the footer width from the release into the animators.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class PullLeftLoadRecyclerView extends RecyclerView {
    public static final String TAG = "PullLoadMoreRecyclerView";
    /**
     * On release past the trigger, this mode calls the listener, sets loading and shrinks the
     * footer to triggerWidth in the REFRESHING state.
     */
    public static final int MODE_LOAD_ON_RELEASE = 0x0031;
    /**
     * In this mode, release calls the listener only if the footer reached triggerWidth, and the
     * footer is always hidden afterward.
     */
    public static final int MODE_LOAD_IMMEDIATE = 0x0032;

    private float currentX;

    private OnPullListener onPullListener;
    private boolean canIntercept = true;
    /**
     * Set by startLoadingAnimation and cleared only when the hide animation nears its end, so a
     * second pull cannot start mid-load.
     */
    private boolean loading = false;
    /**
     * Compared against the footer width after the 0.6 damping, so the finger must travel 200 units
     * (120 / 0.6) to reach READY.
     */
    private final float triggerWidth = 120;
    private boolean pullToLoadMoreEnabled = true;
    private boolean pulling = false;
    public int pullMode = MODE_LOAD_ON_RELEASE;

    private int downX;
    private int downY;
    private int interceptX;
    private int interceptY;
    boolean moved = false;

    /**
     * Base width that both animators scale by their animated fraction.
     */
    private int lastFooterWidth;

    public interface OnPullListener {
        void onPull();
    }

    public PullLeftLoadRecyclerView(Context context) {
        super(context);
        initContext(context);
    }

    public PullLeftLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public PullLeftLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    private Context context;
    private ViewPager viewPager;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the ACTION_DOWN point matters downstream: downX is the origin that onTouchEvent
        // measures the pull from.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canIntercept = true;
                moved = false;
                downX = (int) e.getX();
                downY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    moved = true;
                    interceptX = (int) e.getX();
                    interceptY = (int) e.getY();
                }
                // falls through: the move state is reset right away
            case MotionEvent.ACTION_UP:
                canIntercept = true;
                moved = false;
                break;
            default:
                break;
        }
        // The superclass decides interception, so children still receive taps and a detected
        // drag is sent to this view's onTouchEvent.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                UiLogger.debug(TAG, "canScrollHorizontally(1)= " + canScrollHorizontally(1));
                // Pulling only starts once the list cannot scroll further right, i.e. its end is
                // showing.
                if (!canScrollHorizontally(1)) {
                    UiLogger.debug(TAG, "loading= " + loading
                            + ",pullToLoadMoreEnable = " + pullToLoadMoreEnabled
                            + ",haveFooterView() = " + hasFooterView());
                    if (!loading && pullToLoadMoreEnabled && hasFooterView()) {
                        currentX = e.getX();
                        // Negative when the finger is left of the down point: down at 500 and now
                        // at 300 gives -200, and the footer is pulled by 200.
                        float distance = currentX - downX;
                        if (distance < 0) {
                            pulling = true;
                            movePullFooter(-distance);
                            // Consumed without calling super, so the list itself does not move
                            // while the footer stretches.
                            return true;
                        }
                    } else {
                        // While loading, or when pulling is disabled or there is no footer, the
                        // drag is handled as ordinary scrolling.
                        return super.onTouchEvent(e);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!loading && hasFooterView() && pulling) {
                    // Captured before handleRelease because the animators it starts scale from
                    // this width.
                    lastFooterWidth = getFooterView().getWidth();
                    handleRelease();
                }
                break;
            default:
                break;
        }
        // Super still sees every other event so RecyclerView's own scroll state stays consistent,
        // and returning true keeps the rest of the gesture coming here.
        super.onTouchEvent(e);
        return true;
    }

    private BaseFooterView getFooterView() {
        if (getAdapter() != null && (getAdapter() instanceof BaseRecyclerViewAdapter)) {
            BaseRecyclerViewAdapter adapter = (BaseRecyclerViewAdapter) getAdapter();
            View footerView = adapter.getFooterView();
            if (footerView instanceof BaseFooterView) {
                return (BaseFooterView) footerView;
            }
        }
        return null;
    }

    /**
     * Repeats the lookup in getFooterView but only reports whether a BaseFooterView footer exists.
     */
    private boolean hasFooterView() {
        if (getAdapter() != null && (getAdapter() instanceof BaseRecyclerViewAdapter)) {
            BaseRecyclerViewAdapter adapter = (BaseRecyclerViewAdapter) getAdapter();
            View footerView = adapter.getFooterView();
            if (footerView instanceof BaseFooterView) {
                return true;
            }
        }
        return false;
    }

    private void handleRelease() {
        BaseFooterView footerView = getFooterView();
        int h = footerView.getWidth();
        if (pullMode == MODE_LOAD_IMMEDIATE) {
            if (h >= triggerWidth && onPullListener != null) {
                onPullListener.onPull();
            }
            animateFooterHide();
        } else if (pullMode == MODE_LOAD_ON_RELEASE) {
            // For example, a footer released at 100 is below 120 and simply hides with no load.
            if (h < triggerWidth) {
                animateFooterHide();
            } else {
                startLoadingAnimation();
            }
        }
    }

    private void startLoadingAnimation() {
        if (onPullListener != null) {
            onPullListener.onPull();
        }
        loading = true;
        // Animates a fraction from 1 to triggerWidth / lastFooterWidth: released at 180, it runs 1
        // to about 0.667, shrinking the footer from 180 to 120.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1, (triggerWidth / lastFooterWidth));
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(showAnimListener);
        valueAnimator.addListener(refreshAnimListener);
        valueAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener showAnimListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = (float) animation.getAnimatedValue();
            getFooterView().setViewWidth(f * lastFooterWidth);
        }
    };

    private Animator.AnimatorListener refreshAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The footer switches to REFRESHING only after it has settled at the trigger width.
            getFooterView().setNowState(BaseFooterView.STATE.REFRESHING);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void animateFooterHide() {
        // Runs the fraction from 1 down to 0.06 over 150 ms, and hideAnimListener finishes the
        // hide once it drops to 0.1.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1, 0.06f);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(hideAnimListener);
        valueAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener hideAnimListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = (float) animation.getAnimatedValue();
            getFooterView().setViewWidth(f * lastFooterWidth);
            // Once the fraction reaches 0.1 the width is pinned to 2 and loading is cleared, which
            // allows pulls again. From 120, the footer shrinks to about 12 and then snaps to 2.
            if (f <= 0.1) {
                getFooterView().setViewWidth(2);
                loading = false;
            }
        }
    };

    private void movePullFooter(float offsetX) {
        // Damps the drag so the footer grows at 0.6 of the finger distance.
        offsetX *= 0.6f;
        getFooterView().setViewWidth(offsetX);
        if (offsetX < triggerWidth) {
            getFooterView().setNowState(BaseFooterView.STATE.PULLING);
        } else {
            getFooterView().setNowState(BaseFooterView.STATE.READY);
        }
    }

    public void resetFooter() {
        // After a load the footer sits at triggerWidth, so the hide animation scales down from
        // that width.
        lastFooterWidth = (int) triggerWidth;
        animateFooterHide();

    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setPullToLoadMoreEnable(boolean b) {
        pullToLoadMoreEnabled = b;
    }

    /**
     * Takes one of the MODE_ constants; any other value makes handleRelease do nothing.
     */
    public void setmPullModel(int mPullModel) {
        this.pullMode = mPullModel;
    }

}
