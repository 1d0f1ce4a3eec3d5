/*
 * Holds a snapshot of an image's transform: four rectangles, a scale, a rotation in degrees and a
 * scale type.
 */
package com.welnolio.unitevideo.UI.Views.Widget.rotateimage;

import android.graphics.RectF;
import android.widget.ImageView;

public class ImageTransformState{
    RectF rect = new RectF();
    RectF localRect = new RectF();
    RectF imgRect=new RectF();
    RectF widgetRect=new RectF();
    float scale;
    ImageView.ScaleType scaleType;
    float degrees;

    public ImageTransformState(RectF rect, RectF localRect,RectF imgRect,RectF widgetRect, float scale, float degrees, ImageView.ScaleType scaleType) {
        // set copies the values into this object's own rectangles, so later changes to the passed
        // RectF objects do not change the snapshot.
        this.rect.set(rect);
        this.localRect.set(localRect);
        this.imgRect.set(imgRect);
        this.widgetRect.set(widgetRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.degrees = degrees;
    }
}
