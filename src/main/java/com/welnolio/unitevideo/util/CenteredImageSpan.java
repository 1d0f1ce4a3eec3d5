/*
 * ImageSpan subclass built from a resource id or a drawable; only drawing is overridden, by
 * translating the canvas before the drawable is painted.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

// 绘制时使图片与所在行文字垂直居中
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        int transY;

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline y plus ascent and descent gives the text's top and bottom, e.g. y=100,
        // ascent=-30, descent=10 gives midpoint 90, and bounds bottom 40 places the drawable at
        // 70, spanning 70 to 110.
        transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
