/*
 * Groups one nested callback interface that offers a title-height getter and a view-click hook.
 */
package com.dravilix.base.ui;

import android.view.View;

public class ViewCallbacks {
    public static interface TitleCallback {
        int getTitleHeight();

        void onViewClick(View v);
    }
}
