/*
 * Builds the rows of an article list. Each row shows a title, a 16:9 cover sized to the screen
 * width less 16dp, and the author's name and round avatar, all loaded through Universal Image
 * Loader. The base adapter calls createItemViewHolder to inflate a row and bindItemViewHolder to
 * fill it. Both image option sets are built once in the constructor and shared by every row.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

public class ArticleAdapter extends BaseListViewAdapter<ArticleInfo> {
	private Context context;

	private int imageWidth;
	private DisplayImageOptions displayOptions;
	private DisplayImageOptions roundedDisplayOptions;

	public ArticleAdapter(Context con) {
		super(con);
		context = con;
		// This is the cover width in pixels. If 16dp converts to 48px, a 1080px-wide screen gives
		// 1032.
		imageWidth = DensityUtils.getScreenWidth(context);
		imageWidth -= DensityUtils.dip2px(context, 16f);
		// Covers show the article background while empty, loading or failed. They are cached in
		// memory and on disk, and decoded as RGB_565, which drops alpha and uses two bytes per
		// pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.article_background)
				.showImageOnFail(R.drawable.article_background)
				.showImageOnLoading(R.drawable.article_background)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Avatars use the same caching and decoding but a different fallback drawable. The 360px
		// corner radius fully rounds any square avatar up to 720px across.
		roundedDisplayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.dm_a)
				.showImageOnFail(R.drawable.dm_a)
				.showImageOnLoading(R.drawable.dm_a).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}

	public class ArticleViewHolder extends ListViewHolder {
		public View placeholder;
		public ImageView coverImage;
		public ImageView avatar;
		public TextView userName;
		public TextView title;

		public ArticleViewHolder(View convertView) {
			super(convertView);
			placeholder = findView(R.id.View_Placeholder);
			coverImage = (ImageView) findView(R.id.img_article);
			// The height is written into the inflated layout params in place. With width 1032 it
			// becomes (int)(1032 / 1.7778) = 580.
			ViewGroup.LayoutParams p = coverImage.getLayoutParams();
			// 按照宽高比16:9计算高度
			p.height = (int) (imageWidth / 1.7777777777777777777f);
			avatar = (ImageView) findView(R.id.user_avatar);
			userName = (TextView) findView(R.id.user_name);
			title = (TextView) findView(R.id.article_title);
			bindClickListener(avatar);
		}
	}

	@Override
	public void setData(List<ArticleInfo> data) {
		super.setData(data);
	}

	@Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		ArticleViewHolder holder = new ArticleViewHolder(LayoutInflater.from(
				context).inflate(
				R.layout.yf_list_item_main_materials_article_and_media_and_filmcard,
				null));
		return holder;
	}

	@Override
	protected void bindItemViewHolder(ListViewHolder holder, ArticleInfo data,
			int position) {
		// A null item or holder leaves the row showing whatever it had before.
		if (data == null || holder == null) {
			return;
		}
		ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
		articleViewHolder.title.setText(data.title);
		ImageLoader.getInstance().displayImage(data.cover,
				articleViewHolder.coverImage, displayOptions);
		if (data.userInfo != null) {
			articleViewHolder.userName.setText(data.userInfo.nickName);
			ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl,
					articleViewHolder.avatar, roundedDisplayOptions);
		} else {
			// Without user info the name is cleared and a null URI is passed, so the loader shows
			// the avatar's empty-URI drawable. This keeps a recycled row from showing the previous
			// author.
			articleViewHolder.userName.setText("");
			ImageLoader.getInstance().displayImage(null,
					articleViewHolder.avatar, roundedDisplayOptions);
		}
		// Only the first row shows the placeholder. Every other row hides it, including recycled
		// rows that showed it before.
		articleViewHolder.placeholder.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
	}
}
