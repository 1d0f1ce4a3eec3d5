package com.welnolio.unitevideo.UI.Views.Player.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * First-time full screen guide: dims the player and marks the three gesture areas (left half
 * brightness, right half volume, a horizontal swipe seeks). A tap hides it.
 */
public class FullScreenGuide extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FullScreenGuide(Context context) {
        this(context, null);
    }

    public FullScreenGuide(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        setOnClickListener(this);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // divider between the brightness (left) and volume (right) areas
        canvas.drawLine(w / 2, h / 4, w / 2, h * 3 / 4, paint);
        // vertical arrows for the two slide areas, a horizontal one for seeking
        drawArrow(canvas, w / 4, h / 3, w / 4, h * 2 / 3);
        drawArrow(canvas, w * 3 / 4, h / 3, w * 3 / 4, h * 2 / 3);
        drawArrow(canvas, w * 3 / 8, h * 7 / 8, w * 5 / 8, h * 7 / 8);
    }

    private void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2) {
        float head = paint.getStrokeWidth() * 4;
        canvas.drawLine(x1, y1, x2, y2, paint);
        if (x1 == x2) {
            canvas.drawLine(x1, y1, x1 - head, y1 + head, paint);
            canvas.drawLine(x1, y1, x1 + head, y1 + head, paint);
            canvas.drawLine(x2, y2, x2 - head, y2 - head, paint);
            canvas.drawLine(x2, y2, x2 + head, y2 - head, paint);
        } else {
            canvas.drawLine(x1, y1, x1 + head, y1 - head, paint);
            canvas.drawLine(x1, y1, x1 + head, y1 + head, paint);
            canvas.drawLine(x2, y2, x2 - head, y2 - head, paint);
            canvas.drawLine(x2, y2, x2 - head, y2 + head, paint);
        }
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
    }
}
