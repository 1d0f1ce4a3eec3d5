/*
 * Base dialog that builds its content during construction. Each constructor stores the layout id
 * and calls init, which runs setupContent and then setupListeners, and makes the dialog cancelable
 * by back press and by outside touch. The hooks run inside the superclass constructor, before a
 * subclass's field initializers. A subclass field assigned in a hook is overwritten if it is
 * declared with an initializer.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.welnolio.unitevideo.R;

/**
 * 自定义视窗类
 */
public abstract class FullScreenDialog extends Dialog {
    private Context context;
    /**
     * 0 means no layout was given; the one-argument constructor leaves it at 0.
     */
    protected int layoutId = 0;

    public FullScreenDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init(context);
    }

    public FullScreenDialog(Context context, int layoutId) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.layoutId = layoutId;
        init(context);
    }

    public FullScreenDialog(Context context, int layoutId, int styleId) {
        super(context, styleId);
        this.layoutId = layoutId;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setupContent();
        setupListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected abstract void setupContent();

    protected abstract void setupListeners();
}
