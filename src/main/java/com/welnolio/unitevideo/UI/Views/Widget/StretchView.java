package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Blank view that stretches to fill the room its parent gives it (a spacer, e.g. under the status
 * bar of the discover pages).
 */
public class StretchView extends View {

    public StretchView(Context context) {
        super(context);
    }

    public StretchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
