/*
 * TextView that shrinks its font so the text fits on one line across the view width, and falls
 * back to a minimum size with wrapping when it cannot fit. A watcher added by each constructor
 * reruns the fit on every text change, and onSizeChanged reruns it on every width change. Unlike
 * AdvancedEditText it has no enable flag or caret handling: it fits whenever the view has a width,
 * using originalTextSize, which is 0 until set.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    public static final String TAG = "AutoResizeTextView";

    /**
     * In dip; setOriginalTextSize also sets minTextSize to half, so set the minimum afterwards.
     */
    private int originalTextSize;
    private int minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        addTextWatcher();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resizeText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void addTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    public void setOriginalTextSize(int originalTextSize) {
        this.originalTextSize = originalTextSize;
        this.minTextSize = originalTextSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText();
        }
    }

    private void resizeText() {
        // Get the text view's paint object
        Paint textPaint = getPaint();

        // Get the target text view width
        int targetWidth = getWidth();

        // The width is 0 before layout; onSizeChanged retries when a width arrives.
        if (targetWidth == 0) {
            return;
        }
        //先设置成原始字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, originalTextSize);

        // Ratio of the available width to the measured text width
        float widthRatio = targetWidth / textPaint.measureText(getText().toString());

        // Measured at the original size, so the ratio is relative to it; e.g. a 300 px view and
        // text measuring 450 px give a ratio of about 0.67, turning 18 dip into 12.
        float textSize = widthRatio < 1.0f ? originalTextSize * widthRatio : originalTextSize;

        // A size equal to the minimum also takes the wrapping branch.
        if (textSize > minTextSize) {
            // The float size is applied as is, without the int truncation AdvancedEditText uses.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, minTextSize);
            setSingleLine(false);
        }
    }
}
