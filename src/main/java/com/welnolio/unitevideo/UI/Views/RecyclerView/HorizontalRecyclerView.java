/*
 * A RecyclerView that decides, once per gesture, whether the drag is mainly horizontal and, if so,
 * returns true for each later move without calling RecyclerView's own onTouchEvent. ACTION_DOWN
 * records the start point. The first move past touch slop on either axis fixes the direction.
 * ACTION_UP or ACTION_CANCEL clears it for the next gesture.
 */
package com.welnolio.unitevideo.UI.Views.RecyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HorizontalRecyclerView extends RecyclerView  {

    private static final String TAG = "HorizontalRecycler";
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean mIsHorizontal = false;
    private boolean mIsDirectionDecided = false;
    private int touchSlop;
    private Context mContext;

    public HorizontalRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Slop comes from the device's ViewConfiguration in pixels; neither axis counts as a drag
        // until its distance exceeds it.
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                moveX = e.getX();
                moveY = e.getY();
                // Both distances are measured from the down point, not from the previous move, so
                // they grow across the whole gesture.
                float distanceX = moveX - downX;
                float distanceY = moveY - downY;

                // 首次超过触摸阈值时判定本次手势的滑动方向
                if (!mIsDirectionDecided && (Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop)) {
                    // With slop 16, a move of dx=30, dy=-10 passes the slop and 30 > 10, so it
                    // counts as horizontal; equal magnitudes fall to vertical.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mIsHorizontal = true;
                    } else {
                        mIsHorizontal = false;
                    }

                    // Fixed once per gesture; later moves keep this direction until ACTION_UP
                    // or ACTION_CANCEL clears it.
                    mIsDirectionDecided = true;
                }

                if (mIsHorizontal) {
                    // Horizontal moves stop here, so RecyclerView's own scrolling code never
                    // receives them.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both flags are cleared so the next ACTION_DOWN starts undecided.
                mIsDirectionDecided = false;
                mIsHorizontal = false;
                break;
            default:
                break;
        }

        return super.onTouchEvent(e);
    }

}
