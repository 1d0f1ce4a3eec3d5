/*
 * Compound row view that inflates a layout into itself and configures it once from XML attributes.
 * The attributes set the main text, an icon, optional top and bottom divider lines with left
 * indents, a rounded background variant and a red-badge style for the right-hand text. After
 * construction, setters replace the text, the icon and the right text. getBlankWidth reads the
 * positions of laid-out children, so it gives a meaningful result only after measure and layout.
 */
package com.welnolio.unitevideo.UI.Views.Btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

public class BtnGotoView extends RelativeLayout {

    private RelativeLayout rootLayout;

    private TextView mainText;
    private ImageView icon;
    private TextView rightText;

    /**
     * initView compares the integer read from corner_radius_type against these codes to pick a
     * background.
     */
    private final int cornersNone = 0;
    private final int cornersTop = 1;
    private final int cornersBottom = 2;
    private final int cornersTopBottom = 3;


    public BtnGotoView(Context context) {
        super(context);
        initView(context, null);
    }

    public BtnGotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BtnGotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * 初始化自定义属性
     */
    private void initView(Context context, AttributeSet attrs) {
        //解析自定义属性
        setClickable(true);//设置点击区域
        // Defaults for a view created in code with no attributes: no icon, both lines gone, no
        // indents, no corner background, no badge. When the attribute is absent, getString returns
        // null, and TextView shows null as empty text.
        String text = "";
        Drawable drawable = null;
        int topLineVisibility = View.GONE;
        int bottomLineVisibility = View.GONE;
        int topMarginLeft = 0;
        int bottomMarginLeft = 0;
        int cornerType = cornersNone;
        boolean isShowRightRedDot=false;
        //获取主文字
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.BtnGotoView);
            text = typeArray.getString(R.styleable.BtnGotoView_goto_text);
            drawable = typeArray.getDrawable(R.styleable.BtnGotoView_goto_drawable);
            topLineVisibility = typeArray.getInt(R.styleable.BtnGotoView_top_line_visibility, View.GONE);
            bottomLineVisibility = typeArray.getInt(R.styleable.BtnGotoView_bottom_line_visibility, View.GONE);
            topMarginLeft = typeArray.getDimensionPixelSize(R.styleable.BtnGotoView_top_line_margin_left, 0);
            bottomMarginLeft = typeArray.getDimensionPixelSize(R.styleable.BtnGotoView_bottom_line_margin_left, 0);
            // Corner style: 1 rounds the top corners, 2 the bottom corners, 3
            // both. Any other value, including the default 0, keeps the layout's own background.
            cornerType = typeArray.getInt(R.styleable.BtnGotoView_corner_radius_type, cornersNone);
            isShowRightRedDot = typeArray.getBoolean(R.styleable.BtnGotoView_show_right_red_dot, false);
            typeArray.recycle();//注意回收
        }

        //载入布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.btn_goto_item, this);

        // The cast requires rl_root to be a RelativeLayout in the layout. Otherwise construction
        // throws ClassCastException.
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        if (cornerType == cornersTop) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_top_radius);
        } else if (cornerType == cornersBottom) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_bottom_radius);
        } else if (cornerType == cornersTopBottom) {
            rootLayout.setBackgroundResource(R.drawable.btn_goto_background_top_bottom_radius);
        }

        mainText = (TextView) rootView.findViewById(R.id.my_goto_text);
        icon = (ImageView) rootView.findViewById(R.id.my_goto_icon);
        //init right text
        rightText = ((TextView) rootView.findViewById(R.id.my_goto_num));
        // The badge style affects only the right text's background, padding, color and size. Its
        // text and visibility are still controlled by setRightText.
        if(isShowRightRedDot) {
            rightText.setBackgroundResource(R.drawable.border_circle_color_red);

            int left_right_px = DensityUtils.dip2px(context, 5);
            rightText.setPadding(left_right_px, 0, left_right_px, 0);
            rightText.setTextColor(ThemeColors.themeColor3);
            rightText.setTextSize(12);
        }

        //top and bottom line visibility
        View topLine = rootView.findViewById(R.id.my_top_line);
        View bottomLine = rootView.findViewById(R.id.my_bottom_line);
        // GONE stays GONE and VISIBLE stays VISIBLE; any other value becomes INVISIBLE. For
        // example, an attribute value of 4 gives INVISIBLE and 8 gives GONE.
        topLine.setVisibility(topLineVisibility == View.GONE ? View.GONE : (topLineVisibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE));
        if (topMarginLeft > 0) {
            // The existing params are changed in place, keeping the top, right and bottom margins.
            // This works without a relayout request because it runs before the first layout pass.
            // The cast assumes the line's parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = (LayoutParams) topLine.getLayoutParams();
            params.setMargins(topMarginLeft, params.topMargin, params.rightMargin, params.bottomMargin);
        }
        bottomLine.setVisibility(bottomLineVisibility == View.GONE ? View.GONE : (bottomLineVisibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE));
        if (bottomMarginLeft > 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) bottomLine.getLayoutParams();
            params.setMargins(bottomMarginLeft, params.topMargin, params.rightMargin, params.bottomMargin);
        }

        //设置属性
        mainText.setText(text);
        // Without a drawable the icon keeps whatever the layout defines.
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }

    }

    /**
     * Returns the horizontal gap in pixels between the right edge of the main text and the left
     * edge of the arrow icon. The subtraction measures a real gap only when both views share one
     * parent. Example: text x = 40 and width = 100, arrow x = 300, gives 160. Before layout all
     * values are 0, so the result is 0. The cast truncates toward zero.
     */
    public int getBlankWidth() {
        ImageView imageView = (ImageView) findViewById(R.id.my_goto_arrow_icon);
        float w1 = mainText.getX() + mainText.getMeasuredWidth();
        float w2 = imageView.getX();
        return (int) (w2 - w1);
    }

    public void setText(CharSequence text) {
        mainText.setText(text);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    /**
     * Null or empty text hides the right text and clears it. Any other string, even whitespace, is
     * shown.
     */
    public void setRightText(String rightText) {
        if ((rightText != null) && (!rightText.isEmpty())) {
            this.rightText.setText(rightText);
            this.rightText.setVisibility(VISIBLE);
        } else {
            this.rightText.setVisibility(View.GONE);
            this.rightText.setText("");
        }
    }


    public void setRightTexColor( int color) {

        rightText.setTextColor(color);

    }

    /**
     * Returns an empty string after setRightText hid the text; otherwise returns the text
     * currently shown.
     */
    public String getRightText(){
        return  this.rightText.getText().toString();
    }




}
