package com.welnolio.unitevideo.UI.Utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without its underline, in the given colour when one is set.
 */
public class URLSpanNoUnderline extends URLSpan {
    private final boolean hasColor;
    private final int color;

    public URLSpanNoUnderline(String url) {
        super(url);
        hasColor = false;
        color = 0;
    }

    public URLSpanNoUnderline(int color, String url) {
        super(url);
        hasColor = true;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (hasColor) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}
