/*
 * EditText subclass that can shrink its font to fit the view width and can cap input length,
 * counting either plain chars or the units returned by StringUtils.getHanziLength. One TextWatcher
 * drives both features, and each constructor registers it: every text change calls resizeText,
 * then checkLength. onSizeChanged also calls resizeText when the width changes. Each feature stays
 * off until its setters run: resizing needs setResizeTextEnabled(true) and a non-negative original
 * size, and length checks need a maxLength of at least 1. Results of the length check go to an
 * optional LengthLimitListener, and a separate flag lets multi-line input keep the keyboard's
 * action key.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

/**
 * 扩展了EditText的功能
 * 1、支持调整字体大小
 */
public class AdvancedEditText extends EditText {
    public static final String TAG = "AdvancedEditText";

    private boolean resizeTextEnabled = false;
    /**
     * In dip; -1 means no original size has been set, which keeps resizeText disabled.
     */
    private int originalTextSize = -1;
    private int minTextSize = -1;
    private boolean hanziLengthLimited = false;
    /**
     * Counts chars, or halved hanzi units when hanziLengthLimited is set; a value below 1 disables
     * checkLength entirely, including the min-length callbacks.
     */
    protected int maxLength = -1;
    /**
     * The -1 default leaves the minimum unchecked, since no length is below -1.
     */
    private int minLength = -1;//最小长度变量
    private boolean multiLineImeOptionEnabled = false;
    protected LengthLimitListener lengthLimitListener;

