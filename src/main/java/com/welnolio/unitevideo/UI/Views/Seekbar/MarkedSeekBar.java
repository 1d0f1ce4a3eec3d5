/*
 * Seek bar that paints up to two white dots over its normal drawing. Each setter stores its value
 * and invalidates, so the next onDraw shows the change; onDraw calls super first, so the dots lie
 * over the track and thumb. An overload of setOnSeekBarChangeListener wraps a SeekListener so its
 * callbacks receive this class's type.
 */
package com.welnolio.unitevideo.UI.Views.Seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar that, while marked, draws a tick at the film title and film tail positions (in the
 * same units as the progress).
 */
public class MarkedSeekBar extends SeekBar {
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Positions of 0 or less, or above getMax(), are skipped when drawing, so 0 hides a marker.
     */
    private int titleMarkerPos;
    private int tailMarkerPos;
    private boolean marked;

    public MarkedSeekBar(Context context) {
        this(context, null);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerPaint.setColor(Color.WHITE);
    }

    public void setFilmTitleMarkerPos(int pos) {
        this.titleMarkerPos = pos;
        invalidate();
    }

    public void setFilmTailMarkerPos(int pos) {
        this.tailMarkerPos = pos;
        invalidate();
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
        invalidate();
    }

    /**
     * An overload, not an override: the plain SeekBar setter stays available. A null listener
     * clears the current one.
     */
    public void setOnSeekBarChangeListener(final SeekListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(MarkedSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(MarkedSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(MarkedSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The getMax() check also keeps the division below from using a zero maximum.
        if (!marked || getMax() <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // Dot radius is a tenth of the view height: 4 px on a 40 px high bar.
        float radius = getHeight() / 10f;
        for (int pos : new int[]{titleMarkerPos, tailMarkerPos}) {
            if (pos > 0 && pos <= getMax()) {
                // x follows pos over max across the padded track: left padding 20, width 600, max
                // 1000 and pos 250 give x = 20 + 150 = 170.
                canvas.drawCircle(left + width * (float) pos / getMax(), getHeight() / 2f, radius, markerPaint);
            }
        }
    }

    public interface SeekListener {
        void onProgressChanged(MarkedSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(MarkedSeekBar seekBar);

        void onStopTrackingTouch(MarkedSeekBar seekBar);
    }
}
