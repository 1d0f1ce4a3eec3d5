/*
 * Shows a film's details when it has no playable source: cover, title, scores, a date, area and
 * tag line, a description, and buttons for share, comment, like, collect, want-to-see and
 * already-seen. bindFilmInfo fills the static fields and sends a count request. Taps on the want
 * and seen buttons pass a login check and send an update request. Replies return through
 * EventNotify, which acts only on events whose busiId matches the id stored when the matching
 * request was sent. Share, comment, like and collect taps go to the ActionCallback, and the host
 * sets like and collect state back through the setters.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.ResViewState;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.TextView.RoundBorderTextview;
import com.welnolio.unitevideo.UI.Views.TextView.ShowMoreTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelUsedWhenNoPlaySource extends FrameLayout implements View.OnClickListener,
		EventListener {

	private ShowMoreTextView descText;
	private ImageView coverImage;
	private TextView titleText;
	private TextView doubanScoreText;
	private TextView imdbScoreText;
	private View doubanLayout;
	private View imdbLayout;
	private TextView extraInfoText;
	private View introTitleView;
	private TextView commentCountText;
	private TextView likeCountText;
	private ImageView likeIcon;
	private RoundBorderTextview wannaWatchButton;
	private RoundBorderTextview alreadyWatchButton;
	private RoundBorderTextview collectButton;
	/**
	 * Button text colours: normalTextColor when a state is off, highlightTextColor when it is on.
	 */
	private int normalTextColor;
	private int highlightTextColor;
	private ActionCallback callback;

	private EventApi eventManager;
	private EngineApi engineManager;

	/**
	 * Ids of the latest query, count and update requests, each replaced from nextBusiId when a new
	 * request is built. They are -1 until the first request, and EventNotify ignores replies
	 * carrying any other id, so only the newest reply of each kind is applied.
	 */
	private int queryBusiId = -1;
	private int countBusiId = -1;

	private int updateBusiId = -1;

	/**
	 * Set only by bindFilmInfo with a non-null value; the want and seen taps and requestCounts do
	 * nothing while it is null.
	 */
	private FilmInfo filmInfo;

	private boolean collected = false;
	private boolean liked = false;
	private int collectCount = 0;

	/**
	 * Counts shown on the want and seen buttons. Count replies overwrite them, update replies move
	 * them by one, and state replies raise them to at least 1 when the user has marked the film.
	 */
	private int wannaWatchCount;
	private int alreadyWatchCount;
	private boolean alreadyWatched = false;
	private boolean wannaWatch = false;

	/**
	 * Receives the taps this panel does not handle itself; each call is skipped while no callback
	 * is set.
	 */
	public interface ActionCallback {
		void onShareClick();

		void onCommentClick();

		void onLikeClick();

		void onCollectClick();
	}

	public void setCallback(ActionCallback mCallback) {
		callback = mCallback;
	}

	public PanelUsedWhenNoPlaySource(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The two shorter constructors delegate to this one, so registration and inflation run
		// once per instance.
		initViews(context, attrs);
	}

	public PanelUsedWhenNoPlaySource(Context context) {
		this(context, null);
	}

	public PanelUsedWhenNoPlaySource(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context ctx, AttributeSet attrs) {
		eventManager = (EventApi) FilmtalentApplication
				.queryPlugin("EVENT_MGR");
		engineManager = (EngineApi) FilmtalentApplication
				.queryPlugin("ENGINE_MGR");

		// These registrations stay in place until unregisterEvents is called.
		eventManager.registerEvent(3112, this);
		eventManager.registerEvent(3114, this);
		eventManager.registerEvent(3110, this);
		eventManager.registerEvent(3111, this);

		normalTextColor = Color.parseColor("#242424");
		highlightTextColor = Color.parseColor("#E61616");
		// Inflation must come before the findViewById calls below, which look up children of the
		// layout added to this frame.
		View.inflate(ctx, R.layout.view_panel_no_play_source, this);
		wannaWatchButton = (RoundBorderTextview) findViewById(R.id.btn_wanna_watch);
		alreadyWatchButton = (RoundBorderTextview) findViewById(R.id.btn_already_watch);
		descText = (ShowMoreTextView) findViewById(R.id.showmoreText);
		coverImage = (ImageView) findViewById(R.id.cover);
		titleText = (TextView) findViewById(R.id.tittle);
		doubanScoreText = (TextView) findViewById(R.id.tv_score_douban);
		imdbScoreText = (TextView) findViewById(R.id.tv_score_imbd);
		doubanLayout = findViewById(R.id.tv_douban);
		imdbLayout = findViewById(R.id.tv_imbd);
		extraInfoText = (TextView) findViewById(R.id.tv_extra_info);
		introTitleView = findViewById(R.id.title_intro);
		commentCountText = (TextView) findViewById(R.id.textView);
		likeCountText = (TextView) findViewById(R.id.textView2);
		likeIcon = (ImageView) findViewById(R.id.iv_like);
		collectButton = (RoundBorderTextview) findViewById(R.id.btn_collect);
		bindClickListeners();
	}

	private void bindClickListeners() {
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.area_share).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		findViewById(R.id.iv_like).setOnClickListener(this);
		likeCountText.setOnClickListener(this);
		findViewById(R.id.like_click_area).setOnClickListener(this);
		findViewById(R.id.comment_click_area).setOnClickListener(this);
		collectButton.setOnClickListener(this);
		wannaWatchButton.setOnClickListener(this);
		alreadyWatchButton.setOnClickListener(this);

	}

	@Override
	public void EventNotify(int eventType, EventParams params) {
		// 3112 replies belong to the state query, 3114 and 3115 to the count request, and 3110 and
		// 3111 to the update request; an event is acted on only when its busiId matches the stored
		// id of that request.
		if (3112 == eventType
				&& params.busiId == queryBusiId) {
			handleResStateMapEvent(params);
		} else if (3114 == eventType
				&& params.busiId == countBusiId) {
			// Each count reply also starts a state query for the same film; its reply comes back
			// as 3112 carrying the new queryBusiId.
			requestResState(3, "" + filmInfo.fid);
			handleCountEvent(params);
		}  else if (3115 == eventType
				&& params.busiId == countBusiId) {
			requestResState(3, "" + filmInfo.fid);
		} else if (3110 == eventType
				&& params.busiId == updateBusiId) {
			handleResStateEvent(params);
		}  else if (3111 == eventType
				&& params.busiId == updateBusiId) {
			// An update failure shows the error code from arg1 and leaves the counts and colours
			// unchanged.
			UiHelper.showErrorCode(
					getContext(), params.arg1);
		}
	}
	
	private void handleResStateEvent(EventParams params) {
		ResViewState state = (ResViewState) params.obj;
		if (state != null) {
			// fixType is tested as a bit set with want-to-see checked first, so when bits 1 and 2
			// are both set only the want branch runs. An optType of 1 adds one to the count; any
			// other value subtracts one but never goes below zero, so a count of 0 stays 0.
			if ((state.fixType & 1) == 1) {
				if(state.optType == 1)
					wannaWatchCount ++;
				else if(wannaWatchCount > 0)
					wannaWatchCount --;
				updateWannaWatchText(wannaWatchCount);
				updateAlreadyWatchText(alreadyWatchCount);
				// The highlight follows the flag returned in the reply, while the count text
				// follows optType.
				wannaWatch = state.wantToSee;
				refreshWannaWatchColor();
			} else if ((state.fixType & 2) == 2) {
				if(state.optType == 1)
					alreadyWatchCount ++;
				else if(alreadyWatchCount > 0)
					alreadyWatchCount --;
				updateWannaWatchText(wannaWatchCount);
				updateAlreadyWatchText(alreadyWatchCount);
				alreadyWatched = state.viewed;
				// The seen highlight likewise takes its value from the reply's viewed flag.
				refreshAlreadyWatchColor();
			}
		}
	}
	
	private void handleResStateMapEvent(EventParams params) {
		if (filmInfo != null) {
			// The reply object is cast unchecked to a map of id strings to ResViewState.
			Map<String, ResViewState> maps = (Map<String, ResViewState>) params.obj;
			if (maps != null) {
				// The map is keyed by the film id as a decimal string, the same form sent in
				// res_ids.
				ResViewState state = maps.get("" + filmInfo.fid);
				if (state != null) {
					if (state.wantToSee) {
						// A film the user has marked shows a count of at least 1. For example, a
						// count reply of 0 followed by wantToSee true displays 1, while a count
						// already above zero is kept.
						if (wannaWatchCount <= 0)
							wannaWatchCount = 1;
					}
					wannaWatch = state.wantToSee;
					if (state.viewed) {
						if (alreadyWatchCount <= 0)
							alreadyWatchCount = 1;
					}
					alreadyWatched = state.viewed;
					refreshWannaWatchColor();
					refreshAlreadyWatchColor();
					updateWannaWatchText(wannaWatchCount);
					updateAlreadyWatchText(alreadyWatchCount);
				}
			}
		}
	}

	private void handleCountEvent(EventParams params) {
		//params.arg1, params.arg2分别是想看和已看的数量，设置到对应的文字即可
		wannaWatchCount = params.arg1;
		alreadyWatchCount = params.arg2;
		updateWannaWatchText(wannaWatchCount);
		updateAlreadyWatchText(alreadyWatchCount);
	}

	/**
	 * Removes only the four events registered in initViews.
	 */
	public void unregisterEvents() {
		eventManager.unregisterEvent(3112,
				this);
		eventManager.unregisterEvent(3114, this);
		eventManager.unregisterEvent(3110, this);
		eventManager.unregisterEvent(3111, this);
	}

	/**
	 * Asks again for counts of the bound film; the reply updates the button labels through
	 * EventNotify.
	 */
	public void requestCounts() {
		if (filmInfo != null) {
			requestResCount(3, "" + filmInfo.fid);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
        case R.id.btn_collect:
            if(callback != null)
            	callback.onCollectClick();
            break;
        case R.id.area_share:
        case R.id.btn_share:
        	if(callback != null)
            	callback.onShareClick();
            break;
        case R.id.iv_comment:
        case R.id.textView:
        case R.id.comment_click_area:
        	if(callback != null)
            	callback.onCommentClick();
        	break;
        case R.id.iv_like:
        case R.id.textView2:
        case R.id.like_click_area:
        	if(callback != null)
            	callback.onLikeClick();
            break;
        case R.id.btn_wanna_watch:
        	// A tap toggles want-to-see: if it is already set, the request carries optType 2 and
        	// wanttosee false, otherwise optType 1 and true. The current alreadyWatched flag is
        	// sent unchanged, and local state changes only when the 3110 reply arrives.
        	if(filmInfo == null) 
        		break;
        	if(!LoginChecker.checkLogin(getContext()))
        		break;
         	if(wannaWatch)
         		sendUpdateStatus(3, "" + filmInfo.fid, alreadyWatched, false,
 						1, 
 						2, 
 						1);
         	else 
         		sendUpdateStatus(3, "" + filmInfo.fid, alreadyWatched, true,
 						1, 
 						1, 
 						1);
            break;
        case R.id.btn_already_watch:
        	if(filmInfo == null) break;
        	if(!LoginChecker.checkLogin(getContext()))
        		break;
        	// The same toggle for already-seen, with fixType and targetType 2 and the current
        	// wannaWatch flag sent unchanged.
        	if(alreadyWatched)
         		sendUpdateStatus(3, "" + filmInfo.fid, false, wannaWatch,
 						2, 
 						2, 
 						2);
         	else 
         		sendUpdateStatus(3, "" + filmInfo.fid, true, wannaWatch,
 						2, 
 						1, 
 						2);
            break;
        }
	}

	public boolean getLikeStatus() {
		return liked;
	}

	/**
	 * The panel never changes liked on its own, so the host must call this after handling
	 * onLikeClick for the icon to change.
	 */
	public void setLikeStatus(boolean liked) {
		this.liked = liked;
		refreshLikeIcon();
	}

	public boolean getCollectStatus() {
		return collected;
	}

	/**
	 * Like the like state, collected changes only through this setter, which also recolours the
	 * collect button.
	 */
	public void setCollectStatus(boolean collected) {
		this.collected = collected;
		refreshCollectColor();
	}

	public void setCollectCnt(int collectCnt) {
		this.collectCount = collectCnt;
		updateCollectText(collectCount);
	}

	/**
	 * A count of zero or less shows an empty label instead of 0.
	 */
	public void setCommentCounts(int commentCounts) {
		if (commentCounts <= 0)
			commentCountText.setText("");
		else
			commentCountText
					.setText(DataTranslateUtil.formatCount(commentCounts));
	}

	public void setLikesCounts(int likesCounts) {
		if (likesCounts <= 0)
			likeCountText.setText("");
		else
			likeCountText.setText(DataTranslateUtil.formatCount(likesCounts));
	}

	/**
	 * A null argument is ignored and the previously bound film stays.
	 */
	public void bindFilmInfo(FilmInfo filmInfo) {
		if (filmInfo != null) {
			this.filmInfo = filmInfo;
			collectCount = filmInfo.collect_cnt;
			updateCollectText(collectCount);

			if (filmInfo.comment_cnt <= 0)
				commentCountText.setText("");
			else
				commentCountText.setText(
						DataTranslateUtil.formatCount(filmInfo.comment_cnt));
			if (filmInfo.like_cnt <= 0)
				likeCountText.setText("");
			else
				likeCountText.setText(DataTranslateUtil
						.formatCount(filmInfo.like_cnt));

			// Scores are rounded to one decimal: 7.86 gives round(78.6) = 79, then 7.9. A score
			// that rounds to 0, such as 0.04, is hidden.
			float pingfen = Math
					.round(filmInfo.pingfen * 10.0) / 10f; // 保留一位小数
			float imbdScore = Math.round(filmInfo.imdb_rating * 10.0) / 10f; // 保留一位小数
			if (pingfen <= 0) {
				doubanScoreText.setVisibility(View.GONE);
				doubanLayout.setVisibility(View.GONE);
			} else {
				doubanScoreText.setVisibility(View.VISIBLE);
				doubanLayout.setVisibility(View.VISIBLE);
				doubanScoreText.setText(pingfen + "");
			}

			if (imbdScore <= 0) {
				imdbScoreText.setVisibility(View.GONE);
				imdbLayout.setVisibility(View.GONE);
			} else {
				imdbScoreText.setVisibility(View.VISIBLE);
				imdbLayout.setVisibility(View.VISIBLE);
				imdbScoreText.setText(imbdScore + "");
			}

			// With neither score, the IMDb text view is shown with a no-score label at size 13
			// while imdbLayout stays GONE. Otherwise the size is set back to 24, so a panel bound
			// again does not keep the small size.
			if (pingfen <= 0 && imbdScore <= 0) {
				imdbScoreText.setVisibility(View.VISIBLE);
				imdbScoreText.setText("暂无评分");
				imdbScoreText.setTextSize(13);
			} else {
				imdbScoreText.setTextSize(24);
			}

			titleText.setText(filmInfo.short_title);

			if (TextUtils.isEmpty(filmInfo.desc)) {
				introTitleView.setVisibility(View.GONE);
				descText.setVisibility(View.GONE);
			} else {
				introTitleView.setVisibility(View.VISIBLE);
				descText.setVisibility(View.VISIBLE);
				descText.setText(filmInfo.desc);
			}

			// filmInfo.simpleImage must be non-null here, or this line throws.
			ImageLoader.getInstance().displayImage(
					filmInfo.simpleImage.img_3_4, coverImage);

			StringBuilder sb = new StringBuilder();

			// A pubdate of 0 leaves out the date segment.
			if (filmInfo.pubdate != 0) {
				String releaseDate = DateFormatUtil
						.formatChineseDate(filmInfo.pubdate);
				sb.append(releaseDate);
				sb.append(" / ");
			}

			// filmInfo.area must be non-null; only its first entry is shown.
			if (filmInfo.area.size() > 0) {
				String location = filmInfo.area.get(0);
				sb.append(location);
				sb.append(" / ");
			}

			// Only indices 0 to 2 are considered and blank tags among them are skipped, so fewer
			// than three may appear; each kept tag is followed by " · ".
			for (int i = 0; i < filmInfo.tag.size(); i++) {
				if (i <= 2) { // 仅显示3个标签
					String tag = filmInfo.tag.get(i);
					if (tag.trim().length() > 0) {
						sb.append(tag);
						sb.append(" ");
						sb.append("·");
						sb.append(" ");
					}
				}
			}

			// Every non-empty result ends in a three-character separator, and this removes its
			// first two characters and keeps the final space. For example, "A · B · " becomes "A ·
			// B ", and "China / " becomes "China ".
			if (sb.length() > 0) {
				sb.delete(sb.length() - 3, sb.length() - 1);
			}

			extraInfoText.setText(sb.toString());

			// Each bind asks for fresh counts, and the reply chain in EventNotify then also
			// queries the want and seen state.
			requestResCount(3, "" + this.filmInfo.fid);
		}
	}
	
	private void updateWannaWatchText(int count) {
		if(wannaWatchButton != null)
        {
        	// Zero or less shows the bare label; otherwise the label is followed by a space and
        	// the formatted count.
        	if(count <= 0)
        		wannaWatchButton.setText("想看");
        	else
        		wannaWatchButton.setText("想看 " + DataTranslateUtil.formatCount(count));
        }
	}
	
	private void updateAlreadyWatchText(int count) {
		if(alreadyWatchButton != null)
        {
         	if(count <= 0)
         		alreadyWatchButton.setText("已看");
         	else
         		alreadyWatchButton.setText("已看 " + DataTranslateUtil.formatCount(count));
        }
	}

	@SuppressLint("all") private void updateCollectText(int count) {
		// The same labelling rule as the want and seen buttons: the bare label for zero or less,
		// otherwise the label plus the formatted count.
		if (count <= 0)
			collectButton.setText("收藏");
		else
			collectButton.setText("收藏 "
					+ DataTranslateUtil.formatCount(count));
	}

	private void refreshLikeIcon() {
		if (likeIcon != null) {
			likeIcon.setImageResource(liked ? R.drawable.panel_like_active
					: R.drawable.panel_like);
		}
	}

	private void refreshCollectColor() {
		if (collectButton != null) {
			if (collected)
				collectButton.setTextColor(highlightTextColor);
			else
				collectButton.setTextColor(normalTextColor);
		}
	}
	
	private void refreshWannaWatchColor() {
		if (wannaWatchButton != null) {
			if (wannaWatch)
				wannaWatchButton.setTextColor(highlightTextColor);
			else
				wannaWatchButton.setTextColor(normalTextColor);
		}
	}
	
	private void refreshAlreadyWatchColor() {
		if (alreadyWatchButton != null) {
			if (alreadyWatched)
				alreadyWatchButton.setTextColor(highlightTextColor);
			else
				alreadyWatchButton.setTextColor(normalTextColor);
		}
	}

	private void requestResState(int res_type, String id) {
		// queryBusiId is overwritten before sending, so a reply to any earlier query is ignored
		// from now on.
		queryBusiId = engineManager.nextBusiId();
		JSONObject[] arrayJsonObject;
		try {
			JSONArray ids = new JSONArray();
			// res_ids is a JSON array holding the single id.
			ids.put(id);
			arrayJsonObject = BusiProtocol.newBusiPacket(queryBusiId,
					1831);
			arrayJsonObject[1].put("res_type", res_type);
			arrayJsonObject[1].put("res_ids", ids);
			engineManager.startBusi(arrayJsonObject[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestResCount(int res_type, String id) {
		// Sends a single res_id string rather than an array, and replaces countBusiId so that only
		// this reply updates the counts.
		countBusiId = engineManager.nextBusiId();
		JSONObject[] arrayJsonObject;
		try {
			arrayJsonObject = BusiProtocol.newBusiPacket(countBusiId,
					1832);
			arrayJsonObject[1].put("res_type", res_type);
			arrayJsonObject[1].put("res_id", id);
			engineManager.startBusi(arrayJsonObject[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// fixType: 1 want to see, 2 viewed; optType: 1 add, 2 remove
	private void sendUpdateStatus(int res_type, String id, 
			boolean viewed, boolean wanttosee, int fixType, int optType, int targetType) {
		// Each update replaces updateBusiId, so only the latest tap's success or error is handled;
		// local flags and counts stay as they are until the reply arrives.
		updateBusiId = engineManager.nextBusiId();
		JSONObject[] arrayJsonObject;
		try {
			arrayJsonObject = BusiProtocol.newBusiPacket(updateBusiId,
					1830);
			arrayJsonObject[1].put("res_type", res_type);
			arrayJsonObject[1].put("res_id", id);
			arrayJsonObject[1].put("viewed", viewed);
			arrayJsonObject[1].put("wanttosee", wanttosee);
			arrayJsonObject[1].put("fix_type", fixType);
			arrayJsonObject[1].put("opt_type", optType);
			arrayJsonObject[1].put("SET_TARGET_TYPE", targetType);
			engineManager.startBusi(arrayJsonObject[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
