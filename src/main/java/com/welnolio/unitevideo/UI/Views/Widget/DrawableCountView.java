/*
 * A compound view that inflates one layout holding a count label, a check box and an image, and
 * shows a number beside a drawable. The constructors and the setters for count, type and resource
 * each end in refresh, which re-applies the whole state every time, so after construction the
 * setters can be called in any order. The type decides whether the drawable becomes the image
 * view's image or the check box's background, while the checked state lives only in the check box.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;

public class DrawableCountView extends RelativeLayout{
	private TextView 	countTv;
	private CheckBox 	checkBox;
	private ImageView   imageView;

	private int 		drawableType; 	//用来选择是使用checkbox还是imageview显示图片
	private int 		drawableRes;  	//资源名称
	private int 		count = 0;
	
	public static int TYPE_IMAGE 	= 0;
	public static int TYPE_CHECKBOX 	= 1;
	
	public DrawableCountView(Context context) {
		super(context);
		initView(context, null);
	}

	public DrawableCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public DrawableCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	/**
	 * Inflating must come before the findViewById calls, because the three child views exist only
	 * once the layout is attached to this view; the closing refresh then applies the styled
	 * attributes.
	 */
	private void initView(final Context context, AttributeSet attrs){
		drawableType = TYPE_IMAGE;
		View.inflate(context, R.layout.yf_item_comment_view, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountView);
		// Missing attributes fall back to TYPE_IMAGE and R.drawable.ah_c_w.
		drawableType = ta.getInteger(R.styleable.CountView_drawable_type, 0);		
		drawableRes = ta.getInteger(R.styleable.CountView_drawable_res, R.drawable.ah_c_w);
		// The TypedArray is a pooled object, so it is recycled as soon as both values are read.
		ta.recycle();
		
		countTv 	= (TextView) findViewById(R.id.yicv_tv_comment);
		checkBox 	= (CheckBox) findViewById(R.id.yicv_check_box);
		imageView 	= (ImageView) findViewById(R.id.yicv_iv);
		refresh();
	}
	
	public void setCount(int count){
		this.count = count;
		refresh();
	}
	
	public void setDrawableType(int drawableType){
		this.drawableType = drawableType;
		refresh();
	}
	
	/**
	 * Always returns true.
	 */
	public boolean setDrawableRes(int drawableSrc){
		drawableRes = drawableSrc;
		refresh();		
		return true;
	}
	
	/**
	 * A type other than TYPE_IMAGE or TYPE_CHECKBOX leaves both views' visibility and drawable
	 * untouched. A count of zero or below hides the label entirely: setCount(0) hides it, and
	 * setCount(3) shows the formatted 3.
	 */
	public void refresh(){
		if(drawableType == TYPE_IMAGE){
			imageView.setVisibility(VISIBLE);
			checkBox.setVisibility(GONE);
			imageView.setImageResource(drawableRes);
		}else if(drawableType == TYPE_CHECKBOX){
			imageView.setVisibility(GONE);
			checkBox.setVisibility(VISIBLE);
			checkBox.setBackgroundResource(drawableRes);
		}
		
		if(count <= 0){
			countTv.setVisibility(GONE);
		}else{
			countTv.setVisibility(VISIBLE);
			String countShow= DataTranslateUtil.formatCountOrZero(count);
			countTv.setText(countShow);
		}
	}
	
	/**
	 * Checked state is separate from the count and the drawable, and refresh never changes it.
	 */
	public boolean isChecked(){
		return checkBox.isChecked();
	}
	
	public void setChecked(boolean b){
		checkBox.setChecked(b);
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public TextView getCountTv() {
		return countTv;
	}

	public int getCount() {
		return count;
	}
	
	
}
