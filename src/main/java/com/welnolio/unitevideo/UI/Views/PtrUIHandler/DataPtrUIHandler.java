package com.welnolio.unitevideo.UI.Views.PtrUIHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header with no view state yet: every constructor ends in initView, and onUIReset, onUIRefreshBegin
 * and onUIRefreshComplete all lead to reset, which does nothing for now.
 */
public class DataPtrUIHandler extends FrameLayout implements PtrUIHandler {
    private static final String TAG = "DataPtrUIHandler";

    public DataPtrUIHandler(Context context) {
        super(context);
        initAttrs(null);
    }

    public DataPtrUIHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public DataPtrUIHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * attrs is null when built from code; it is not read here.
     */
    protected void initAttrs(AttributeSet attrs) {
        initView();
    }

    private void initView() {
        reset();
    }

    private void reset() {
        // No view state to reset yet
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        initView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        reset();
    }
}
