/*
 * Puts a text view and two right-aligned text buttons in a RelativeLayout and cuts long text to
 * collapsedLines lines, ending with an ellipsis and a more button. setText stores the full string,
 * applies the line limit and posts LayoutRunnable. After layout, that runnable measures the last
 * visible line with textPaint and drops characters until the text, ellipsis and more label fit.
 * The more listener restores the full text, raises the limit and animates open. The collapse
 * listener animates back and reposts LayoutRunnable, with textVersion and runCount shared across
 * these paths to drop stale posts.
 */
package com.welnolio.unitevideo.UI.Views.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.CustomBaseLineTextView;
import com.dravilix.base.utils.DensityUtils;

import java.util.regex.Pattern;

/**
 * Customized text view which contains {@see CustomBaseLineTextView} and two {@see TextView} buttons.
 * The text content will be ellipsized after the configured number of lines.
 * And show "more" button at the right side,  click to expand the text field.
 * After expanding, contains a "collapse" button, click to collapse the text field.
 */
public class ShowMoreTextView extends RelativeLayout {

    /**
     * These labels and the ellipsis are measured with textPaint in applyAttributes. Their widths
     * are the room reserved at the end of the last line.
     */
    private final String moreText = " 更多";
    private final String collapseText = " 收起";
    private final String ellipsisText = "...";
    /**
     * Extra height in dp added to the expanded size when the collapse button moves below the text.
     */
    private final int extraOffsetDp = 20;

    /**
     * Shows fullText or its shortened copy. Its layout supplies the line indexes and line tops
     * used for truncation and for the animations.
     */
    private CustomBaseLineTextView contentView;
    private TextView moreButton;
    private TextView collapseButton;
    /**
     * collapseParams puts the collapse button at the right on the content's baseline, and
     * collapseParamsExpanded puts it at the right below the content. The more listener picks one
     * of the two on each expand.
     */
    private RelativeLayout.LayoutParams collapseParams;
    private RelativeLayout.LayoutParams collapseParamsExpanded;
    private float lineSpacing;
    /**
     * Untruncated text. contentView may hold a cut copy ending in "...", so truncation and
     * expanding both start from this string.
     */
    private String fullText;
    /**
     * Used only for width measuring. Its size is set from the same value as contentView's text
     * size, so measured widths follow the drawn text.
     */
    private TextPaint textPaint;
    private float moreTextWidth;
    private float collapseTextWidth;
    private float ellipsisWidth;
    /**
     * textVersion counts layouts posted by setText and collapse, and runCount counts
     * LayoutRunnable runs. Together they let only the last of several queued layouts proceed.
     */
    private int textVersion = 0;
    private int runCount = 0;

    /**
     * Lines shown while collapsed, from the collapsed_lines attribute, 1 by default. The
     * truncation code indexes line collapsedLines - 1, so the value needs to be at least 1.
     */
    private int collapsedLines = 1;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts empty so that the first setText call always passes its equality check.
        fullText = "";
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        textPaint = new TextPaint();
        contentView = new CustomBaseLineTextView(context);
        moreButton = new TextView(context);
        collapseButton = new TextView(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Used as they stand when no attribute set is given.
        int colorContent = 0xff333333;
        int colorMoreBtnBackground = 0xffffffff;

        // Attribute initialization
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShowMoreTextView, 0, 0);

            colorContent = a.getColor(R.styleable.ShowMoreTextView_content_text_color, Color.parseColor("#333333"));
            colorMoreBtnBackground = a.getColor(R.styleable.ShowMoreTextView_more_button_background, Color.parseColor("#ffffff"));
            collapsedLines = a.getInt(R.styleable.ShowMoreTextView_collapsed_lines, 1);
            // getDimensionPixelSize gives -1 when the attribute is missing, which selects the 14dp
            // default. The paint takes the size in pixels, while the view takes the same value in
            // its own unit.
            float size = a.getDimensionPixelSize(R.styleable.ShowMoreTextView_content_text_size, -1);
            // The buttons take the paint's size after addChildViews below.
            if (size != -1) {
                textPaint.setTextSize(size);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            a.recycle();
        } else {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        // Children are set up before the sizes and colors below, so the buttons take the paint's
        // text size instead of their setup's 14dp, and colorContent replaces the color set in
        // setupContentView.
        addChildViews(context);
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
        collapseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
        contentView.setTextColor(colorContent);
        moreButton.setBackground(new ColorDrawable(colorMoreBtnBackground));
        collapseButton.setBackground(new ColorDrawable(colorMoreBtnBackground));
        // Measured once, after the final text size is set. A later size change does not update
        // these widths.
        moreTextWidth = textPaint.measureText(moreText);
        collapseTextWidth = textPaint.measureText(collapseText);
        ellipsisWidth = textPaint.measureText(ellipsisText);

    }

