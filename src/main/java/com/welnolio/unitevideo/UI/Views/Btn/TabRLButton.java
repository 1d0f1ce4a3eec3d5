/*
 * Row view that inflates a layout into itself and fills it from XML attributes: caption,
 * subcaption, optional left and right icons, and an optional red-dot style for the subcaption.
 * After construction, setters replace the caption, the subcaption and its color, and a separate
 * right-hand text. The subcaption and right-text setters hide their view when given null or an
 * empty string, and show it otherwise.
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

public class TabRLButton extends RelativeLayout {
    private TextView captionView;//主标题
    private TextView subCaptionView;//副标题
    private ImageView leftIconView;//左侧icon
    private ImageView rightIconView;//右侧icon
    private TextView rightTextView;

    public TabRLButton(Context context) {
        super(context);
        initView(context, null);
    }

    public TabRLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TabRLButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * 初始化自定义属性
     */
    private void initView(Context context, AttributeSet attrs) {
        //解析自定义属性
        setClickable(true);//设置点击区域
        // Defaults for a view created in code without attributes. getString returns null when an
        // attribute is absent, and TextView treats null as empty text.
        String caption = "";
        String subCaption = "";
        Drawable drawable_left = null;
        Drawable drawable_right = null;
        boolean reddot = false;

        //获取主文字
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabRLButton);
            caption = typeArray.getString(R.styleable.TabRLButton_caption);
            subCaption = typeArray.getString(R.styleable.TabRLButton_sub_caption);
            drawable_left = typeArray.getDrawable(R.styleable.TabRLButton_drawable_left);
            drawable_right = typeArray.getDrawable(R.styleable.TabRLButton_drawable_right);
            reddot = typeArray.getBoolean(R.styleable.TabRLButton_red_dot, false);
            typeArray.recycle();//注意回收
        }

        //载入布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.btn_tabrl_item, this);

        captionView = (TextView) rootView.findViewById(R.id.tv_caption);
        //init right text
        subCaptionView = (TextView) rootView.findViewById(R.id.tv_subcaption);
        rightTextView = (TextView) rootView.findViewById(R.id.tv_text_right);
        // The red dot is the subcaption itself restyled: a red circle background, 5 dp horizontal
        // padding, the theme color and 12 sp text. The subcaption text then appears inside the
        // dot.
        if (reddot) {
            subCaptionView.setBackgroundResource(R.drawable.border_circle_color_red);
            int left_right_px = DensityUtils.dip2px(context, 5);
            subCaptionView.setPadding(left_right_px, 0, left_right_px, 0);
            subCaptionView.setTextColor(ThemeColors.themeColor3);
            subCaptionView.setTextSize(12);
        }

        //left and right icon
        leftIconView = (ImageView) rootView.findViewById(R.id.tv_left);
        rightIconView = (ImageView) rootView.findViewById(R.id.iv_icon_right);

        //设置属性
        captionView.setText(caption);
        // The subcaption is set here even when empty, and its visibility is not changed. So until
        // setmSubCaptionTextView is called, the layout decides whether it shows.
        subCaptionView.setText(subCaption);

        // Each icon is made visible only when its drawable attribute is present; otherwise the
        // layout's own visibility stays.
        if (drawable_left != null) {
            leftIconView.setImageDrawable(drawable_left);
            leftIconView.setVisibility(View.VISIBLE);
        }
        if (drawable_right != null) {
            rightIconView.setImageDrawable(drawable_right);
            rightIconView.setVisibility(View.VISIBLE);
        }

    }

    public void setCaptionTextView(String caption) {
        captionView.setText(caption);
    }

    /**
     * Example: "3" is set and shown; null or "" hides the subcaption and clears its text.
     */
    public void setmSubCaptionTextView(String subText) {

        if ((subText != null) && (!subText.isEmpty())) {
            subCaptionView.setText(subText);
            subCaptionView.setVisibility(VISIBLE);
        } else {
            subCaptionView.setVisibility(View.GONE);
            subCaptionView.setText("");

        }



    }

    /**
     * Replaces the text color set by the red-dot style, if that style was applied.
     */
    public void setmSubCaptionColor(int color) {
        subCaptionView.setTextColor(color);
    }

    /**
     * initView never sets this view's text or visibility, so its state before the first call comes
     * from the layout. Null or empty hides and clears it.
     */
    public void setRightText(String rightText) {
        if ((rightText != null) && (!rightText.isEmpty())) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightTextView.setText("");
        }
    }


}
