/*
 * Feeds a list of films as poster cards with titles, and sizes every card from the screen width
 * when the adapter is built. A film whose fid is a key in the selected map set by the caller gets
 * a shade over its poster when bound. Clicks are wired to each card's whole area through the base
 * adapter, and the computed card size can be read back by the caller.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SelInterestFilmAdapter extends BaseRecyclerViewAdapter<FilmInfo>{
	private int screenWidth = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private DisplayImageOptions posterOptions;
	private SparseArray<FilmInfo> selectedFilms;
	
	public SelInterestFilmAdapter(Context context) {
		super(context);
		screenWidth = DensityUtils.getScreenWidth(context);
		// Two cards share the width left after 120dp. Example: a 1080px screen at density 3 leaves
		// (1080 - 360) / 2 = 360px per card.
		itemWidth = (screenWidth - DensityUtils.dip2px(context, 120))/2;
		// The card is about 4:3 tall to wide, so 360px wide gives (int)(360 × 1.3333334) = 480px
		// high.
		itemHeight = (int)(itemWidth*1.3333334f);
		
		posterOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_background)
				.showImageOnFail(R.drawable.article_background)
				.showImageOnLoading(R.drawable.article_background)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
		if(holder == null || data == null) {
			return;
		}
		StartSelInterestFilmHolder startSelInterestFilmHolder = (StartSelInterestFilmHolder)holder;
		ImageLoader.getInstance().displayImage(data.thumb_url_vertical, startSelInterestFilmHolder.posterView, posterOptions);
		startSelInterestFilmHolder.titleView.setText(data.name);
		// When no map has been set, the shade is left as it was, so a recycled holder keeps its
		// earlier shade state.
		if(selectedFilms != null) {
			// Selection is keyed by fid; only presence in the map matters, not the stored
			// FilmInfo.
			FilmInfo filmInfo = selectedFilms.get(data.fid);
			if(filmInfo != null) {
				startSelInterestFilmHolder.setShadeVisible(true);
			} else {
				startSelInterestFilmHolder.setShadeVisible(false);
			}
		}
	}

	@Override
	protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.yf_item_sel_interest_film, parent, false);
		StartSelInterestFilmHolder viewHolder = new StartSelInterestFilmHolder(view);
		return viewHolder;
	}

	@Override
	protected int getItemType(int position) {
		// Every row uses the same single view type.
		return 0;
	}

	public class StartSelInterestFilmHolder extends BaseViewHolder {
		/**
		 * These field initialisers run after super(itemView), so findView can already search the
		 * item view.
		 */
		private ImageView posterView = (ImageView) findView(R.id.img_film_cover);
		private TextView titleView = (TextView) findView(R.id.tv_film_name);
		private View shadeView = findView(R.id.view_film_cover_shade);
		private RelativeLayout areaView = (RelativeLayout)findView(R.id.rl_area_all);
		
		public StartSelInterestFilmHolder(View itemView) {
			super(itemView);
			// The params object is edited in place, giving every card the same fixed size computed
			// in the adapter constructor.
			ViewGroup.LayoutParams params = areaView.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			bindClickListener(areaView);
		}
		
		public void setShadeVisible(boolean visible) {
			if(visible) {
				shadeView.setVisibility(View.VISIBLE);
			} else {
				shadeView.setVisibility(View.GONE);
			}
		}
	}

	public void setSelectedFilms(SparseArray<FilmInfo> map) {
		// The caller's map is kept by reference, so later changes to it show on the next bind.
		selectedFilms = map;
	}
	
	public int getItemWidth() {
		return itemWidth;
	}
	
	public int getItemHeight() {
		return itemHeight;
	}
}
