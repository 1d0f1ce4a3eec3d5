/*
 * Computes a view's measured width and height for video from the video size, sample aspect ratio,
 * rotation and an aspect mode, and stores them for getMeasuredWidth and getMeasuredHeight. The
 * owner sets the video properties, calls onMeasure with the measure specs it received, then reads
 * the two values. When both specs are AT_MOST, modes 0, 4 and 5 fit the picture inside the spec,
 * mode 1 fills it, and other values also fit but never grow past the video's own size. Mode 3
 * passes the specs through. The view is held weakly.
 */
package com.dravilix.player.core;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoMeasurer {

    /**
     * A weak reference, so the measurer does not keep the view alive; getView returns null once
     * the view is collected.
     */
    private WeakReference<View> viewRef;

    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotation;

    private int measuredWidth;
    private int measuredHeight;

    private int aspectRatioMode = 0;

    public VideoMeasurer(View view){
        this.viewRef = new WeakReference<View>(view);
    }

    public View getView(){
        return this.viewRef == null ? null : this.viewRef.get();
    }

    public void setVideoSize(int videoWidth, int videoHeight){
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen){
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree){
        this.videoRotation = videoRotationDegree;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        // For a 90 or 270 degree rotation the specs are swapped, so the rest of the method
        // measures in the video's unrotated orientation.
        if(this.videoRotation == 90 || this.videoRotation == 270){
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // getDefaultSize gives the spec size for AT_MOST and EXACTLY and the video size for
        // UNSPECIFIED; these values stand while the video size is still zero.
        int width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        // mode 3 takes the measure specs as they are
        if (this.aspectRatioMode == 3) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (this.videoWidth > 0 && this.videoHeight > 0) {

            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // Example: AT_MOST 1080x1920 with video 1920x1080 gives a spec ratio of 0.5625 and a
            // display ratio of 1.778, so the picture is wider. Mode 0 gives width 1080 and height
            // 607 (from 607.5), mode 1 gives height 1920 and width 3413, and mode 2 gives width
            // min(1920, 1080) = 1080 and height 607.
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {

                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (this.aspectRatioMode) {
                    // fixed 16:9
                    case 4:
                        displayAspectRatio = 16.0f / 9.0f;
                        if (this.videoRotation == 90 || this.videoRotation == 270) {
                            // Rotated content inverts the fixed ratio, so 16:9 becomes 0.5625.
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    // fixed 4:3
                    case 5:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (this.videoRotation == 90 || this.videoRotation == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    default:
                        displayAspectRatio = (float) this.videoWidth / (float) this.videoHeight;
                        if (this.videoSarNum > 0 && this.videoSarDen > 0) {
                            // Example: 720x576 with a sample ratio of 16:15 gives 1.25 * 16 / 15 =
                            // 1.333.
                            displayAspectRatio = displayAspectRatio * this.videoSarNum / this.videoSarDen;
                        }
                        break;
                }
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (this.aspectRatioMode) {
                    case 0:
                    case 4:
                    case 5:
                        if (shouldBeWider) {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    
                    case 1:
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    
                    default:
                        if (shouldBeWider) {
                            width = Math.min(this.videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(this.videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // From here on aspectRatioMode and the sample ratio are ignored. Both sides are
                // exact, so one side is shrunk to the video ratio by integer cross-multiplication;
                // e.g. 1080x1920 with video 1920x1080 gives 1920*1920 > 1080*1080, so height =
                // 1080*1080/1920 = 607.
                width = widthSpecSize;
                height = heightSpecSize;
                if (this.videoWidth * height < width * this.videoHeight) {
                    width = height * this.videoWidth / this.videoHeight;
                } else if (this.videoWidth * height > width * this.videoHeight) {
                    height = width * this.videoHeight / this.videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // Width is fixed and height follows the video ratio, then is clipped to an AT_MOST
                // height, which can change the ratio.
                width = widthSpecSize;
                height = width * this.videoHeight / this.videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // Height is fixed and width follows the ratio, clipped to an AT_MOST width in the
                // same way.
                height = heightSpecSize;
                width = height * this.videoWidth / this.videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Neither side is exact: start at the video size and shrink to each AT_MOST limit,
                // keeping the ratio; e.g. video 1920x1080 with height AT_MOST 600 gives height 600
                // and width 1066.
                width = this.videoWidth;
                height = this.videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = height * this.videoWidth / this.videoHeight;
                }

                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = width * this.videoHeight / this.videoWidth;
                }
            }
        }

        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public int getMeasuredWidth(){
        return this.measuredWidth;
    }


    public int getMeasuredHeight(){
        return this.measuredHeight;
    }


    public void setAspectRatioMode(int aspectRatio){
        // Read only by onMeasure, so a change applies from the next measure pass.
        this.aspectRatioMode = aspectRatio;
    }

}
