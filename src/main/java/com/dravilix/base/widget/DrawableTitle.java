/*
 * Pairs an icon with a title. Whenever a resource id is passed instead of a value, it is resolved
 * through the given Context in the constructor, and the Context is not kept.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class DrawableTitle {

    public Drawable icon;

    public CharSequence title;

    WeakReference<View> anchorView;

    public DrawableTitle(Drawable icon, CharSequence title) {
        this.icon = icon;
        this.title = title;
    }

    public DrawableTitle(Context ctx, int iconId, CharSequence title) {
        icon = ctx.getResources().getDrawable(iconId);
        this.title = title;
    }

    public DrawableTitle(Context ctx, Drawable icon, int titleId) {
        this.icon = icon;
        this.title = ctx.getResources().getString(titleId);
    }

    public DrawableTitle(Context ctx, int iconId, int titleId) {
        icon = ctx.getResources().getDrawable(iconId);
        this.title = ctx.getResources().getString(titleId);
    }

}
