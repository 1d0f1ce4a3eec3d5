/*
 * Draws a 1dp rounded-rectangle outline on top of an AppCompatTextView. onMeasure sizes the shared
 * rect to the measured view, and onDraw strokes it after the text has been drawn.
 */
package com.welnolio.unitevideo.UI.Views.TextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dravilix.base.utils.DensityUtils;

/**
 * 带圆角边框的textview
 */

public class RoundBorderTextview extends AppCompatTextView {
    private Paint borderPaint;
    private RectF borderRect;
    /**
     * Radius in pixels, passed unscaled to drawRoundRect, so the corners look tighter on denser
     * screens.
     */
    private int cornerRadius;
    private int borderColor;

    public RoundBorderTextview(Context context) {
        this(context, null);
    }

    public RoundBorderTextview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBorderTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint and rect are built once here and reused by every onMeasure and onDraw, so
        // drawing allocates nothing.
        initPaint(context);
    }

    private void initPaint(Context context) {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so half of this 1dp width falls outside borderRect,
        // past the view's edges.
        borderPaint.setStrokeWidth(DensityUtils.dp2px(context, 1.0F));
        borderRect = new RectF();
        cornerRadius = 10;
        borderColor = Color.parseColor("#EEEEEE");
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mWidth = getMeasuredWidth();
        int mHeight = getMeasuredHeight();

        // The rect uses the measured size, not the spec sizes passed in. The two can differ under
        // AT_MOST or UNSPECIFIED specs.
        borderRect.left = 0;
        borderRect.right = mWidth;
        borderRect.top = 0;
        borderRect.bottom = mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroked after super so the outline sits over the text and background.
        super.onDraw(canvas);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }
}
