/*
 * Thin static wrappers over Glide's entry points: the shared Glide singleton, its photo disk-cache
 * directories, test hooks that replace or tear down that singleton, and RequestManager lookups for
 * each kind of owner.
 */
package com.welnolio.unitevideo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * 获取Glide实例，并设置参数
 */
public final class GlideHelper {

    private GlideHelper() {}

    @Nullable
    public static File getCacheDir(Context context) {
        // May be null, as annotated, when no cache directory can be obtained.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        // Replaces the global instance, so it must run before any load that should use the
        // injected Glide; clearGlide undoes it.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clearGlide() {
        Glide.tearDown();
    }

    public static RequestManager getRequestManager(Context context) {
        // Loads started from an activity, fragment or view follow that owner's lifecycle.
        return Glide.with(context);
    }

    /**
     * The overload is chosen at compile time from the declared type, so a FragmentActivity held in
     * an Activity variable goes through this method.
     */
    public static RequestManager getRequestManager(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager getRequestManager(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager getRequestManager(android.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager getRequestManager(android.support.v4.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager getRequestManager(View view) {
        return Glide.with(view);
    }
}
