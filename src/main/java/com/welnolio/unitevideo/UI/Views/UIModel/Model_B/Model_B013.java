/*
 * Two-tile version of the film row. initView builds the image options, inflates the row, sizes
 * both posters as 16:9 landscape images that fit two across, and attaches the row to this view.
 * fillData copies up to two FilmItemB013 entries into their tiles by index and hides any tile left
 * without data.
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

public class Model_B013 extends BaseModel {

	/**
	 * This is a non-static inner class, so it must be created through a Model_B013 instance, as
	 * outer.new FilmItemB013().
	 */
	public class FilmItemB013{
		public String imageUrl;
		public String title;
		public String subtitle;
		public String episodes;
	}

	private DisplayImageOptions imageOptions;
	public Model_B013(Context context) {
		super(context);
	}	public Model_B013(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Model_B013(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private ImageView image1;
	private ImageView image2;
	private LinearLayout itemsLayout;

	protected View initView(Context context){
		// The same drawable stands in while loading, on failure and for an empty URL. Memory and
		// disk caching let the posters be shown again without another download.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_background)
				.showImageOnFail(R.drawable.article_background)
				.showImageOnLoading(R.drawable.article_background)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A null parent drops the XML root's layout params, which is why addView passes
		// MATCH_PARENT by WRAP_CONTENT explicitly.
		View view = LayoutInflater.from(context).inflate(R.layout.view_b013, null);
		this.image1=(ImageView)view.findViewById(R.id.img_b013_1);
		this.image2=(ImageView)view.findViewById(R.id.img_b013_2);
		this.itemsLayout = (LinearLayout)view.findViewById(R.id.layout);
		this.setImageWidth(this.image1);
		this.setImageWidth(this.image2);
		this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	public void fillData(Object data) {
		super.fillData(data);
		// Unchecked cast: data must be a List of FilmItemB013, and null throws a
		// NullPointerException. Items after the second are ignored. With fewer than two items, the
		// unfilled tile is hidden.
		List<FilmItemB013> list = (List<FilmItemB013>)data;
		int size = 0;
		if(list.size()>2){
			size = 2;
		}else{
			size = list.size();
		}
		for(int i=0;i<size;i++){
			// itemsLayout must hold at least two children, each a RelativeLayout, or this cast and
			// the hiding loop below fail.
			RelativeLayout relativeLayout = (RelativeLayout)itemsLayout.getChildAt(i);
			relativeLayout.setVisibility(View.VISIBLE);
			for(int j=0;j<relativeLayout.getChildCount();j++){
				View tView  = relativeLayout.getChildAt(j);
				FilmItemB013 info = list.get(i);
				// The tag joins the title and subtitle, so "Up" and "2" give "Up2".
				relativeLayout.setTag(info.title + info.subtitle);
				// A child's position within a tile fixes its role: 0 is the poster, 1 the title, 2
				// the subtitle and 3 an EpisodesModel showing the episodes; positions beyond 3 are
				// left alone.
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
		for(int i=size;i<2;i++){
			// With one item, tile 1 becomes INVISIBLE and keeps its space reserved; with an empty
			// list, both tiles are hidden.
			itemsLayout.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	private void setImageWidth(ImageView imageView){
		// This takes the screen width minus two 16dp margins and one 8dp gap, then halves it. At
		// 1080 px and density 3 that is (1080 - 96 - 24) / 2 = 480 wide and 480 * 9 / 16.0 = 270
		// tall.
		int width = ( (this.getResources().getDisplayMetrics().widthPixels-DensityUtils.dip2px(this.getContext(), 16)*2
				- DensityUtils.dip2px(this.getContext(), 8)*1)/2);
		int height  = (int) (width*9/16.0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		imageView.setLayoutParams(params);
	}

}
