/*
 * Lets the user drag the whole activity content to the right to close it. After creation,
 * SwipeLayout moves the window's content view inside itself and watches touches, either from a
 * thin left edge strip or from anywhere on screen. While dragging it shifts the content's x; on
 * release it animates the content either back to 0 or off to the screen width. When that exit
 * animation ends it finishes the activity, and finish uses the skipExitAnimation flag to tell this
 * path apart from other calls.
 */
package com.welnolio.unitevideo.UI.Views.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.R;

/**
 * 侧滑退出Activity,子类如果没有复写SwipeEnabled等函数，则默认支持侧滑退出
 */
public abstract class BaseSwipeActivity extends BaseActivity {

    protected boolean swipeEnabled = true;

    /**
     * When false, a swipe can start only from a touch-down in the left edge strip; when true, a
     * mostly horizontal drag from any point starts one.
     */
    protected boolean swipeAnyWhere = false;

    private SwipeLayout swipeLayout;

    /**
     * Set only by the exit animation's end listener, just before that listener calls finish.
     */
    private boolean skipExitAnimation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeLayout = new SwipeLayout(this);
    }

    public void setSwipeAnyWhere(boolean swipeAnyWhere) {
        this.swipeAnyWhere = swipeAnyWhere;
    }

    public boolean isSwipeAnyWhere() {
        return this.swipeAnyWhere;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must run in onPostCreate because attachToActivity moves the decor view's first child,
        // which must already hold the content that initView set during onCreate.
        swipeLayout.attachToActivity(this);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void finish() {
        // After a completed swipe the content is already off screen, so the 0,0 transition
        // replaces the close animation that BaseActivity.finish has just set.
        if (skipExitAnimation) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            // A running swipe animation is stopped here, with its listeners removed first so its
            // end callback cannot call finish a second time.
            swipeLayout.cancelAnimation();
            super.finish();
        }

    }

    class SwipeLayout extends FrameLayout {
        boolean swiping;
        boolean swipeAnywhereActive;

        float downX, downY;
        float currentX, currentY;
        float lastX;

        /**
         * The edge strip and touch slop are given in dp and converted to pixels in
         * attachToActivity; these px defaults apply only before that call.
         */
        int edgeWidthDp = 16;
        int edgeWidthPx = 72;

        int screenWidth = 1080;

        VelocityTracker velocityTracker;

        View contentView;

        Activity activity;
        private Drawable shadowDrawable;

        int touchSlopDp = 30;
        int touchSlopPx = 60;
        boolean dragStarted;

        public SwipeLayout(Context context) {
            super(context);
        }

        public SwipeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void attachToActivity(Activity activity) {
            shadowDrawable = activity.getResources().getDrawable(R.drawable.white_mask);
            // Example at density 2.0: the slop becomes 60 px and the edge strip 32 px; the casts
            // truncate any fraction.
            touchSlopPx = (int) (touchSlopDp * activity.getResources().getDisplayMetrics().density);
            edgeWidthPx = (int) (edgeWidthDp * activity.getResources().getDisplayMetrics().density);
            this.activity = activity;

            screenWidth = getScreenWidth(activity);

            // A clickable view returns true from onTouchEvent, so this layout keeps receiving the
            // rest of a gesture it has intercepted.
            setClickable(true);

            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            contentView = decor.getChildAt(0);
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // This layout takes the content's place in the decor with the content's old params, so
            // changing the content's x moves everything the user sees.
            decor.removeView(contentView);
            addView(contentView, params);
            decor.addView(this, contentParams);
        }

        @Override
        protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
            boolean ret = super.drawChild(canvas, child, drawingTime);

            // The shadow is drawn just left of the content's current x, so it follows the content
            // during a drag.
            int shadowWidth = shadowDrawable.getIntrinsicWidth();

            int left = (int) getContentX() - shadowWidth;
            shadowDrawable.setBounds(left, child.getTop(), left + shadowWidth, child.getBottom());
            shadowDrawable.draw(canvas);

            return ret;
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {

            // Detection runs only when no swipe is active and no vertical drag has blocked it. In
            // edge mode it runs only for a down event left of edgeWidthPx; in anywhere mode it
            // runs for any event other than up or cancel.
            if (swipeEnabled && !swiping && !swipeAnywhereActive &&
                    ((swipeAnyWhere && (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL))
                            || (!swipeAnyWhere && ev.getX() < edgeWidthPx && ev.getAction() == MotionEvent.ACTION_DOWN))) {


                if (!swipeAnyWhere) {
                    // In edge mode the swipe starts at touch-down and the event is consumed
                    // without reaching children. The start positions are not set on this path.
                    swiping = true;
                    velocityTracker = VelocityTracker.obtain();
                    return true;
                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = ev.getX();
                        downY = ev.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = downX;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        float x = ev.getX() - downX;
                        float y = ev.getY() - downY;
                        float dist2 = x * x + y * y;

                        // Example with a 60 px slop: a move of 40 right and 20 down gives 2000,
                        // under 3600, so it is ignored. A move of 60 right and 20 down gives 4000,
                        // so its direction is checked.
                        if (dist2 > touchSlopPx * touchSlopPx) //过滤细小的移动事件
                        {
                            // Movement where |x| exceeds |y| restarts the origin at this point,
                            // begins the swipe and consumes the event. Otherwise
                            // swipeAnywhereActive blocks detection until up or cancel.
                            if (y == 0 || Math.abs(x / y) > 1) {
                                swiping = true;
                                downX = ev.getX();
                                downY = ev.getY();
                                currentX = downX;
                                currentY = downY;
                                lastX = downX;
                                velocityTracker = VelocityTracker.obtain();
                                return true;
                            } else {
                                swipeAnywhereActive = true;
                                break;
                            }
                        }
                    }
                    default:
                        break;
                }

            }

            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                swipeAnywhereActive = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return swiping || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {

            if (swiping) {
                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = downX;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        velocityTracker.computeCurrentVelocity(10000);

                        velocityTracker.computeCurrentVelocity(1000, 20000);

                        // Integer division: a 1080 px screen gives 1080/200 = 5, so releases
                        // faster than 5000 px/s go to handleFling. Slower releases finish only if
                        // the content is past half the screen.
                        int mint = screenWidth / 200 * 1000;
                        swiping = false;
                        dragStarted = false;
                        if (Math.abs(velocityTracker.getXVelocity()) > mint) {
                            handleFling(velocityTracker.getXVelocity());
                        } else if (getContentX() > screenWidth / 2) {
                            animateFinish(false);
                        } else {
                            animateRestore(false);
                        }
                        // The tracker is recycled on every up or cancel, and a new one is obtained
                        // when the next swipe starts.
                        velocityTracker.recycle();

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        currentX = event.getX();
                        currentY = event.getY();
                        float dx = currentX - lastX;

                        // dx / dx is 1 for any nonzero dx, so the first movement of a drag shifts
                        // the content one pixel to the right, whatever its size or direction.
                        if (dx != 0 && !dragStarted) {
                            dragStarted = true;
                            dx = dx / dx;
                        }
                        // The content never moves left of 0, so dragging back past the start pins
                        // it there.
                        if (getContentX() + dx < 0) {
                            setContentX(0);
                        } else
                            setContentX(getContentX() + dx);
                        lastX = currentX;
                        break;
                    }
                    default:
                        break;
                }
            }
            return super.onTouchEvent(event);
        }

        ObjectAnimator contentAnimator;

        public void cancelAnimation() {
            if (contentAnimator != null) {
                contentAnimator.removeAllListeners();
                contentAnimator.cancel();
            }
        }


        /**
         * Also serves as the setter for the "contentX" property that the animators drive by name,
         * with getContentX as its getter. The value is truncated to whole pixels.
         */
        public void setContentX(float x) {
            int newX = (int) x;
            contentView.setX(newX);
            invalidate();
        }

        public float getContentX() {
            return contentView.getX();
        }

        private final int animDuration = 200;

        private void animateRestore(boolean useFlingVelocity) {
            cancelAnimation();
            contentAnimator = ObjectAnimator.ofFloat(this, "contentX", new float[]{getContentX(), 0});

            int duration;
            if (useFlingVelocity) {
                // Example on a 1080 px screen with x at 540: 200*540/1080 gives 100 ms. Any result
                // under 100 is raised to 100.
                duration = (int) (animDuration * getContentX() / screenWidth);
            } else {
                duration = animDuration;
            }
            if (duration < 100)
                duration = 100;
            contentAnimator.setDuration(duration);
            contentAnimator.setInterpolator(new DecelerateInterpolator());
            contentAnimator.start();
        }

        private void animateFinish(boolean useFlingVelocity) {
            cancelAnimation();
            // Only this animation has a listener, and only its end, not a cancel, finishes the
            // activity.
            contentAnimator = ObjectAnimator.ofFloat(this, "contentX", new float[]{getContentX(), screenWidth});
            int duration;
            if (useFlingVelocity) {
                duration = (int) (animDuration * (screenWidth - getContentX()) / screenWidth);
            } else {
                duration = animDuration;
            }
            if (duration < 100)
                duration = 100;

            contentAnimator.setDuration(duration);
            contentAnimator.setInterpolator(new DecelerateInterpolator());
            contentAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The isFinishing check keeps a finish that is already in progress from being
                    // repeated.
                    if (!activity.isFinishing()) {
                        skipExitAnimation = true;
                        activity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            contentAnimator.start();
        }


        private void handleFling(float velocity) {
            if (velocity > 0) {
                // Rightward fling: it finishes unless the content is left of half the screen and
                // would still be there after 0.2 s at this speed. Example on 1080 px: x of 100 at
                // 6000 px/s projects to 1300, past 540, so the content animates off screen over
                // 200*980/1080 = 181 ms.
                if (!(getContentX() < screenWidth / 2) || !(velocity * 200 / 1000 + getContentX() < screenWidth / 2)) {
                    animateFinish(true);
                } else {
                    animateRestore(false);
                }
            } else {
                // Leftward fling: it restores unless the content is right of half and would stay
                // there after 0.2 s. Example: x of 800 at -6000 px/s projects to -400, so the
                // content returns over 200*800/1080 = 148 ms.
                if (!(getContentX() > screenWidth / 2) || !(velocity * 200 / 1000 + getContentX() > screenWidth / 2)) {
                    animateRestore(true);
                } else {
                    animateFinish(false);
                }
            }

        }

    }
}