    /**
     * Children draw in the order they are added. The buttons come after contentView, so their
     * solid backgrounds cover the text beneath them at the right end.
     */
    private void addChildViews(Context context) {
        setupContentView(context);
        setupMoreButton(context);
        setupCollapseButton(context);

        addView(contentView);
        addView(moreButton);
        addView(collapseButton);
    }

    //// Public functions

    public void setText(String text) {
        // The same non-empty text is ignored, which keeps any expanded state. Null or empty text
        // always goes through and resets to collapsed.
        if (!TextUtils.isEmpty(fullText) && !TextUtils.isEmpty(text) && text.equals(fullText)) {
            return;
        }
        // Each call bumps textVersion before posting, so only the last of several quick calls
        // reaches the truncation in LayoutRunnable.
        textVersion++;
        fullText = text;
        // initial state is collapsed
        collapseButton.setVisibility(GONE);
        contentView.setMaxLines(collapsedLines);
        contentView.setText(fullText);
        // Posted to run once contentView has had a chance to lay out the new text. If no layout
        // exists yet, LayoutRunnable hides both buttons and stops.
        contentView.post(layoutRunnable);
        // Resets this view's own params to wrap content in both directions, so its size follows
        // the new collapsed text.
        ViewGroup.LayoutParams layout = getLayoutParams();
        layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;


    }

    //// Private functions

    private int findCutIndex(String shortText) {
        String hanyuRegex = "[\u4e00-\u9fa5]+";
        Pattern HanyuPattern = Pattern.compile(hanyuRegex);
        int cutIndex = shortText.length() - 1;
        int currentCharSize = 0;
        int fullCharSize = 6;
        for (int i = shortText.length() - 1; i > 0; i--) {
            char currentChar = shortText.charAt(i);
            if (HanyuPattern.matcher(String.valueOf(currentChar)).matches()) {
                currentCharSize += 2;
            } else {
                currentCharSize += 1;
            }
            if (currentCharSize >= fullCharSize) {
                cutIndex = i;
                break;
            }
        }
        return cutIndex;
    }

    private void setupContentView(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        // Adds 6dp of extra spacing between lines, with a multiplier of 1.
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        contentView.setLineSpacing(lineSpacing, 1);
        contentView.setId(R.id.ShowMoreContent);
        contentView.setTextColor(Color.parseColor("#333333"));
    }

    private void setupMoreButton(Context context) {
        moreButton.setId(R.id.ShowMoreBtn);
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreButton.setTextColor(Color.parseColor("#6699CC"));
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sits at the right edge on contentView's baseline. Which line gives that baseline is
        // chosen through setBaseLine and setBaselineOnLastLine on contentView.
        layout.addRule(RelativeLayout.ALIGN_BASELINE, R.id.ShowMoreContent);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreButton.setLayoutParams(layout);
        moreButton.setText(moreText);
        moreButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Stays hidden until LayoutRunnable or the end of a collapse shows it.
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(moreClickListener);
    }

    private void setupCollapseButton(Context context) {
        collapseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        collapseButton.setTextColor(Color.parseColor("#6699CC"));
        collapseParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        collapseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        collapseParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.ShowMoreContent);
        collapseButton.setLayoutParams(collapseParams);
        collapseButton.setText(collapseText);
        collapseButton.setVisibility(GONE);
        collapseButton.setOnClickListener(collapseClickListener);

