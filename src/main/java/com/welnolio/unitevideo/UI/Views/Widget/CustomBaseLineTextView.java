/*
 * A text view whose reported baseline, used for baseline alignment, can be taken from a chosen
 * line or the last line instead of the first.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomBaseLineTextView extends TextView {
    /**
     * Zero by default, which reports the first line's baseline as a plain text view does.
     */
    private int baseLineIndex;
    private boolean baselineOnLastLine;

    public CustomBaseLineTextView(Context context) {
        super(context);
        this.baselineOnLastLine = false;
    }

    public CustomBaseLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.baselineOnLastLine = false;
    }

    public CustomBaseLineTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.baselineOnLastLine = false;
    }

    public void setBaseLine(int baseLine) {
        this.baseLineIndex = baseLine;
    }

    public void setBaselineOnLastLine(boolean baselineOnLastLine) {
        this.baselineOnLastLine = baselineOnLastLine;
    }

    @Override
    public int getBaseline() {
        Layout layout = this.getLayout();
        // Before layout there are no lines, so the default baseline is returned.
        if (layout == null) {
            return super.getBaseline();
        }
        int last = layout.getLineCount() - 1;
        // The index is capped at the last line; the last-line flag overrides it.
        int line = this.baselineOnLastLine ? last : Math.min(this.baseLineIndex, last);
        // Removes the first line's offset and adds the chosen line's, keeping top padding:
        // baselines 30, 70, 110 with padding 10 and index 1 give 40 - 30 + 70 = 80.
        return super.getBaseline() - layout.getLineBaseline(0) + layout.getLineBaseline(line);
    }

    /**
     * Always the first line's baseline, ignoring the chosen line.
     */
    public int getOneBaseLine() {
        return super.getBaseline();
    }
}
