/*
 * Adapts a list of CommentInfo records into rows that tell the logged-in user who commented on,
 * replied to or answered their content. getItemViewType sorts each row by resType into a known
 * type or an unknown type, and returns 0 when the position holds no data. createItemViewHolder
 * builds a ModelInfoAboutMeItem row only for the known type and an empty placeholder row for
 * anything else. bindItemViewHolder fills a known row with the comment text, quoting the
 * referenced comment if there is one. It also sets the commenter, the relative time, the resource
 * the comment is on and an action line such as "commented on your article".
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelInfoAboutMeItem;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserItem_H004;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class LikeMeAdapter extends BaseListViewAdapter<CommentInfo>
{
	/**
	 * View-type codes returned by getItemViewType. createItemViewHolder compares only against
	 * knowViewType, so unknownViewType and the fallback 0 both get an EmptyHolder.
	 */
	private final int knowViewType = 17238;
	private final int unknownViewType = 17239;
	private String userId = "";
	private UserInfo loginUserInfo;
	/**
	 * Image loader settings: one placeholder drawable for an empty URI, a failure and while
	 * loading, memory and disk caching, exact scaling to RGB_565 bitmaps, and a rounded-corner
	 * displayer with a 360 px radius.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.dm_a).showImageOnFail(R.drawable.dm_a)
			.showImageOnLoading(R.drawable.dm_a).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(360)).build();

	/**
	 * Looks up the user manager plugin and reads the login user's id right away, so a login user
	 * must exist when the adapter is built; a null login user throws a NullPointerException here.
	 */
	public LikeMeAdapter(Context context)
	{
		super(context);
		UserInfoMgr userInfoMgr = (UserInfoMgr) FilmtalentApplication
				.queryPlugin("USER_INFO_MGR");
		loginUserInfo = userInfoMgr.getLoginUserInfo();
		userId = loginUserInfo.userId;
	}

	@Override
	protected void bindItemViewHolder(ListViewHolder holder, CommentInfo data, int position)
	{
		if (null != data && null != holder)
		{
			// Only rows created for knowViewType carry an InfoAboutMeHolder; EmptyHolder rows get
			// no binding.
			if (holder instanceof InfoAboutMeHolder)
			{
				InfoAboutMeHolder infoAboutMeHolder = (InfoAboutMeHolder) holder;
				ModelInfoAboutMeItem modelInfoAboutMeItem = infoAboutMeHolder.item;
				modelInfoAboutMeItem.setInfoType(data.resType);
				CommentInfo refCommentInfo = data.refComment;// 引用的评论
				// Rows are recycled, so any line limit is lifted before the text is bound again.
				modelInfoAboutMeItem.getCommentTv().setMaxLines(Integer.MAX_VALUE);
				if (refCommentInfo != null)
				{
					// When the referenced comment is deleted, it is quoted with an empty author
					// and the "this comment has been deleted" notice in place of its text.
					if (refCommentInfo.isDeleted == 1)
					{ // 引用的评论 已被删除
						modelInfoAboutMeItem.getCommentTv().setQuotedText(data.content, "", "该评论已删除");
					}
					else
					{
						modelInfoAboutMeItem.getCommentTv().setQuotedText(data.content, refCommentInfo.user.nickName,
								refCommentInfo.content);
					}
					modelInfoAboutMeItem.getCommentTv().setEllipsize(TextUtils.TruncateAt.END);
				}
				else
				{
					modelInfoAboutMeItem.getCommentTv().setText(data.content);
				}
				// 设置评论者信息及评论时间
				ModelUserItem_H004 modelUserItem = modelInfoAboutMeItem.getModelUserItem();
				modelUserItem.setData(data.user);
				modelUserItem.setActiveTime(DataTranslateUtil.formatRelativeTime(data.createTime));
				// typeName names the commented resource for the action line. Each case casts
				// data.resource to the class expected for that resType and hands it to the row.
				String typeName = "";
				switch (data.resType)
				{
				case 4:
					typeName = context.getString(R.string.yf_common_film_card);
					RecommendFilmList filmCardInfo = (RecommendFilmList) data.resource;
					modelInfoAboutMeItem.setDataForReplyList(filmCardInfo);
					break;
				case 5:// 快拍
					typeName = context.getString(R.string.yf_common_user_video);
					PublishBundle userVideoInfo = (PublishBundle) data.resource;
					modelInfoAboutMeItem.setDataForReplyList(userVideoInfo);
					break;
				case 15:// 问
					typeName = context.getString(R.string.yf_question);
					CuriousnessInfo curiousnessInfo = (CuriousnessInfo) data.resource;
					modelInfoAboutMeItem.setDataForReplyList(curiousnessInfo);
					break;
				case 11: // 短评
					typeName = context.getString(R.string.yf_common_short_comment);
					ShortCommentDetail shortCommentDetail = (ShortCommentDetail) data.resource;
					// A short comment of type 15 is an answer, so it is labelled "answer" instead
					// of with the short-comment string.
					if (shortCommentDetail.type == 15)
					{ // 回答
						typeName = "回答";
					}
					modelInfoAboutMeItem.setDataForReplyList(shortCommentDetail);
					break;
				case 1:// 文章
					typeName = context.getString(R.string.yf_common_article);
					ArticleInfo articleInfo = (ArticleInfo) data.resource;
					modelInfoAboutMeItem.setDataForReplyList(articleInfo);
					break;
				case 3:// 电影
					typeName = context.getString(R.string.yf_common_film);
					FilmInfo filmInfo = (FilmInfo) data.resource;
					modelInfoAboutMeItem.setDataForReplyList(filmInfo);
					break;

				// resType 2 also lands here: getItemViewType gives it the known row type, but here
				// it gets info type -1 and an empty typeName.
				default:
					modelInfoAboutMeItem.setInfoType(-1);
				}
				// Builds "X了你的Y" ("X-ed your Y"). A reply changes the object to "comment", and
				// resType 15 then sets the verb to "answer" whatever isReply is. For example,
				// resType 15 with isReply 1 gives "回答了你的评论" (answered your comment), and resType 1
				// with isReply 0 gives "comment" plus the article string.
				String action = "评论";
				if (data.isReply == 1)
				{ // 回复
					action = "回复";
					typeName = "评论";
				}
				if (data.resType == 15)
				{ // 回答
					action = "回答";
				}
				modelUserItem.setUserActiveText(action + "了你的" + typeName);

			}
			else if (holder instanceof EmptyHolder)
			{

			}
		}
	}

	@Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		return viewType == knowViewType ? new InfoAboutMeHolder(new ModelInfoAboutMeItem(context))
				: new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_none,
						null));
	}

	/**
	 * Row holder wrapping a ModelInfoAboutMeItem. Its constructor hides the film card's content
	 * view, shows the reply text, and routes clicks on the avatar, the name, the comment, the
	 * reply text and each resource sub-view through the base adapter's bindClickListener.
	 */
	public class InfoAboutMeHolder extends ListViewHolder
	{
		ModelInfoAboutMeItem item;

		public InfoAboutMeHolder(View itemView)
		{
			super(itemView);
			item = (ModelInfoAboutMeItem) itemView;
			item.getFilmCardItem().contentView.setVisibility(View.GONE);
			item.replyText.setVisibility(View.VISIBLE);// 显示出回复
			bindClickListener(item.getModelUserItem().avatarView);
			bindClickListener(item.getModelUserItem().userNameView);
			bindClickListener(item.filmCardItem);
			bindClickListener(item.commentText);
			bindClickListener(item.articleItem);
			bindClickListener(item.shortCommentContainer);
			bindClickListener(item.curiousnessContainer);
			bindClickListener(item.relatedFilmItem);
			bindClickListener(item.replyText);
		}
	}

	/**
	 * Placeholder row for unknown or missing items, inflated from the empty-list layout.
	 */
	public class EmptyHolder extends ListViewHolder
	{
		private TextView tipText;

		public EmptyHolder(View itemView)
		{
			super(itemView);
			tipText = (TextView) findView(R.id.tv_item_none_tip);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		int viewType = 0;// default view for item empty;
		// Only positions inside the current list are classified: position 3 needs a list size of
		// at least 4, otherwise 0 is returned.
		if (data != null && data.size() >= position + 1)
		{
			UiLogger.debug("20", "like me  ref_type :" + data.get(position).resType + ",position = "
					+ position);
			// The known set includes resType 2, which bindItemViewHolder has no case for.
			switch (data.get(position).resType)
			{
			case 4:
			case 5:// 快拍
			case 15:
			case 1:// 文章
			case 2:
			case 3:// 电影
			case 11:
				viewType = knowViewType;
				UiLogger.info("20", "like me  return know");
				break;
			default:
				viewType = unknownViewType;
				UiLogger.info("20", "like me  return unknow");
				break;
			}
		}

		return viewType;
	}

}
