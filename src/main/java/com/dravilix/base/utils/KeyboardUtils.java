/*
 * Shows or hides the soft keyboard through the InputMethodManager obtained from the given Context.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showSoftKeyboard(View view, Context con) {
        InputMethodManager manager = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Two requests are made: a forced show targeted at the view, then a forced toggle of the
        // input method.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftKeyboard(View view, Context con) {
        InputMethodManager manager = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the view's window token, so the view must be attached to a window.
        // Flag 0 sets no implicit-only or not-always limit on the hide.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
