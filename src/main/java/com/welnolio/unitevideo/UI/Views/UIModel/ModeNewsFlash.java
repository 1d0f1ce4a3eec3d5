/*
 * Timeline entry for a news-flash item. initView inflates a layout of nested blocks, sizes the two
 * image blocks from the screen width and adds the content under this view. bindData fills the
 * title, content and image blocks from a NewsFlashInfo, shows or hides the month/day stamp, and
 * records that choice in showingTime. setTimeVisible reads showingTime to choose a divider, so for
 * a given item call it after bindData.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F002;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W003;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W018;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.Model_X001;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class ModeNewsFlash extends BaseModel{
	
	/**
	 * A non-static inner class, so an instance needs an enclosing ModeNewsFlash, created as
	 * modeNewsFlash.new NewsFlashInfo().
	 */
	public class NewsFlashInfo{
		public String title;
		public String content;
		public long timestamp;
		public String imageUrl;
		public int imageType; // 0为横封面，1为竖封面
	}

	private DisplayImageOptions imageOptions;
	
	private View timeLayout;
	
	private View imageLayout;
	
	private TextView yearText;
	private TextView monthText;
	private TextView dayText;
	
	private View divider1;
	private View divider2;
	
	private Model_W003 mode2View;
	private Model_W018 mode3View;
	private Model_X001 mode4View;
	private Model_F002 mode5View;
	private Model_F002 mode6View;
	
	/**
	 * The last showTime passed to bindData; setTimeVisible reads it to decide which divider shows.
	 */
	private boolean showingTime;
	
	public ModeNewsFlash(Context context) {
		super(context);
	}
	
	public ModeNewsFlash(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModeNewsFlash(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View initView(Context context) {
		// Inflated without a parent, then attached at the end of this method with match-parent
		// width and wrap-content height.
		View contentView = LayoutInflater.from(context).inflate(R.layout.yf_model_newsflash, null);
		
		timeLayout = contentView.findViewById(R.id.layout_time);
		imageLayout = contentView.findViewById(R.id.layout_img);

		mode2View = (Model_W003) contentView.findViewById(R.id.layout_mode_2);
		mode3View = (Model_W018) contentView.findViewById(R.id.layout_mode_3);
		mode4View = (Model_X001) contentView.findViewById(R.id.layout_mode_4);
		mode5View = (Model_F002) contentView.findViewById(R.id.layout_mode_5);
		mode6View = (Model_F002) contentView.findViewById(R.id.layout_mode_6);

		yearText = (TextView) contentView.findViewById(R.id.lbl_time_year);
		monthText = (TextView) contentView.findViewById(R.id.lbl_time_month);
		dayText = (TextView) contentView.findViewById(R.id.lbl_time_day);
		
		divider1 = contentView.findViewById(R.id.above_devide_1);
		divider2 = contentView.findViewById(R.id.above_devide_2);
		
		mode2View.getLbl_w003().setMaxLines(20);
						
		
		imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.article_background)
			.showImageOnFail(R.drawable.article_background)
			.showImageOnLoading(R.drawable.article_background)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		// The ratio is height over width. If the 92dp margin converts to 276 px on a 1080-pixel
		// screen, the width is 804, the landscape block is 804 * 0.5625 = 452 px tall and the
		// portrait block is 1071 px tall.
		setImageSize(mode5View.getImg(), 0.5625f);
		setImageSize(mode6View.getImg(), 1.33333333f);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		return contentView;
	}

	@Override
	protected void initEvent() {

	}

	/**
	 * Anything that is not a NewsFlashInfo is ignored, so the views keep the previous item's
	 * content.
	 */
	public void bindData(Object info, boolean showTime) {
		if(info instanceof NewsFlashInfo){
			NewsFlashInfo nfInfo = (NewsFlashInfo)info;
			showingTime = showTime;
			if(showTime){
				// If formatting fails, the error is printed and the stamp is still made visible,
				// holding whatever text it had before.
				try {
					monthText.setText(DataTranslateUtil.toChineseMonth(DataTranslateUtil.formatTimestamp(nfInfo.timestamp, "MM月")));
					dayText.setText(DataTranslateUtil.formatTimestamp(nfInfo.timestamp, "dd"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				timeLayout.setVisibility(View.VISIBLE);
			}else{
				timeLayout.setVisibility(View.GONE);
			}

			// The title fills both the W003 and X001 blocks, and the content fills the W018 block.
			mode2View.fillData(nfInfo.title);
			mode3View.fillData(nfInfo.content);
			mode4View.fillData(nfInfo.title);

			String imgUrl = nfInfo.imageUrl;
			// A null or empty URL hides the whole image area. Otherwise imageType 0 shows the
			// landscape block and any other value shows the portrait one.
			if(imgUrl != null && imgUrl.length() > 0){
				imageLayout.setVisibility(View.VISIBLE);
				if(nfInfo.imageType == 0){
					mode6View.setVisibility(View.GONE);
					mode5View.setVisibility(View.VISIBLE);
					mode5View.fillData(imgUrl);
				}else{
					mode5View.setVisibility(View.GONE);	
					mode6View.setVisibility(View.VISIBLE);
					mode6View.fillData(imgUrl);
				}
			}else{
				imageLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setImageSize(View imageView, float ratio) {
		int w = this.mContext.getResources().getDisplayMetrics().widthPixels;
		w -= DensityUtils.dipToPx(this.mContext, 92f);
		int h = (int) (w*ratio);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		imageView.setLayoutParams(params);
	}

	/**
	 * When time is true, the year label shows and both dividers hide. When it is false, divider2
	 * shows if bindData showed the month/day stamp, and divider1 shows if it did not.
	 */
	public void setTimeVisible(boolean time) {
		if(time){
			yearText.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}else{
			yearText.setVisibility(View.GONE);
			if(showingTime){
				divider2.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.GONE);
			}else{
				divider2.setVisibility(View.GONE);
				divider1.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setYear(String year_text) {
		yearText.setText(year_text);
	}

}
