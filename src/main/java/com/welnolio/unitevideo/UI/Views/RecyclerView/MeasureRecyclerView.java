package com.welnolio.unitevideo.UI.Views.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView that measures to its whole content's height, whatever room its parent gives it
 * (the parent clips it), and reports that height after each measure.
 */
public class MeasureRecyclerView extends RecyclerView {
    private MeasureListener measureListener;

    public MeasureRecyclerView(Context context) {
        super(context);
    }

    public void setMeasureListener(MeasureListener listener) {
        this.measureListener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        if (measureListener != null) {
            measureListener.onMeasured(getMeasuredHeight());
        }
    }

    public interface MeasureListener {
        void onMeasured(int height);
    }
}
