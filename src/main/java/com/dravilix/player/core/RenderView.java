/*
 * Describes a view that supplies the video drawing target. Callers register a RenderCallback to
 * learn when the surface is created, changed or destroyed, and each callback gets a RenderHolder
 * that can attach a MediaPlayer and expose the output. Size, rotation and aspect setters tell the
 * view how to lay out the picture.
 */
package com.dravilix.player.core;

import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface RenderView {
    int VIEW_TYPE_NONE = 0;
    int VIEW_TYPE_SURFACE = 1;
    int VIEW_TYPE_TEXTURE = 2;

    /**
     * ASPECT_FIT is 3, the same number as MediaPlayer.SCALE_CROP, so the two sets of constants
     * cannot be used in place of each other.
     */
    int ASPECT_FIT = 3;
    int ASPECT_FILL = 4;
    int ASPECT_STRETCH = 5;

    View getView();

    boolean isReady();

    void setSurfaceSize(int width, int height);

    void addCallback(@android.support.annotation.NonNull RenderCallback callback);

    void removeCallback(@android.support.annotation.NonNull RenderCallback callback);

    interface RenderCallback {
        void onSurfaceDestroyed(@android.support.annotation.NonNull RenderHolder holder);
        void onSurfaceCreated(@android.support.annotation.NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@android.support.annotation.NonNull RenderHolder holder, int format, int width, int height);
    }

    interface RenderHolder {

        @android.support.annotation.NonNull
        RenderView getRenderView();

        void attachPlayer(MediaPlayer mediaPlayer);

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        Surface getSurface();

        @Nullable
        SurfaceTexture getSurfaceTexture();
    }

    void setVideoSize(int width, int height);

    void setVideoRotation(int rotation);

    void setAspectRatio(int aspectRatio);
}
