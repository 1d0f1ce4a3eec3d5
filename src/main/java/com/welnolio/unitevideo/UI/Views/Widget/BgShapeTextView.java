/*
 * Draws a rectangle or a centred circle behind a text view's text, filled or outlined in one
 * colour. onDraw sets the paint from the current fields, draws the shape over the whole view and
 * then lets the text view draw its text on top.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BgShapeTextView extends AppCompatTextView {
    /**
     * setBgType accepts these two values; onDraw compares against the same literals, and any other
     * value draws no shape.
     */
    private final int rectShape = 4375;
    private final int circleShape = 4377;
    private Context context;

    private Paint paint;

    // shape type
    private int bgType = 4375;
    /**
     * False draws only the outline; with the paint's default stroke width that is a one-pixel
     * line.
     */
    private boolean fill = false;
    private int bgShapeColor = Color.BLACK;

    public BgShapeTextView(Context context) {
        super(context);
        this.init(context);
    }

    public BgShapeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public BgShapeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }


    private void init(Context context) {
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setColor(this.bgShapeColor);
        if (this.fill) {
            this.paint.setStyle(Paint.Style.FILL);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
        }

        if (this.bgType == 4375) {
            canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.paint);
        } else if (this.bgType == 4377) {
            float radius;
            // The radius is half the shorter side, so the circle fits: a 200 by 80 view gives
            // radius 40 centred at (100, 40).
            if (this.getWidth() > this.getHeight()) {
                radius = (float) this.getHeight() / 2.0F;
            } else {
                radius = (float) this.getWidth() / 2.0F;
            }

            canvas.drawCircle((float) this.getWidth() / 2.0F, (float) this.getHeight() / 2.0F, radius, this.paint);
        }

        // Drawing the shape before calling super keeps the text on top.
        super.onDraw(canvas);
    }

    /**
     * The setters do not invalidate, so a change shows at the next redraw.
     */
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setBgShapeColor(int bgShapeColor) {
        this.bgShapeColor = bgShapeColor;
    }
}
