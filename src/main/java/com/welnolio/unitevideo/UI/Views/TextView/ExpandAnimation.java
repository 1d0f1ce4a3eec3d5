/*
 * Animates a view's layout height from a start value to an end value over 200 ms. On each frame it
 * writes the interpolated height into the view's layout params and asks for a new layout.
 */
package com.welnolio.unitevideo.UI.Views.TextView;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开动画
 */
public class ExpandAnimation extends Animation {
    private final int startHeight;
    private final int endHeight;
    private final View view;
    private final int duration = 200;

    public ExpandAnimation(View view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend of the two heights, truncated to int: start 100 and end 300 at
        // interpolatedTime 0.5 give 100 + 200 * 0.5 = 200.
        int newHeight = (int) (startHeight + ((endHeight - startHeight) * interpolatedTime));
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Reporting true tells the framework that the bounds change while the animation runs.
        return true;
    }
}
