/*
 * Shows up to three film tiles in a row. initView sets up image-loading options, inflates the row,
 * sizes each poster as a 3:4 portrait that fits three across, and attaches the row to this view.
 * fillData then copies each FilmItemB008 into the tile at the same index.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Film.EpisodesModel;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;

public class Model_B008 extends BaseModel {

	/**
	 * This is a non-static inner class, so instances must be created through an existing
	 * Model_B008, as outer.new FilmItemB008().
	 */
	public class FilmItemB008{
		public String imageUrl;
		public String title;
		public String subtitle;
		public String episodes;
	}

	private DisplayImageOptions imageOptions;
	public Model_B008(Context context) {
		super(context);
	}	public Model_B008(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Model_B008(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private LinearLayout itemsLayout;

	protected View initView(Context context){
		// One placeholder drawable covers empty URLs, failures and loading. Images are cached in
		// memory and on disk and decoded as RGB_565, which uses half the bytes per pixel of
		// ARGB_8888.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_background)
				.showImageOnFail(R.drawable.article_background)
				.showImageOnLoading(R.drawable.article_background)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The row is inflated without a parent, so the XML root's layout params are dropped and
		// the addView call below supplies width and height.
		View view = LayoutInflater.from(context).inflate(R.layout.view_b008, null);
		this.image1=(ImageView)view.findViewById(R.id.img_b008_1);
		this.image2=(ImageView)view.findViewById(R.id.img_b008_2);
		this.image3=(ImageView)view.findViewById(R.id.img_b008_3);
		this.itemsLayout = (LinearLayout)view.findViewById(R.id.layout);
		this.setImageWidth(this.image1);
		this.setImageWidth(this.image2);
		this.setImageWidth(this.image3);
		this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	protected void initEvent() {
		
	}
	
	@Override
	public void fillData(Object data) {
		super.fillData(data);
		// Unchecked cast: data must be a List of FilmItemB008, and null throws a
		// NullPointerException. Items after the third are ignored. With fewer than three items,
		// the remaining tiles are hidden.
		List<FilmItemB008> list = (List<FilmItemB008>)data;
		int size = 0;
		if(list.size()>3){
			size = 3;
		}else{
			size = list.size();
		}
		for(int i=0;i<size;i++){
			// itemsLayout must hold at least three children, each a RelativeLayout, or this cast
			// and the hiding loop below fail.
			RelativeLayout relativeLayout = (RelativeLayout)itemsLayout.getChildAt(i);
			relativeLayout.setVisibility(View.VISIBLE);
			for(int j=0;j<relativeLayout.getChildCount();j++){
				View tView  = relativeLayout.getChildAt(j);
				FilmItemB008 info = list.get(i);
				// The tag joins the title and subtitle, so "Up" and "2" give "Up2"; a null part
				// appears as the text null.
				relativeLayout.setTag(info.title + info.subtitle);
				// A child's position inside a tile decides its cast: 0 must be an ImageView, 1 and
				// 2 TextViews, and 3 an EpisodesModel; further children are skipped.
				switch (j) {
				case 0:
					ImageView image = (ImageView)tView;
					ImageLoader.getInstance().displayImage(info.imageUrl, image, imageOptions);
					break;
				case 1:
					TextView lbl1 = (TextView)tView;
					lbl1.setText(info.title);
					break;
				case 2:
					TextView lbl2 = (TextView)tView;
					lbl2.setText(info.subtitle);
					break;
				case 3:
					EpisodesModel tv_film_cnt = (EpisodesModel)tView;
					tv_film_cnt.bindContent(info.episodes, 1);
					break;
				default:
					break;
				}
			}
		}
		for(int i=size;i<3;i++){
			// INVISIBLE keeps the space of unused tiles reserved; an empty list hides all three
			// tiles.
			itemsLayout.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	private void setImageWidth(ImageView imageView){
		// This takes the screen width minus two 16dp margins and two 8dp gaps, split in three. At
		// 1080 px and density 3 that is (1080 - 96 - 48) / 3 = 312 wide and 312 * 4 / 3.0 = 416
		// tall.
		int width = ( (this.getResources().getDisplayMetrics().widthPixels-DensityUtils.dip2px(this.getContext(), 16)*2
				- DensityUtils.dip2px(this.getContext(), 8)*2)/3);
		int height  = (int) (width*4/3.0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		imageView.setLayoutParams(params);
	}

}
