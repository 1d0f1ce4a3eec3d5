/*
 * TextView that paints a filled circle behind its text: onDraw draws the circle first and super
 * then draws the centred white text over it. The circle colour is chosen once, in the constructor,
 * and kept for the view's life.
 */
package com.welnolio.unitevideo.UI.Views.TextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Random;

/**
 * Text (an initial) centred on a filled circle whose colour is picked at random for each view.
 */
public class CircleRandomColorTextView extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRandomColorTextView(Context context) {
        this(context, null);
    }

    public CircleRandomColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRandomColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Random random = new Random();
        // nextInt(160) gives 0 to 159, so each channel lies between 64 and 223.
        circlePaint.setColor(Color.rgb(64 + random.nextInt(160), 64 + random.nextInt(160), 64 + random.nextInt(160)));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side keeps the circle inside the view: a 100 by 60 view gets a radius
        // of 30, centred.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
