/*
 * Shows FilmInfo posters in three columns, each with its name and an optional check box. The check
 * state lives in a map keyed by film id that the caller can replace with setSelectedState.
 * setShowCheckBox decides, at bind time, whether the box is shown at all. The poster width comes
 * from initLayout when the adapter is built, and each holder turns it into a 3:4 height for the
 * picture and its mask.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class FilmAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

	private int itemWidth;
	/**
	 * Read on each bind. Changing it affects only rows bound afterward.
	 */
	private boolean showCheckBox = false;
	/**
	 * Keyed by FilmInfo.fid. A film with no entry counts as unchecked.
	 */
	private Map<Integer, Boolean> selectedState = new HashMap<>();

	private DisplayImageOptions displayOptions;
	
	public FilmAdapter(Context context) {
		super(context);
		// By default 48dp of horizontal space is taken out of the screen width before it is split
		// into three.
		initLayout(48);
	}
	
	public FilmAdapter(Context context, int dip) {
		super(context);
		initLayout(dip);
	}

	@Override
	protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
		if (data == null || holder == null || !(holder instanceof FilmHodle)) {
			return;
		}
		FilmHodle filmHodler = (FilmHodle) holder;
		ImageLoader.getInstance().displayImage(data.simpleImage.img_3_4, filmHodler.picView, displayOptions);
		filmHodler.nameView.setText(data.name);
		if (showCheckBox) {
			filmHodler.checkBox.setVisibility(View.VISIBLE);
			// get returns null for films never put in the map, so that case falls back to
			// unchecked instead of unboxing null.
			Boolean checked = selectedState.get(data.fid);
			if (checked != null) {
				filmHodler.checkBox.setChecked(checked);
			} else {
				filmHodler.checkBox.setChecked(false);
			}
		} else {
			filmHodler.checkBox.setVisibility(View.GONE);
		}
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}
	
	public void setSelectedState(Map<Integer, Boolean> selectedState) {
		// Keeps the caller's map itself, so later changes the caller makes show on the next bind.
		this.selectedState = selectedState;
	}

	@Override
	protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new FilmHodle(LayoutInflater.from(context).inflate(R.layout.yf_item_film, null));
	}

	@Override
	protected int getItemType(int position) {
		return 0;
	}

	private void initLayout(int dip) {
		// three posters per row
		itemWidth = DensityUtils.getScreenWidth(context);
		itemWidth -= DensityUtils.dip2px(context, dip);
		itemWidth /= 3;
		displayOptions= new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_background)
				.showImageOnFail(R.drawable.article_background)
				.showImageOnLoading(R.drawable.article_background)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public class FilmHodle extends BaseViewHolder {

		LinearLayout backgroundLayout;
		ImageView picView;
		ImageView maskView;
		TextView nameView;
		CheckBox checkBox;

		public FilmHodle(View itemView) {
			super(itemView);
			backgroundLayout = (LinearLayout) findView(R.id.ll_background);
			picView = (ImageView) findView(R.id.img_film_pic);
			maskView = (ImageView) findView(R.id.img_film_pic_mask);
			nameView = (TextView) findView(R.id.tv_film_name);
			checkBox = (CheckBox) findView(R.id.yif_check_box);

            // 3:4 poster
            ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
            // With itemWidth 312 the height is (int) (312 * 1.3333334) = 416px. The mask gets the
            // same height so it covers the poster exactly.
            layoutParams.height = (int) (itemWidth * 1.3333334F);
            ViewGroup.LayoutParams maskParams = maskView.getLayoutParams();
            maskParams.height = (int) (itemWidth * 1.3333334F);

            // Clicks go through the background layout and the check box, not through the bare item
            // view.
            bindClickListener(backgroundLayout);
			bindClickListener(checkBox);
		}
	}
}
