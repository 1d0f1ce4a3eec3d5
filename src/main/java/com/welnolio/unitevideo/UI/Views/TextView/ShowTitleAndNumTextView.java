/*
 * Extends TextView with setters that set text, then post work that reshapes it from the laid-out
 * lines. setTitleWithNum keeps a trailing number visible by cutting the title with an ellipsis on
 * the last allowed line. setQuotedText colors a reply target and its content, and setTextCenter
 * picks gravity by line count. Each posted runnable leaves the text alone when getLayout() is
 * still null.
 */
package com.welnolio.unitevideo.UI.Views.TextView;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class ShowTitleAndNumTextView extends TextView {
    protected static final String TAG = "ShowTitleAndNumTextView";
    /**
     * Kept for the color lookups in setQuotedText.
     */
    private Context context;

    public ShowTitleAndNumTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);

        storeContext(context);
    }

    public ShowTitleAndNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }

    public ShowTitleAndNumTextView(Context context) {
        super(context);
        storeContext(context);
    }

    private void storeContext(Context context) {
        this.context = context;
    }

    public void setTitleWithNum(final String title, final String num, final int maxLines) {
        final String afterStr = " "+num;
        final String totalStr = title+afterStr;

        // One extra line lets the layout show whether the text goes past maxLines. The limit is
        // set back to maxLines only when it does.
        setMaxLines(maxLines+1);
        setText(totalStr);
        //回调
        post(new Runnable() {
            @Override
            public void run() {
                Layout layout = getLayout();
                if(layout!=null) {
                    int lines = layout.getLineCount();
                    if(lines>maxLines) {
                        int lastMaxLine = maxLines-1;
                        int firstCharIndex = layout.getLineStart(lastMaxLine);
                        int LastCharIndex = layout.getLineEnd(lastMaxLine);
                        String lastStr = totalStr.substring(firstCharIndex,LastCharIndex);
                        String beforStr = totalStr.substring(0,firstCharIndex);
                        // Fallback tail, the last num.length() characters of the line, used when
                        // the loop finds no cut point.
                        String subLastStr = lastStr.substring(lastStr.length() - num.length(), lastStr.length());
                        float numWidth = getPaint().measureText("..." + afterStr);

                        // Walks back from four characters before the line's end, growing the tail
                        // lastStr[i..] until it is wider than "..." plus the number; that tail is
                        // then replaced. Example: with num "12" and a 20-character last line, the
                        // loop starts at i = 16. If the tail from i = 12 is the first wider than
                        // "... 12", the line becomes its first 12 characters plus "... 12".
                        for (int i = lastStr.length() - 4; i >= 0; i--) {
                            //系统分配的空间将未显示出来
                            String subTitleStr = lastStr.substring(i, lastStr.length());
                            float subWidth = getPaint().measureText(subTitleStr);
                            if (subWidth > numWidth) {
                                //前面没显示完的+末尾需要显示的
                                subLastStr = lastStr.substring(0, i)+"..."+afterStr;
                                break;
                            }
                        }
                        setMaxLines(maxLines);
                        setText(beforStr + subLastStr);

                    }
                }
                // Runs whether or not truncation happened, so the view becomes visible only once
                // this post has run.
                setVisibility(VISIBLE);
            }
        });

    }

    public void setQuotedText(final String name,final String target,final String content){
        final String nameWithReply = name+" /回复@";
        setText(nameWithReply);
        //回调
        post(new Runnable() {
            @Override
            public void run() {
                Layout layout = getLayout();
                if(layout!=null) {
                    int lines = layout.getLineCount();
                    // Allows one line more than the name prefix took.
                    setMaxLines(lines+1);

                    SpannableString spannableString = new SpannableString(nameWithReply+target+content);
                    // The target color starts at the "@", because its start is the length of name
                    // plus " /回复", which leaves the "@" out. Example: name "ab" gives a start of
                    // 6, and the target span ends at 7 plus the target's length.
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp8)),(name+" /回复").length(),(nameWithReply+target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp2)),(nameWithReply+target).length(),spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(spannableString);

                }
            }
        });
    }

    public void setTextCenter(String text){
        setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                Layout layout = getLayout();
                if(layout!=null) {
                    int lines = layout.getLineCount();
                    // A single line is centered horizontally at the top, while wrapped text aligns
                    // left.
                    if(lines<=1){
                        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    }else{
                        setGravity(Gravity.LEFT);
                    }
                }
            }
        });
    }

    public void setTextWithMaxLines(String title, int lines){
        setMaxLines(lines);
        super.setText(title);
    }
}