    public AdvancedEditText(Context context) {
        super(context);
        addTextWatcher();
    }

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public AdvancedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    /**
     * Every constructor registers this same watcher; setText inside checkLength fires it again
     * with the shortened text.
     */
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
            checkLength(s);
        }
    };

    private void addTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    public void setResizeTextEnabled(boolean resizeTextEnabled) {
        this.resizeTextEnabled = resizeTextEnabled;
    }

    /**
     * Also resets the minimum to half the original, so call setMinTextSize after this to override
     * it; e.g. 20 gives a minimum of 10.
     */
    public void setOriginalTextSize(int originalTextSize) {
        this.originalTextSize = originalTextSize;
        this.minTextSize = originalTextSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setOnLengthLimitListener(LengthLimitListener lengthLimitListener) {
        this.lengthLimitListener = lengthLimitListener;
    }

    public void setHanziLengthLimited(boolean hanziLengthLimited) {
        this.hanziLengthLimited = hanziLengthLimited;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /**
     * In hanzi mode the StringUtils count is halved so the result is in the same units as
     * maxLength; checkLength doubles the limit instead.
     */
    public int getTextLength() {
        int length;
        if (hanziLengthLimited) {
            length = StringUtils.getHanziLength(getText().toString()) / 2;
        } else {
            length = getText().length();
        }
        Log.d(TAG, "getTextLength length=" + length);
        return length;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects the fit, so height-only changes skip the resize.
        if (w != oldw) {
            resizeText();
        }
    }

    /**
     * 调整文本字体大小
     */
    public void resizeText() {
        // Needs both the flag and setOriginalTextSize; the -1 default fails the first test.
        if (originalTextSize < 0 || (!resizeTextEnabled)) {
            Log.i(TAG, "resize feature is not enabled!");
            return;
        }

        // Get the text view's paint object
        Paint textPaint = getPaint();

        // Get the target text view width
        int targetWidth = getWidth();

        // The width is 0 before the first layout, so there is nothing to fit against yet;
        // onSizeChanged retries once a width arrives.
        if (targetWidth == 0) {
            return;
        }
        //先设置成原始字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, originalTextSize);

        // Ratio of the available width to the measured text width
        float widthRatio = targetWidth / textPaint.measureText(getText().toString());

        // Measuring at the original size makes the ratio scale from that size, not from a
        // previously shrunk one. E.g. a 300 px view with text measuring 600 px gives ratio 0.5,
        // and 20 dip becomes 10. Short text keeps the original size, and so does empty text, whose
        // zero width makes the ratio infinite.
        float textSize = widthRatio < 1.0f ? originalTextSize * widthRatio : originalTextSize;

        Log.d("resizeText", "textSize=" + textSize + " mOriginalTextSize=" + originalTextSize + " ratio=" + widthRatio);

        int currentSelectionEnd = getSelectionEnd();
        // Equal counts as too small: with the default minimum of half the original, the 10 from
        // the example takes the else branch, which pins the minimum size and lets the text wrap.
        if (textSize > minTextSize) {
            // The cast drops the fraction, so 12.8 is applied as 12 dip.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, minTextSize);
            setSingleLine(false);
        }
        // Restores the caret captured before the size and line-mode changes, clamped in case it
        // now lies past the end.
        setSelection(Math.min(currentSelectionEnd, getText().length()));
    }

    private void checkLength(Editable s) {

        if (maxLength < 1) {
            Log.i(TAG, "length limit feature is not enable! ");
            return;
        }
        // Captured before any setText so the caret can be put back after truncation.
        int selectionEnd = getSelectionEnd();
        int length;//int length用来标记字符串长度
        if (hanziLengthLimited) {
            length = StringUtils.getHanziLength(s.toString());

        } else {
            length = s.length();
        }
        int maxLengthLimit;
        // The raw StringUtils count is compared against twice maxLength, because maxLength counts
        // halved units; e.g. maxLength 5 gives a limit of 10.
        if (hanziLengthLimited) {
            maxLengthLimit = maxLength * 2;
        } else {
            maxLengthLimit = maxLength;
        }
        //这部分代码用来统计是否输入长度是否小于最小值
        int minLengthLimit;
        // The guard keeps the -1 default from doubling to -2; either way no length falls below it.
        if (hanziLengthLimited && minLength > 0) {
            minLengthLimit = minLength * 2;
        } else {
            minLengthLimit = minLength;
        }
        Log.d(TAG, "checkHanziLength length = " + s.length() + " HanziLength=" + length);
        Editable editable = s;

        if (length > maxLengthLimit) { //length的长度有可能是中文字符占的字节长度，也可能是简单的字符长度
            Log.d(TAG, "checkHanziLength content beyond " + maxLengthLimit);
            int abandonEnd = 0;
            if (hanziLengthLimited) {
                CharSequence subData;
                int subLength;
                // Searches for the first prefix whose count passes the limit. It starts at limit/2
                // - 1 chars and steps by half the remaining room plus one; e.g. limit 10 and a
                // prefix counting 8 advance i by 2. The bound lets i reach the full text length.
                for (int i = maxLengthLimit / 2 - 1; i < editable.length() + 1; i += (maxLengthLimit - subLength) / 2 + 1) {
                    subData = editable.subSequence(0, i);
                    subLength = StringUtils.getHanziLength(subData.toString());
                    Log.d(TAG, "checkHanziLength subLength="+subLength+ " i="+i+ " s.length="+s.length());
                    if (subLength > maxLengthLimit) {
                        // The arithmetic reduces to i - 1, keeping the prefix one char shorter
                        // than the one that went over.
                        abandonEnd = editable.length() - (editable.length() - i) - 1;
                        Log.d(TAG, "checkHanziLength i="+i+ " abandonEnd = "+abandonEnd);
                        // step back one more character when the cut tail starts with an emoji
                        final CharSequence lastCSExist = editable.subSequence(abandonEnd-1,editable.length());
                        if (StringUtils.startsWithEmoji(lastCSExist.toString())) {
                            Log.d(TAG, "start with emoji   abandonEnd = "+abandonEnd);
                            abandonEnd -= 1;
                        }
                        break;
                    }
                }
            } else {
                // In plain mode the limit is a char count, so the text is cut straight to
                // maxLength chars.
                abandonEnd = maxLengthLimit;
            }
            // setText fires the watcher again, so checkLength reruns on the shortened text before
            // onTextTruncated is called below.
            setText(editable.subSequence(0, abandonEnd));
            // Keeps the caret where it was unless it lies beyond the cut.
            int newSelectionEnd = Math.min(abandonEnd, selectionEnd);
            setSelection(newSelectionEnd);
            if (lengthLimitListener != null) {
                lengthLimitListener.onTextTruncated();
            }
        } else if(length < minLengthLimit){//输入字符小于最小设定字符
            Log.d(TAG, "checkLength content less than " + minLengthLimit);
            if(lengthLimitListener != null) {
                lengthLimitListener.onLengthBelowMin();
            }
        } else {//即使输入字符合适返回当前字符长度
            Log.d(TAG, "checkLength length " + minLengthLimit);
            if(lengthLimitListener != null) {
                lengthLimitListener.onLengthValid(length);
            }
        }
    }

    /**
     * Exactly one of these fires per checkLength pass once maxLength is at least 1; onLengthValid
     * gets the raw count, which in hanzi mode is in doubled units, unlike getTextLength.
     */
    public interface LengthLimitListener {
        void onTextTruncated();
        void onLengthBelowMin();//输入长度小于最小值
        void onLengthValid(int length);//没有出现错误时返回当前输入字符长度
    }

    public void setMultiLineImeOptionEnable(boolean enabled) {
        Log.d(TAG, "setMultiLineImeOptionEnable");
        multiLineImeOptionEnabled = enabled;

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Log.d(TAG, "onCreateInputConnection");
        InputConnection ic;
        if (multiLineImeOptionEnabled) {
            ic = super.onCreateInputConnection(outAttrs);
            // TextView sets IME_FLAG_NO_ENTER_ACTION for multi-line input, which hides the
            // keyboard's action key; clearing it shows the action key. The flag is only read here,
            // so it must be set before the input connection is created.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        } else {
            ic = super.onCreateInputConnection(outAttrs);
        }
        return ic;
    }
}
