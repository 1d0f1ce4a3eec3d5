/*
 * Builds a topic list item whose cover image, title and people count are set through separate
 * setters, with a switch to an empty placeholder. initView inflates view_f005 directly into this
 * view and looks up the child views. It then sizes the cover to a 16:9 box based on the screen
 * width less 32 dp. Callers push data through the public setters rather than fillData.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

/**
 * 
 * 专题列表item布局
 *
 */
public class Model_F005 extends BaseModel {
	//topic整体容器
	private View coverContainer;
	//空view
	private View emptyView;
	//topic 封面图片
	private ImageView coverImage;
	//topic name
	private TextView topicNameView;
	private TextView topicPeopleCountView;

	public Model_F005(Context context) {
		super(context);
	}

	public Model_F005(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Model_F005(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View initView(Context context) {
		// Passing this as the root attaches the layout here, which is why findViewById on this
		// finds the children and initView returns this.
		View.inflate(context, R.layout.view_f005, this);
		coverContainer = findViewById(R.id.atd_cover_container);
		emptyView = findViewById(R.id.view_empty);
		coverImage = (ImageView)findViewById(R.id.atd_topic_cover);
		topicNameView = (TextView)findViewById(R.id.atd_topic_name_tv);
		topicPeopleCountView = (TextView)findViewById(R.id.atd_topic_people_cnt);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int dip_32 = DensityUtils.dip2px(mContext, 32.0F);
		int nW = DensityUtils.getScreenWidth(mContext)-dip_32;
		// Width fills the parent and height is 9/16 of the screen width minus 32 dp; the same
		// params object is then given to v_bg, so both views share one instance and one size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nW*9/16);
		coverImage.setLayoutParams(params);
		View v_bg =  findViewById(R.id.v_bg);
		v_bg.setLayoutParams(params);
		return this;
	}

	@Override
	protected void initEvent() {
	}


	public void setTopicImage(String topicImage) {
		ImageHelper.loadImage(mContext, topicImage, coverImage);
	}

	public void setTopicTitle(String topicTitle) {
		// The title goes through truncateName with 21 as its limit before display.
		topicNameView.setText(DataTranslateUtil.truncateName(topicTitle, 21));
	}

	public void setTopicCnt(String topicCnt) {
		topicPeopleCountView.setText(topicCnt);
	}

	public void setEmptyVisible(boolean visable) {
		// Exactly one of the two views is visible: true hides the cover container and shows the
		// empty view, false does the reverse.
		coverContainer.setVisibility(visable ? View.GONE:View.VISIBLE);
		emptyView.setVisibility(visable ? View.VISIBLE:View.GONE);
	}


}
