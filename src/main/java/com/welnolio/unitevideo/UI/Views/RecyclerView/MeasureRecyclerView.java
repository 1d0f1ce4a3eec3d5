package com.welnolio.unitevideo.UI.Views.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView that reports its measured height after each measure.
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
        super.onMeasure(widthSpec, heightSpec);
        if (measureListener != null) {
            measureListener.onMeasured(getMeasuredHeight());
        }
    }

    public interface MeasureListener {
        void onMeasured(int height);
    }
}
