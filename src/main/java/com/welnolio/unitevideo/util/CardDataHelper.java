package com.welnolio.unitevideo.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard counts as shown, with that height.
 */
public class CardDataHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface DataCallback {
        void onKeyboardChanged(boolean visible, int height);
    }

    private final View rootView;
    private DataCallback dataCallback;
    private boolean keyboardVisible = false;

    public CardDataHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int fullHeight = rootView.getRootView().getHeight();
        int keyboardHeight = fullHeight - frame.bottom;
        boolean visible = keyboardHeight > fullHeight / 4;
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (dataCallback != null) {
                dataCallback.onKeyboardChanged(visible, visible ? keyboardHeight : 0);
            }
        }
    }
}
