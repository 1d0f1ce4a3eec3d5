/*
 * Turns a user's activity feed of ResourceItem entries into rows built from dynamics models, and
 * turns taps in those rows into navigation or like/save requests. getItemViewType maps each item
 * to a code from 1330 to 1337 and returns it minus DYNAMIC_TYPE_INDEX, or 0 when nothing matches.
 * createItemViewHolder adds the offset back to choose the model class. Each model gets the event
 * callback, the current user and this adapter as its click callback, and is kept for
 * releaseModels. Clicks return through onItemClick to dispatchItemClick, which switches on the
 * code and the tapped view's id.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.IntentLauncher;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Views.Holder.BaseModelHolder;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Empty;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelAnswerQuection;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelFilmReview;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelJoinTopic;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelPaperAirtcle;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelPaperDynamics;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelPaperFilmLib;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelPaperQuection;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.ModelPaperShortViedo;
import com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics.Model_BaseDynamics;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MePageArticleAdapter extends BaseListViewAdapter<ResourceItem> implements BaseModel.ClickCallback
{
	public static final String TAG = "MePageArticleAdapter";
	/**
	 * Used to build the models and to navigate. The video, film card and article taps cast it to
	 * Activity, so they throw a ClassCastException unless the adapter was built with an Activity
	 * context.
	 */
	private Context adapterContext;
	private boolean visible;
	/**
	 * Every non-empty model created by createItemViewHolder, held so that releaseModels can call
	 * unInit on each one.
	 */
	private List<Model_BaseDynamics> models;
	private EventApi eventCallback;
	private UserInfo userProfile;

	public MePageArticleAdapter(Context context)
	{
		super(context);

		adapterContext = context;
		visible = true;
		models = new ArrayList<Model_BaseDynamics>();
	}

	/**
	 * A model receives the callback only when it is created, so this must be set before the list
	 * first builds its rows; later calls do not reach models that already exist.
	 */
	public void setEventCallback(EventApi event)
	{
		eventCallback = event;
	}

	/**
	 * Calls unInit on every model created so far.
	 */
	public void releaseModels(EventApi event)
	{
		for (Model_BaseDynamics model : models)
		{
			model.unInit();
		}
	}

	/**
	 * Sets the visible flag and refreshes the list; hide only clears the flag and does not
	 * refresh.
	 */
	public void show()
	{
		this.visible = true;
		this.notifyDataSetChanged();
	}

	public void hide()
	{
		this.visible = false;
	}

	@Override
	protected void bindItemViewHolder(ListViewHolder holder, ResourceItem data, int position)
	{

		// userProfile is applied to the model again on every bind, so a later setUserInfo reaches
		// models that already exist once notifyDataSetChanged rebinds them.
		if (null != holder && null != data && holder instanceof BaseModelHolder)
		{
			BaseModelHolder molderHodle = (BaseModelHolder) holder;
			if (molderHodle.getModel() instanceof Model_BaseDynamics)
			{
				Model_BaseDynamics mode = (Model_BaseDynamics) molderHodle.getModel();
				mode.setUserInfo(userProfile);
			}
			((BaseModelHolder) holder).bindData(data, position);
		}
	}

	/**
	 * Covers the view types 0 to 8 from getItemViewType: 0 for the empty row and 1 to 8 for the
	 * eight model classes.
	 */
	private final static int VIEW_TYPES = 9;
	// 列表视图类型与动态条目类型之间的偏移
	private final static int DYNAMIC_TYPE_INDEX = 1329;

	@Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{

		// Restores the dynamics code. View type 7 becomes 1336 (short video). View type 0 becomes
		// 1329, which matches no case and gives a Model_Empty row.
		int type = viewType + DYNAMIC_TYPE_INDEX;
		Model_BaseDynamics mode = null;
		switch (type)
		{
		case 1335:
			mode = new ModelPaperDynamics(adapterContext);
			break;
		case 1336:
			mode = new ModelPaperShortViedo(adapterContext);
			break;
		case 1334:
			mode = new ModelPaperQuection(adapterContext);
			break;
		case 1330:
			mode = new ModelAnswerQuection(adapterContext);
			break;
		case 1333:
			mode = new ModelPaperFilmLib(adapterContext);
			break;
		case 1332:
			mode = new ModelJoinTopic(adapterContext);
			break;
		case 1337:
			mode = new ModelPaperAirtcle(adapterContext);
			break;
		case 1331:
			mode = new ModelFilmReview(adapterContext);
			break;
		}
		BaseModelHolder holder;
		// Empty rows are not registered for events, get no click callback and are not added to
		// models.
		if (null == mode)
		{
			Model_Empty empty = new Model_Empty(adapterContext);
			holder = new BaseModelHolder(empty, empty);
		}
		else
		{
			mode.registerEvents(eventCallback);
			mode.setUserInfo(userProfile);
			mode.setClickCallback(this);
			models.add(mode);
			holder = new BaseModelHolder(mode, mode);
		}
		return holder;
	}

	@Override
	public void onItemClick(BaseData ItemData, int type, View view, Object userData)
	{
		dispatchItemClick(view, (ResourceItem) ItemData, type, userData);
	}

	private void dispatchItemClick(View view, ResourceItem data, int type, Object userData)
	{
		// The item's did is passed as the position argument of the like/save requests and as the
		// last argument of the for-result launches.
		long pos = data.did;
		// The cases use the 1330–1337 codes from createItemViewHolder. The like and save calls
		// pass the resource-type numbers that LikeMeAdapter switches on (1 article, 3 film, 4 film
		// card, 5 user video, 11 short comment, 15 question), and 2 for a film comment.
		switch (type)
		{
		case 1336:
		{
			PublishBundle userVideoInfo = (PublishBundle) data.getBaseData();
			if (null != userVideoInfo)
			{
				// Video rows: both video area ids and the comment count open the video for result
				// with request code 800.
				switch (view.getId())
				{
				case R.id.mode_w003:
				case R.id.mode_f006:
					IntentLauncher.openUserVideoForResult((Activity) adapterContext, userVideoInfo.id, 800,
							data.did);
					break;
				case R.id.ymicl_ck_like:
					CheckBox cb = (CheckBox) view;
					toggleLike(userVideoInfo, cb, userVideoInfo.id, 5,
							pos);
					break;
				case R.id.ymicl_tv_comment_count:
					IntentLauncher.openUserVideoForResult((Activity) adapterContext, userVideoInfo.id, 800,
							data.did);
					break;
				}
			}
		}
			break;
		case 1334:
		{
			CuriousnessInfo curiousnessInfo = (CuriousnessInfo) data.getBaseData();
			if (null != curiousnessInfo)
			{
				switch (view.getId())
				{
				case R.id.mode_w013:
				case R.id.ymicl_tv_comment_count:
				case R.id.ymqaai_count_tv:
					IntentLauncher.openCuriousnessDetail(adapterContext, curiousnessInfo.id,
							curiousnessInfo.title, curiousnessInfo.source);
					break;

				// On question rows, the film link opens the attached film and the save box toggles
				// the film's saved state; both do nothing when the question has no film.
				case R.id.mode_u011:
				case R.id.ymirf_save:
				{
					FilmInfo fInfo = (FilmInfo) curiousnessInfo.film;
					if (null != fInfo)
					{
						if (view.getId() == R.id.mode_u011)
						{
							IntentLauncher.openFilmDetail(adapterContext, fInfo.fid);
						}
						if (view.getId() == R.id.ymirf_save)
						{
							CheckBox saveBox = (CheckBox) view;
							toggleSave(fInfo, saveBox, "" + fInfo.fid, 3, pos);
						}
					}
				}
					break;
				case R.id.ymicl_ck_like:
				{
					CheckBox checkBox = (CheckBox) view;
					toggleLike(curiousnessInfo, checkBox, curiousnessInfo.id,
							15, pos);
					break;
				}
				}
			}
		}
			break;
		case 1330:
		case 1332:
		case 1335:
		{
			ShortCommentDetail shortCommentDetail = (ShortCommentDetail) data.getBaseData();
			if (null != shortCommentDetail)
			{
				TopicInfo topicInfo = null;
				CuriousnessInfo cursInfo = null;
				FilmInfo filmInfo = null;
				// Only one context is taken, checked in this order: topic, then question, then the
				// first user work if its resource is a film. The cases below do nothing when the
				// context they need is null.
				if (shortCommentDetail.extra instanceof TopicInfo)
				{
					topicInfo = (TopicInfo) shortCommentDetail.extra;
				}
				else if (shortCommentDetail.extra instanceof CuriousnessInfo)
				{
					cursInfo = (CuriousnessInfo) shortCommentDetail.extra;
				}
				else if (null != shortCommentDetail.userWorks && shortCommentDetail.userWorks.size() > 0)
				{
					UserWork resInfo = shortCommentDetail.userWorks.get(0);
					if (null != resInfo.resource && resInfo.resource instanceof FilmInfo)
					{
						filmInfo = (FilmInfo) resInfo.resource;
					}
				}
				switch (view.getId())
				{
				case R.id.ymicl_ck_like:
					CheckBox cb = (CheckBox) view;
					toggleLike(shortCommentDetail, cb, shortCommentDetail.id,
							11, pos);
					break;
				case R.id.mode_w020:
				case R.id.mode_w013:
				{
					if (null != cursInfo)
					{
						IntentLauncher.openCuriousnessDetail(adapterContext, cursInfo.id, cursInfo.title,
								cursInfo.source);
					}
				}
					break;
				case R.id.mode_f005:
					if (null != topicInfo)
					{
						IntentLauncher.openTopicDetail(adapterContext, topicInfo.topicId);
					}
					break;
				case R.id.mode_x007:
				{
					// The film id for this view is read from its tag, which must be an Integer.
					Object tagObje = view.getTag();
					if (null != tagObje)
					{
						IntentLauncher.openFilmDetail(adapterContext, (Integer) tagObje);
					}
				}
					break;
				// The comment count opens the topic, else the question, else the short comment's
				// own detail when it is tied to a film. With none of the three, nothing opens.
				case R.id.ymicl_tv_comment_count:
					if (null != topicInfo)
					{
						IntentLauncher.openTopicDetail(adapterContext, topicInfo.topicId);
					}
					else if (null != cursInfo)
					{
						IntentLauncher.openCuriousnessDetail(adapterContext, cursInfo.id, cursInfo.title,
								cursInfo.source);
					}
					else if (null != filmInfo)
					{
						IntentLauncher.openShortCommentDetail(adapterContext, shortCommentDetail.id);
					}
					break;

				case R.id.mode_u011:
				case R.id.ymirf_save:
				{
					if (null != filmInfo)
					{
						if (view.getId() == R.id.mode_u011)
						{
							IntentLauncher.openFilmDetail(adapterContext, filmInfo.fid);
						}
						if (view.getId() == R.id.ymirf_save)
						{
							CheckBox saveBox = (CheckBox) view;
							toggleSave(filmInfo, saveBox, "" + filmInfo.fid, 3,
									pos);
						}
					}
				}
					break;
				case R.id.mode_w019:
					// 回答详情
					if (1330 == type)
					{
						Intent intent = new Intent(
								"com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
						intent.putExtra("discuss_id", shortCommentDetail.id);
						Router.getInstance().startIntercepted(adapterContext, intent);
					}
					else
					{
						Intent intent = new Intent(
								"com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
						intent.putExtra("scid", shortCommentDetail.id);
						intent.putExtra("short_comment_detail_actitle_title_name",
								"评论详情");
						Router.getInstance().startIntercepted(adapterContext, intent);
					}
					break;

				}
			}
		}
			break;
		case 1331:
		{
			CommentInfo commentInfo = (CommentInfo) data.getBaseData();
			if (null != commentInfo)
			{
				FilmInfo fInfo;
				switch (view.getId())
				{
				case R.id.ymicl_ck_like:
				{
					CheckBox cb = (CheckBox) view;
					toggleLike(commentInfo, cb, commentInfo.id, 2, pos);
				}
					break;
				case R.id.mode_w019:
				case R.id.mode_u011:
				case R.id.ymirf_save:
				{
					// For film comments, mode_w019 and mode_u011 both open the film, and only the
					// save box toggles. A comment not on a film ignores these taps.
					if (commentInfo.resource instanceof FilmInfo)
					{
						fInfo = (FilmInfo) commentInfo.resource;
						if (view.getId() == R.id.ymirf_save)
						{
							CheckBox saveBox = (CheckBox) view;
							toggleSave(fInfo, saveBox, "" + fInfo.fid, 3, pos);
						}
						else
						{
							IntentLauncher.openFilmDetail(adapterContext, fInfo.fid);
						}
					}
				}
					break;
				case R.id.ymicl_tv_comment_count:
				{
					if (commentInfo.resource instanceof FilmInfo)
					{
						// Opening the comment thread needs a logged-in user. The film detail is
						// asked to open the comment with this id (open_opt 1), and gets the
						// profile's nickname when a profile is set.
						if (LoginChecker.checkLogin(adapterContext))
						{
							fInfo = (FilmInfo) commentInfo.resource;
							Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
							intent.putExtra("filmid", fInfo.fid);
							intent.putExtra("open_opt", 1);
							intent.putExtra("open_comment_id", commentInfo.id);
							if (null != userProfile)
							{
								intent.putExtra("open_comment_user_name", userProfile.nickName);
							}
							Router.getInstance().startIntercepted(adapterContext, intent);
						}

					}
				}
					break;
				}
			}
		}
			break;
		case 1333:
		{
			RecommendFilmList filmCardInfo = (RecommendFilmList) data.getBaseData();
			if (null != filmCardInfo)
			{
				switch (view.getId())
				{
				// Film card rows: the card container and the comment count both open the card for
				// result. The like passes the card's id turned into a string.
				case R.id.rv_container:
				case R.id.ymicl_tv_comment_count:
					IntentLauncher.openFilmCardForResult((Activity) adapterContext, filmCardInfo.id, 800,
							data.did);
					break;
				case R.id.ymicl_ck_like:
				{
					CheckBox checkBox = (CheckBox) view;
					toggleLike(filmCardInfo, checkBox, filmCardInfo.id + "",
							4, pos);
					break;
				}
				}
			}
		}
			break;
		case 1337:
		{
			ArticleInfo articleInfo = (ArticleInfo) data.getBaseData();
			if (null != articleInfo)
			{
				switch (view.getId())
				{
				case R.id.ymicl_ck_like:
					CheckBox cb = (CheckBox) view;
					toggleLike(articleInfo, cb, articleInfo.id, 1, pos);
					break;
				// Article rows: the article area and the comment count open the article for
				// result.
				case R.id.mode_u006:
				case R.id.ymicl_tv_comment_count:
					IntentLauncher.openArticleForResult((Activity) adapterContext, articleInfo.id, 800,
							data.did);
					break;
				}

			}
		}
			break;
		}
	}

	/**
	 * Sends the like request with the box's current checked state. A result of 0 inverts the box,
	 * and any other result disables it.
	 */
	public void toggleLike(BaseData baseData, CheckBox checkBox, String id, int type, long pos)
	{
		int requestState = BusiDataCache.requestCheckState(adapterContext, baseData,
				checkBox.isChecked(), id, type, pos);
		if (requestState == 0)
		{
			checkBox.setChecked(checkBox.isChecked() ? false : true);

		}
		else
		{
			checkBox.setEnabled(false);
		}
	}

	/**
	 * Works like toggleLike but goes through requestCheckStateById; it is used for film saves with
	 * type 3.
	 */
	private void toggleSave(BaseData baseData, CheckBox checkBox, String id, int type, long pos)
	{
		int requestState = BusiDataCache.requestCheckStateById(adapterContext, baseData,
				checkBox.isChecked(), id, type, pos);
		if (requestState == 0)
		{
			checkBox.setChecked(checkBox.isChecked() ? false : true);

		}
		else
		{
			checkBox.setEnabled(false);
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPES;
	}

	@Override
	public int getItemViewType(int position)
	{
		// res stays 0 when data is null (activity stays -1) or no case matches, and 0 gives the
		// empty row.
		int res = 0;
		int type = -1;
		int activity = -1;
		ResourceItem data = (ResourceItem) getItem(position);
		if (null != data)
		{
			type = data.getType();
			activity = data.getActivityType();
		}
		switch (activity)
		{
		// Activity 1 only maps to 1331 when it is a type-2 item whose comment has refType 3 (on a film).
		case 1:
			if (type == 2)
			{
				CommentInfo commentInfo = (CommentInfo) data.getBaseData();
				if (null != commentInfo)
				{
					switch (commentInfo.refType)
					{
					case 3:
						res = 1331;
						break;
					}
				}
			}
			break;
		// Activity 7 chooses by item type: 1 article, 4 film card, 5 short video, 15 question. Any
		// other type stays 0.
		case 7:
			switch (type)
			{
			case 1:
				res = 1337;
				break;
			case 4:
				res = 1333;
				break;
			case 5:
				res = 1336;
				break;
			case 15:
				res = 1334;
				break;
			}
			break;
		// Activity 9 needs ShortCommentDetail data and chooses by its type: 0 plain dynamics, 10
		// topic join, 15 answer.
		case 9:
			if (data.getBaseData() instanceof ShortCommentDetail)
			{
				ShortCommentDetail shortInfo = (ShortCommentDetail) data.getBaseData();
				switch (shortInfo.type)
				{
				case 0:
					res = 1335;
					break;
				case 10:
					res = 1332;
					break;
				case 15:
					res = 1330;
					break;
				}
			}
			break;
		}

		// Codes are returned as 1 to 8 so they fit within VIEW_TYPES: 1337 becomes 8 and 1330
		// becomes 1.
		if (res > DYNAMIC_TYPE_INDEX)
		{
			res = res - DYNAMIC_TYPE_INDEX;
		}
		return res;
	}

	@Override
	public void setData(List<ResourceItem> data)
	{
		super.setData(data);
	}

	/**
	 * Stores the profile and rebinds all rows, so models that already exist get it through
	 * bindItemViewHolder; createItemViewHolder passes it to new models.
	 */
	public void setUserInfo(UserInfo userInfo)
	{
		userProfile = userInfo;
		notifyDataSetChanged();
	}
}
