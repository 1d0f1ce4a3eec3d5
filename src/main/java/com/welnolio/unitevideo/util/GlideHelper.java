package com.welnolio.unitevideo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 获取Glide实例，并设置参数
 */
public final class GlideHelper {

    private GlideHelper() {}

    @Nullable
    public static File getCacheDir(Context context) {
        // May be null when no cache directory is available, so callers must check.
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
        // Replaces the process-wide Glide instance. This is meant for tests, paired with
        // clearGlide to reset it.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clearGlide() {
        Glide.tearDown();
    }

    public static AppRequestManager getRequestManager(Context context) {
        // The cast only holds if Glide is configured to hand out AppRequestManager instances;
        // otherwise it throws ClassCastException. Loads started from an activity, fragment or view
        // follow that owner's lifecycle.
        return (AppRequestManager) Glide.with(context);
    }

    public static AppRequestManager getRequestManager(Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    public static AppRequestManager getRequestManager(FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    public static AppRequestManager getRequestManager(android.app.Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    public static AppRequestManager getRequestManager(android.support.v4.app.Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    public static AppRequestManager getRequestManager(View view) {
        return (AppRequestManager) Glide.with(view);
    }
}