        collapseParamsExpanded = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        collapseParamsExpanded.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        collapseParamsExpanded.addRule(RelativeLayout.BELOW, R.id.ShowMoreContent);
    }

    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces any cut copy with the full fullText under a 100-line cap. The measuring is
            // posted so that the line positions reflect this new text.
            contentView.setMaxLines(100);
            contentView.setBaselineOnLastLine(true);
            contentView.setText(fullText);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    Animation animation = null;
                    // If the last line with the ellipsis and collapse label would not fit, the
                    // button goes below the text and the end height grows by extraOffsetDp;
                    // otherwise it shares the last line. Both cases run from the top of line
                    // collapsedLines to the top of the line after the last, which is the text's
                    // bottom.
                    if (isLastLineOverflowing()) {
                        animation = new ExpandAnimation(ShowMoreTextView.this,
                                contentView.getLayout().getLineTop(collapsedLines),
                                contentView.getLayout().getLineTop(contentView.getLineCount()) + DensityUtils.dp2px(getContext(),extraOffsetDp));
                        collapseButton.setLayoutParams(collapseParamsExpanded);
                    } else {
                        animation = new ExpandAnimation(ShowMoreTextView.this,
                                contentView.getLayout().getLineTop(collapsedLines),
                                contentView.getLayout().getLineTop(contentView.getLineCount()));
                        collapseButton.setLayoutParams(collapseParams);
                    }
                    startAnimation(animation);
                }
            });

            // Set at once, before the posted measuring runs.
            collapseButton.setVisibility(VISIBLE);
            moreButton.setVisibility(GONE);
        }
    };

    private OnClickListener collapseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // After lowering the limit, the animation reads line tops from contentView's current
            // layout. It runs from the bottom of its last line to the top of line collapsedLines.
            contentView.setMaxLines(collapsedLines);
            Animation animation = new ExpandAnimation(ShowMoreTextView.this,
                    contentView.getLayout().getLineTop(contentView.getLineCount()),
                    contentView.getLayout().getLineTop(collapsedLines));
            startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // contentView still holds the full text from the more listener. So the
                    // baseline goes back to line collapsedLines - 1, and LayoutRunnable is
                    // reposted under a new textVersion to cut the text again.
                    contentView.setBaselineOnLastLine(false);
                    contentView.setBaseLine(collapsedLines - 1);
                    textVersion++;
                    contentView.post(layoutRunnable);
                    collapseButton.setVisibility(GONE);
                    moreButton.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    };
    
    private LayoutRunnable layoutRunnable = new LayoutRunnable();
    
    private class LayoutRunnable implements Runnable{

        @Override
        public void run() {
            // Example: two setText calls before any run give textVersion 2. The first run makes
            // runCount 1 and returns because 2 > 1; the second makes runCount 2 and goes on. Each
            // textVersion bump comes with one post, so the two counters move together.
            runCount++;
            // only the runnable posted for the latest text does the layout
            if(textVersion > runCount){
                return;
            }

            if(null == contentView || null == contentView.getLayout()){
                moreButton.setVisibility(GONE);
                collapseButton.setVisibility(View.GONE);
                return;
            }

            // Passes the top of line min(lineCount, collapsedLines) as both animation values. Any
            // exception while building or starting the animation is printed, and the method goes
            // on with truncation.
            int line = contentView.getLayout().getLineCount();
            try {
                ExpandAnimation animation = new ExpandAnimation(ShowMoreTextView.this,
                        contentView.getLayout().getLineTop(line >= collapsedLines ? collapsedLines : line),
                        contentView.getLayout().getLineTop(line >= collapsedLines ? collapsedLines : line));
                startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Truncates only when the layout reports more lines than collapsedLines. Otherwise the
            // text is shown as is and the more button stays hidden.
            if (line > collapsedLines) {
                moreButton.setVisibility(VISIBLE);

                contentView.setBaseLine(collapsedLines - 1);
                if (TextUtils.isEmpty(fullText)) {
                    moreButton.setVisibility(View.GONE);
                } else {
                    // Takes the characters of the last visible line and the room left on it after
                    // reserving the ellipsis and the more label. The indexes come from
                    // contentView's layout and are applied to fullText, the same string given to
                    // contentView.
                    int firstCharIndex = contentView.getLayout().getLineStart(collapsedLines - 1);
                    int LastCharIndex = contentView.getLayout().getLineEnd(collapsedLines - 1);
                    String lastline = fullText.substring(firstCharIndex, LastCharIndex);
                    float totalWidth = contentView.getWidth();
                    float lastLineWidth = textPaint.measureText(lastline);
                    float maxLineWidh = totalWidth - ellipsisWidth - moreTextWidth;

                    // Characters are removed from the end of the line one at a time, counted in
                    // index, until it fits. Example: width 300 minus ellipsis 12 and label 30
                    // leaves 258. A 270-wide line that needs two removals to reach 258 or less
                    // cuts fullText two characters before the line's end, then appends "...".
                    if (lastLineWidth > maxLineWidh) {
                        int index = 0;
                        StringBuilder sb = new StringBuilder(lastline);
                        do {
                            index++;
                            sb.deleteCharAt(sb.length() - 1);
                        } while (textPaint.measureText(sb.toString()) > maxLineWidh);
                        String result = fullText.substring(0, LastCharIndex - index) + "...";
                        contentView.setText(result);
                    } else {
                        // The line already fits. Text up to the line's end is trimmed of
                        // whitespace at both ends, such as a trailing line break, before the
                        // ellipsis is added.
                        String result = fullText.substring(0, LastCharIndex).trim() + "...";
                        contentView.setText(result);
                    }
                    contentView.setVisibility(View.VISIBLE);
                }
            } else {
                contentView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Measures everything from the start of the last layout line to the end of fullText against
     * the width left after the collapse label and ellipsis. Empty fullText counts as overflowing,
     * which puts the collapse button below the content.
     */
    private boolean isLastLineOverflowing() {
        boolean result = true;
        if (!TextUtils.isEmpty(fullText)) {
            int startIndex = contentView.getLayout().getLineStart(contentView.getLineCount() - 1);
            String lastLine = fullText.substring(startIndex);
            float totalWidth = contentView.getWidth();
            float lastlineWidth = textPaint.measureText(lastLine);
            float maxWidth = totalWidth - collapseTextWidth - ellipsisWidth;
            result = lastlineWidth > maxWidth ? true : false;
        }
        return result;
    }

}
