/*
 * Draws a fixed-size tag made of a stroked rounded rectangle in rectColor with text in textColor.
 * The constructor sizes it from the character count and font size, and getIntrinsicWidth and
 * getIntrinsicHeight report that size. Alpha and color filters are ignored.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.dravilix.base.utils.DensityUtils;

/**
 * 绘制带文字空心框
 */

public class TextTagDrawable extends Drawable {

    private int rectWidth; // 图片的宽度

    private int rectHeight; // 图片的高度

    private int textColor = 0xFFFF0000; // 文本的颜色

    private int rectColor = 0xFF0000FF; // 矩形的颜色

    /**
     * Computed when each instance is created, which needs the application context to be available.
     */
    private int cornerRadius = DensityUtils.dip2px(FilmtalentApplication.getAppContext(), 2.0F); // 矩形的圆角

    private float textSize; // 文本大小

    private String text; // 要显示的文字

    /**
     * Pixels left empty below the box and subtracted from the text baseline; equal to
     * upDistanceRatio times the font size.
     */
    private float upDistance = 0; // 矩形的上移距离

    private float upDistanceRatio = 0f; // 上移距离的比例，默认为文字大小的百分比

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public TextTagDrawable(String text, float textFontSize, int textColor, int rectColor) {
        this.upDistance = (upDistanceRatio * textFontSize);
        // Allows about one font size per character plus half a size of padding; 2 characters at 20
        // px give 2 * 20 + 10 = 50 px.
        this.rectWidth = ((int) (text.length() * textFontSize + 0.5f * textFontSize));
        // 1.4 font sizes plus upDistance; at 20 px with ratio 0 that is 28 px.
        this.rectHeight = (int) (textFontSize + 0.4f * textFontSize + upDistance);
        this.textSize = textFontSize;
        this.rectColor = rectColor;
        this.textColor = textColor;
        this.text = text;
    }

    public TextTagDrawable(String text, float textFontSize, int textColor, int rectColor, float upDistanceRatio) {
        // Same sizing with a caller-given ratio; ratio 0.5 at 20 px adds 10 px for a height of 38
        // px, while the box drawn ends at 38 - 1 - 10 = 27.
        this.upDistance = (textFontSize * upDistanceRatio);
        this.rectWidth = ((int) (text.length() * textFontSize + 0.5f * textFontSize));
        this.rectHeight = (int) (textFontSize + 0.4f * textFontSize + upDistance);
        this.textSize = textFontSize;
        this.rectColor = rectColor;
        this.textColor = textColor;
        this.text = text;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 1. draw rect
        // 1.1 set color
        paint.setColor(rectColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);


        // 1.2 draw
        canvas.drawRoundRect(new RectF(1, 0, rectWidth, rectHeight - 1 - upDistance), cornerRadius, cornerRadius, paint);

        // 2. draw text
        // 2.1 set color
        paint.setColor(textColor);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);


        // 2.2 draw
        canvas.drawText(text, textSize * 0.26f, rectHeight - 0.32f * textSize - upDistance, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // setAlpha不需要处理
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // setColorFilter不需要处理
    }

    @Override
    public int getOpacity() {
        // Reports translucent because only the outline and text are painted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return rectWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return rectHeight;
    }
}
