/*
 * Activity banner that shows either one wide image or two side-by-side images, chosen by how many
 * items a Section holds. initView inflates the layout into this view, then initImages builds two
 * image option sets and sizes the image views from the screen width, so the sizes are fixed when
 * the view is built. setAds picks the visible area and loads the URLs through the shared
 * ImageLoader.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.Data.section.Section;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

/**
 * 活动数据模块类
 * 
 */
public class ModelActive extends BaseModel{

	/**
	 * Both option sets use the same gray placeholder, caching and scaling; they differ only in the
	 * arguments of the corner displayer.
	 */
	private DisplayImageOptions bigOptions;
	private DisplayImageOptions smallOptions;
	private Section adData;
	
	public ImageView bigImage;
	public ImageView smallImage1;
	public ImageView smallImage2;
	
	private LinearLayout imageContainer;
	
	public ModelActive(Context context) {
		super(context);
	}

	public ModelActive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModelActive(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void initImages(Context context){
		bigOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
			.showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
			.showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedCornerDisplayer(0, 0, 25, 7))
			.build();
		smallOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
			.showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
			.showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedCornerDisplayer(0, 0, 16, 9))
			.build();
		
		
		// Runs after inflation in initView, so these lookups find the inflated children.
		bigImage = (ImageView) findViewById(R.id.ylia_iv1);
		smallImage1 = (ImageView) findViewById(R.id.ylia_iv2_1);
		smallImage2 = (ImageView) findViewById(R.id.ylia_iv2_2);
		
		imageContainer = (LinearLayout) findViewById(R.id.two_img_container);
		
		/**
		 * 大图固定高度为屏幕宽度*(7/25)
		 */
		LinearLayout.LayoutParams bigParams = (LinearLayout.LayoutParams) bigImage.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives 1080 * 7 / 25.0 = 302.4, which is truncated to
		// 302 px.
		bigParams.height = (int) (DensityUtils.getScreenWidth(mContext) * 7 / 25.0f);
		bigImage.setLayoutParams(bigParams);

		/**
		 * 小图宽度为(屏幕宽度-40dp)/2，高度为宽度*(9/16)
		 */
		int width = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dipToPx(mContext,40))/2;
		LinearLayout.LayoutParams smallParam1 = (LinearLayout.LayoutParams) smallImage1.getLayoutParams();
		smallParam1.width = width;
		smallParam1.height = (int) (width * 9 / 16f);
		smallImage1.setLayoutParams(smallParam1);
		LinearLayout.LayoutParams smallParam2 = (LinearLayout.LayoutParams) smallImage2.getLayoutParams();
		smallParam2.width = width;
		smallParam2.height = (int) (width * 9 / 16f);
		smallImage2.setLayoutParams(smallParam2);
	}
	
	/**
	 * A null URL is passed on to ImageLoader, which shows the empty-URL drawable set in
	 * bigOptions.
	 */
	public void showBigImage(String imgUrl){
		ImageLoader.getInstance().displayImage(imgUrl, bigImage, bigOptions);
	}
	
	public void showSmallImages(String imgUrl1, String imgUrl2){
		ImageLoader.getInstance().displayImage(imgUrl1, smallImage1, smallOptions);
		ImageLoader.getInstance().displayImage(imgUrl2, smallImage2, smallOptions);
	}
	
	@Override
	protected View initView(Context context) {
		View.inflate(context, R.layout.yf_list_item_active, this);
		initImages(context);
		return this;
	}

	@Override
	protected void initEvent() {

	}
	
	/**
	 * No items hide both areas. Exactly one item shows only the big image. Two or more show the
	 * small pair using the first two items, and any further items are not shown.
	 */
	public void setAds(Section ad){
		adData = ad;
		if (adData.items.size() <= 0) {
			imageContainer.setVisibility(GONE);
			bigImage.setVisibility(GONE);
		} else if(adData.items.size() == 1){
			imageContainer.setVisibility(GONE);
			bigImage.setVisibility(VISIBLE);
			showBigImage(adData.items.get(0).getImageUrl());
		} else{
			imageContainer.setVisibility(VISIBLE);
			bigImage.setVisibility(GONE);
			showSmallImages(adData.items.get(0).getImageUrl(), adData.items.get(1).getImageUrl());
		}
	}
}
