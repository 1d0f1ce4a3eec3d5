/*
 * Binds comment rows to a list. getItemViewType sorts each CommentInfo by resType into a reply row
 * or a placeholder row, createItemViewHolder inflates the matching holder, and bindItemViewHolder
 * fills only reply rows. A reply row shows the commenter's avatar, name and time, the quoted
 * comment it answers when there is one, the title or text of the commented resource with a type
 * icon, and the reply text.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class CommentReplyListAdapter extends BaseListViewAdapter<CommentInfo> {
	private static final String TAG = "CommentReplyListAdater";
	/**
	 * These are the view type codes returned by getItemViewType and checked in
	 * createItemViewHolder. Any other value, including the 0 returned for an out-of-range
	 * position, gives a placeholder ArticleHolder.
	 */
	private final int commentViewType = 0x4356;
	private final int noneViewType = 0x4357;
	private DisplayImageOptions displayOptions;

	public CommentReplyListAdapter(Context context) {
		super(context);
		// All avatars share these load options. The same drawable shows while loading, on an empty
		// URI and on failure. Bitmaps are cached in memory and on disk, decoded as RGB_565 to use
		// half the memory per pixel of ARGB_8888, and drawn with a 360 corner radius so they come
		// out rounded.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.dm_a)    // 設置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.dm_a)            // 設置图片加载或解码过程中发生错误显示的图片
			.showImageOnLoading(R.drawable.dm_a)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(360))
			.build();
	}

	@Override
	protected void bindItemViewHolder(ListViewHolder holder, CommentInfo item, int position) {
		if (item == null || holder == null)
			return;
		// Placeholder rows (ArticleHolder) get no binding; their layout is shown as inflated.
		if (holder instanceof AnswerHolder) {
			AnswerHolder showHolder = (AnswerHolder) holder;
			// item.user is dereferenced without a check, so every comment reaching this branch
			// must carry a user.
			ImageLoader.getInstance().displayImage(item.user.avatarUrl, showHolder.observerAvatar, displayOptions);
			showHolder.observerName.setText(item.user.nickName);
			// createTime is in seconds. Casting to long before multiplying by 1000 keeps the
			// millisecond value from overflowing int, e.g. 2,000,000,000 s becomes
			// 2,000,000,000,000 ms.
			showHolder.observerTime.setText(StringUtils.formatTime(context, (long) item.createTime * 1000));

			// The quote view is hidden again when there is no quote, so a recycled row does not
			// keep an earlier item's quoted text.
			if (item.refComment != null) {
				showHolder.replyMeContent.setVisibility(View.VISIBLE);
				showHolder.replyMeContent.setText(item.refComment.content);
			} else {
				showHolder.replyMeContent.setVisibility(View.GONE);
			}

			// A recycled row is cleared first, so resType 2 or 10, or no resource, shows no title
			// or icon.
			showHolder.resName.setText("");
			showHolder.resTypeIcon.setImageDrawable(null);
			// Each branch casts resource to the class that matches resType, so a resource whose
			// class does not match its resType throws ClassCastException. Types 2 and 10 with a
			// resource fall to the else branch and only log.
			if (item.resource != null) {
				if (item.resType == 1) {
					ArticleInfo info = (ArticleInfo) item.resource;
					showHolder.resName.setText(info.title);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_articles);
				} else if (item.resType == 3) {
					FilmInfo info = (FilmInfo) item.resource;
					showHolder.resName.setText(info.name);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_movie);
				} else if (item.resType == 4) {
					RecommendFilmList info = (RecommendFilmList) item.resource;
					showHolder.resName.setText(info.title);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_filmd);
				} else if (item.resType == 5) {
					PublishBundle info = (PublishBundle) item.resource;
					showHolder.resName.setText(info.title);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_video);
				} else if (item.resType == 11) {
					ShortCommentDetail info = (ShortCommentDetail) item.resource;
					showHolder.resName.setText(info.content);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_comment);
				} else if (item.resType == 15) {
					CuriousnessInfo info = (CuriousnessInfo) item.resource;
					showHolder.resName.setText(info.content);
					showHolder.resTypeIcon.setImageResource(R.drawable.ldentity_curious);
				} else {
					Log.e(TAG, "Comment res no define!");
				}
			}
			showHolder.replyContent.setText(item.content);
		} else if (holder instanceof ArticleHolder) {
		}
	}

	@Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// A row becomes a reply row only when getItemViewType gave commentViewType. Rows are
		// inflated with a null parent, so the root layout params in the XML are not applied.
		return viewType == commentViewType ?
			new AnswerHolder(LayoutInflater.from(context)
				.inflate(R.layout.yf_list_item_comment_reply, null)) :
			new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_none, null));
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// position + 1 <= size is the bounds check. With 3 items, position 3 skips the switch and
		// returns 0.
		if (data != null && data.size() >= position + 1) {
			// resTypes 1, 3, 4, 5, 11 and 15 have a resource branch in bindItemViewHolder. Types 2
			// and 10 also get a reply row but no resource title.
			switch (data.get(position).resType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 10:
				case 11:
				case 15:
					viewType = commentViewType;
					break;
				default:
					viewType = noneViewType;
					break;
			}
		}
		return viewType;
	}

	/**
	 * The constructor looks up each view of a reply row once by id. It passes the bubble area, the
	 * reply button and the avatar to the base adapter's bindClickListener.
	 */
	public class AnswerHolder extends ListViewHolder {
		ImageView resTypeIcon;
		LinearLayout bubbleArea;
		ImageView observerAvatar;
		TextView observerName;
		TextView observerTime;
		TextView replyContent;
		TextView replyMeContent;
		TextView resName;
		TextView replyButton;

		public AnswerHolder(View itemView) {
			super(itemView);
			resTypeIcon = (ImageView) findView(R.id.img_comment_res_type);
			bubbleArea = (LinearLayout) findView(R.id.ll_bubble_area);
			observerAvatar = (ImageView) findView(R.id.img_observer_avator);
			observerName = (TextView) findView(R.id.tv_observer_name);
			observerTime = (TextView) findView(R.id.tv_observer_time);
			replyContent = (TextView) findView(R.id.tv_comment_reply_content);
			replyMeContent = (TextView) findView(R.id.tv_comment_reply_me_content);
			resName = (TextView) findView(R.id.tv_res_name);
			replyButton = (TextView) findView(R.id.tv_comment_reply_btn);

			bindClickListener(bubbleArea);
			bindClickListener(replyButton);
			bindClickListener(observerAvatar);
		}
	}

	/**
	 * Placeholder row for resTypes without a reply layout; tipText is looked up but not set here.
	 */
	public class ArticleHolder extends ListViewHolder {
		private TextView tipText;

		public ArticleHolder(View itemView) {
			super(itemView);
			tipText = (TextView) findView(R.id.tv_item_none_tip);
		}
	}
}
