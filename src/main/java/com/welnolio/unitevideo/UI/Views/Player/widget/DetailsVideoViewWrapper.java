/*
 * Drives the video area of a film details page. It shows a cover, a play icon, clip title and
 * duration, a partner name, and two want-to-see / viewed toggles. A DetailsVideoController2 is
 * created on the first feature or clip play and is handed to the presenter. Partner files and
 * third-party files instead open other activities through the Router. The toggle marks go through
 * engine business requests (1831 query, 1830 update). Their replies come back as events and are
 * matched to the latest request id. The host sets play parameters, then the film info and the
 * video groups; the first refreshPlayInfo call may start playback automatically.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.Video.PartnerFile;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.ResViewState;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.OnLocalIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.controller.DetailsVideoController2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片详情页的播放View
 */
public class DetailsVideoViewWrapper extends SwitchScreenVideoViewWrapper implements View.OnClickListener, EventListener{
	/**
	 * Kept by initView and used for strings, toasts, login checks and for building the controller.
	 */
	private Context context;
	/**
	 * Stays null until startPlay creates it for a TYPE_FEATURE play; isPlayerReady also treats a
	 * released controller as absent.
	 */
	private DetailsVideoController2 player;
	/**
	 * Uses a theme-colour placeholder for empty, failed and loading covers, caches in memory and
	 * on disk, and decodes as RGB_565 to halve bitmap memory.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Fired when the open-all-clips text is tapped, if a callback was set through setCallback.
	 */
	public interface OpenAllClipsListener {
		public void onOpenAllClips();
	}
	private OpenAllClipsListener openAllClipsCallback;
	
	/**
	 * Told the play type and new local index after the controller switches videos and the cover
	 * views have been refreshed.
	 */
	protected LocalIndexChangeListener switchIdxCallback;
	private FilmVideoGroup featureVideo;
	private FilmVideoGroup movieclipsVideo;
	/**
	 * These two lists are forwarded to the controller when it is created, or right away by their
	 * setters if it already exists.
	 */
	private List<CommentInfo> commentList;
	private List<ReplyInfo> relateResList;
	private FinishPageCallback finishPageCallback;
	/**
	 * Set by setPlayParams; lets setFeatureVideo or setMovieclips infer the play type while it is
	 * still 0, and is what getCurVid returns before a controller exists.
	 */
	private String currentVid;
	
	private ImageView coverImage;
	private TextView netPromptText;
	private TextView play4gText;
	private View net4gLayout;
	private FilmInfo filmInfo;
	private ImageView playIcon;

	private TextView videoNameText;
	private TextView durationText;
	private TextView openAllClipsText;
	private TextView partnerNameText;
	private LinearLayout likeViewArea;
	private LinearLayout wantToSeeView;
	private LinearLayout viewedView;
	private TextView likeViewStateText;
	private TextView likeViewCountText;
	private TextView viewedStateText;
	private TextView viewedCountText;
	
	private EngineApi engine;
	/**
	 * Each holds the busi id of the latest request of its kind, or -1 before any is sent.
	 * EventNotify ignores replies whose busiId differs, so a reply to an older request is dropped.
	 */
	private int resListReqId = -1;
	private int resRemoveReqId = -1;
	private int resUpdateReqId = -1;
	/**
	 * These mirror the selected state of the two toggles; onClick uses them to choose add or
	 * remove, and applyResStateChange uses them to adjust the other count.
	 */
	private boolean viewedSelected = false;
	private boolean wantToSeeSelected = false;
	/**
	 * Displayed counts; replaced by the 3114 reply's args, adjusted locally by 3110 replies, and
	 * forced to at least 1 when a mark is known to be set.
	 */
	private int viewedCount = 0;
	private int likeCount = 0;
	private EventApi eventManager;
	
	/**
	 * filmPlayType holds TYPE_NONE, TYPE_FEATURE or the literal 100 for the clip group;
	 * getCurPlayType maps it to TYPE_FEATURE, TYPE_PARTNER or TYPE_THIRD depending on which file
	 * lists are filled.
	 */
	private final int TYPE_NONE = 0;
	private final int TYPE_FEATURE = 1;
	private final int TYPE_PARTNER = 2;
	private final int TYPE_THIRD = 3;
	private int filmPlayType = TYPE_NONE;
	/**
	 * Start position handed to the controller's play call; -1 until setPlayParams or setPlayTime
	 * supplies one.
	 */
	private int playTime = -1;
	private int curNext = 0;
	/**
	 * When 1, the first refreshPlayInfo starts playback without waiting for a tap.
	 */
	private int immediatePlay = 0;
	/**
	 * Passed to the controller as its mobile-network-allowed flag when the controller is created.
	 */
	private boolean showNextTips = false;
	/**
	 * Makes the auto-start check in refreshPlayInfo run only once per instance.
	 */
	private boolean firstRefresh = true;
	
	/**
	 * Each constructor defers to the matching parent constructor and then runs initView.
	 */
	public DetailsVideoViewWrapper(Context context) {
		super(context);
		initView(context);
	}

	public DetailsVideoViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public DetailsVideoViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Registers this view for five engine events, so every instance must later call
	 * unregisterEvents or the event manager keeps a reference to it.
	 */
	private void initView(Context context){
		this.context = context;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4))
		.showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
		.showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Both plugins are looked up by name and cast directly; the casts assume the application
		// registered them under these keys.
		eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
		// The replies EventNotify handles; unregisterEvents undoes these.
		eventManager.registerEvent(3112, this);
		eventManager.registerEvent(3114, this);
		eventManager.registerEvent(3115, this);
		eventManager.registerEvent(3110, this);
		eventManager.registerEvent(3111, this);
	}
	
	/**
	 * Removes exactly the five registrations made in initView.
	 */
	@Override
	public void unregisterEvents() {
		eventManager.unregisterEvent(3112, this);
		eventManager.unregisterEvent(3114, this);
		eventManager.unregisterEvent(3115, this);
		eventManager.unregisterEvent(3110, this);
		eventManager.unregisterEvent(3111, this);
	}
	
	/**
	 * Each branch needs both the event id and a busiId equal to the stored request id. 3110
	 * (update succeeded) and 3111 (update failed) both re-enable the two toggles, which onClick
	 * disabled while the request was in flight.
	 */
	@Override 
	public void EventNotify(int eventID, EventParams p) {
		if (3112 == eventID && p.busiId == resListReqId) {
			applyResViewStates(p);
		} else if (3114 == eventID && p.busiId == resRemoveReqId) {
			// Re-queries the marks for the film and shows the counts carried by the reply; reading
			// filmInfo.fid requires that setFilmInfo has run.
			sendResListRequest(3, "" + filmInfo.fid);
			setCountsFromEvent(p);
		} else if (3115 == eventID && p.busiId == resRemoveReqId) {
			sendResListRequest(3, "" + filmInfo.fid);
		} else if (3110 == eventID && p.busiId == resUpdateReqId) {
			applyResStateChange(p);
			viewedView.setEnabled(true);
			wantToSeeView.setEnabled(true);
		} else if (3111 == eventID && p.busiId == resUpdateReqId) {
			UiHelper.showErrorCode(context, p.arg1);
			viewedView.setEnabled(true);
			wantToSeeView.setEnabled(true);
		}
	}
	
	/**
	 * Reads the map keyed by the film id as a string and sets the toggles from it. A set mark with
	 * a count of zero or less is shown as 1, so a selected toggle never reads 0; for example
	 * wantToSee true with likeCount 0 makes likeCount 1.
	 */
	private void applyResViewStates(EventParams p) {
		if (null == filmInfo) {
			return ;
		}
		// The reply object is assumed to be a map from resource id strings to ResViewState; the
		// cast is unchecked.
		@SuppressWarnings("unchecked")
		Map<String, ResViewState> mapResViewState = (Map<String, ResViewState>)p.obj;
		if (null == mapResViewState) {
			return ;
		}
		ResViewState rvs = mapResViewState.get("" + filmInfo.fid);
		if (null == rvs) {
			return ;
		}
		if (rvs.wantToSee) {
			likeViewStateText.setSelected(true);
			likeViewCountText.setSelected(true);
			wantToSeeView.setSelected(true);
			wantToSeeSelected = true;
			if (likeCount <=0 ) {
				likeCount = 1;
				likeViewCountText.setText(DataTranslateUtil.formatCount(likeCount));
			}
		} else {
			likeViewStateText.setSelected(false);
			likeViewCountText.setSelected(false);
			wantToSeeView.setSelected(false);
			wantToSeeSelected = false;
		}
		if (rvs.viewed) {
			viewedStateText.setSelected(true);
			viewedCountText.setSelected(true);
			viewedView.setSelected(true);
			viewedSelected = true;
			if (viewedCount <= 0) {
				viewedCount = 1;
				viewedCountText.setText(DataTranslateUtil.formatCount(viewedCount));
			}
		} else {
			viewedStateText.setSelected(false);
			viewedCountText.setSelected(false);
			viewedView.setSelected(false);
			viewedSelected = false;
		}
	}
	
	/**
	 * arg1 carries the want-to-see count and arg2 the viewed count.
	 */
	private void setCountsFromEvent(EventParams p) {
		likeCount = p.arg1;
		viewedCount = p.arg2;
		likeViewCountText.setText(DataTranslateUtil.formatCount(likeCount));
		viewedCountText.setText(DataTranslateUtil.formatCount(viewedCount));
	}
	
	/**
	 * fixType bit 1 marks a want-to-see change and bit 2 a viewed change; optType 1 adds the mark,
	 * anything else removes it. Adding one mark lowers the other count when that one was selected.
	 * For example, with viewed selected, viewedCount 5 and likeCount 2, adding want-to-see gives
	 * likeCount 3 and viewedCount 4.
	 */
	private void applyResStateChange(EventParams p) {
		ResViewState resState = (ResViewState)p.obj;
		if (null == resState) {
			return ;
		}
		
		if (1 == (resState.fixType & 1)) {
			if (1 == resState.optType) {
				likeCount++;
				// The selection flags are still the values from before this reply here, because
				// they are only overwritten further down; reordering those blocks would change the
				// counts.
				if (viewedCount > 0 && viewedSelected) {
					viewedCount--;
				}
			} else {
				// Removal never takes a count below zero.
				if (likeCount > 0) {
					likeCount--;
				}
			}
			likeViewCountText.setText(DataTranslateUtil.formatCount(likeCount));
			viewedCountText.setText(DataTranslateUtil.formatCount(viewedCount));
		}
		
		if (2 == (resState.fixType & 2)) {
			if (1 == resState.optType) {
				viewedCount++;
				if (likeCount > 0 && wantToSeeSelected) {
					likeCount--;
				}
			} else {
				if (viewedCount > 0) {
					viewedCount--;
				}
			}
			likeViewCountText.setText(DataTranslateUtil.formatCount(likeCount));
			viewedCountText.setText(DataTranslateUtil.formatCount(viewedCount));
		}
		
		// The final toggle state comes from the reply, not from the operation that was requested.
		if (resState.wantToSee) {
			wantToSeeView.setSelected(true);
			likeViewStateText.setSelected(true);
			likeViewCountText.setSelected(true);
			wantToSeeSelected = true;
		} else {
			wantToSeeView.setSelected(false);
			likeViewStateText.setSelected(false);
			likeViewCountText.setSelected(false);
			wantToSeeSelected = false;
		}
		
		if (resState.viewed) {
			viewedView.setSelected(true);
			viewedStateText.setSelected(true);
			viewedCountText.setSelected(true);
			viewedSelected = true;
		} else {
			viewedView.setSelected(false);
			viewedStateText.setSelected(false);
			viewedCountText.setSelected(false);
			viewedSelected = false;
		}
	}

	/**
	 * Inflates the details layout, caches its views and routes the play, 4G-play, open-all-clips
	 * and two toggle taps to onClick.
	 */
	@Override
	protected View createContentView(Context context, ViewGroup viewParent) {
		View view = inflate(context, R.layout.video_wrapper_details_view, null);
		coverImage = (ImageView) view.findViewById(R.id.img_film_cover);
		netPromptText = (TextView) view.findViewById(R.id.tv_net_prompt);
		play4gText = (TextView) view.findViewById(R.id.tv_play_4g);
		net4gLayout = view.findViewById(R.id.ll_net_4g_paly);
		playIcon = (ImageView) view.findViewById(R.id.img_play_ico);
		videoNameText = (TextView) view.findViewById(R.id.tv_play_video_name);
		durationText = (TextView) view.findViewById(R.id.tv_play_duration);
		openAllClipsText = (TextView) view.findViewById(R.id.tv_click_open_all_movieclips);
		partnerNameText = (TextView) view.findViewById(R.id.tv_partner_name);
		
		likeViewArea = (LinearLayout) view.findViewById(R.id.ll_like_view_area);
		wantToSeeView = (LinearLayout) view.findViewById(R.id.ll_wanttosee_view);
		viewedView = (LinearLayout) view.findViewById(R.id.ll_viewed);
		likeViewStateText = (TextView) view.findViewById(R.id.tv_like_view_state);
		likeViewCountText = (TextView) view.findViewById(R.id.tv_like_view_count);
		viewedStateText = (TextView) view.findViewById(R.id.tv_viewed_state);
		viewedCountText = (TextView) view.findViewById(R.id.tv_viewed_count);
		
		wantToSeeView.setOnClickListener(this);
		viewedView.setOnClickListener(this);
		playIcon.setOnClickListener(this);
		play4gText.setOnClickListener(this);
		openAllClipsText.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_play_ico:
			startPlay(true);
			break;

		case R.id.tv_click_open_all_movieclips:
			if (openAllClipsCallback != null) {
				openAllClipsCallback.onOpenAllClips();
			}
			break;
		case R.id.tv_play_4g:
			startPlay(false);
			break;
		// Needs film info and a logged-in user. A selected toggle sends opt 2 (remove) with both
		// flags false; otherwise it sends opt 1 with wanttosee true. The tapped toggle stays
		// disabled until the 3110 or 3111 reply re-enables it.
		case R.id.ll_wanttosee_view: {
			if (null == filmInfo) {
				break;
			}
			
			if (!LoginChecker.checkLogin(context)) {
				break;
			}
			
			if (wantToSeeSelected) {
			    sendResUpdateRequest(3, "" + filmInfo.fid, false, false, 1, 2);
			} else {
			    sendResUpdateRequest(3, "" + filmInfo.fid, false, true, 1, 1);
			}
			viewedView.setEnabled(true);
			wantToSeeView.setEnabled(false);
			break;
		}
		// Same flow for the viewed mark, with fix_type 2 and the viewed flag set on add.
		case R.id.ll_viewed: {
			if (null == filmInfo) {
				break;
			}
			
			if (!LoginChecker.checkLogin(context)) {
				break;
			}
			
			if (viewedSelected) {
			    sendResUpdateRequest(3, "" + filmInfo.fid, false, false, 2, 2);
			} else {
			    sendResUpdateRequest(3, "" + filmInfo.fid, true, false, 2, 1);
			}
			viewedView.setEnabled(false);
			wantToSeeView.setEnabled(true);
			break;
		}
		default:
			break;
		}
	}

	/**
     * 投屏设备正在播放当前视频时启动播放
     */
	@Override
	public void startPlayback() {
		// Only resumes when a cast device is connected and its current file's vid equals the vid
		// of the current local index; otherwise nothing happens.
		boolean needPlay = false;
		CastDevice deviceInfo = castManager.getCurrentDevice();
		if (deviceInfo != null) {
			PlayFileSelector fs = castManager.getCurPlayInfo();
			if (fs != null) {
				String currentVid = getVidByLocalIdx(getCurLocalIdx());
				if (fs.vid.equals(currentVid)){
					needPlay = true;
				}
			}
		}
		
		if (needPlay) {
			startPlay(true);
		}
    }

    /**
     * 暂停播放视频
     */
    @Override
    public void onPause(){
    	// Does nothing when no live controller exists.
    	if(isPlayerReady()){
			player.pausePlayback();
    	}
    }

    /**
     * 恢复播放视频
     */
    @Override
    public void onResume(){
    	if(isPlayerReady()){
			player.resumePlayback();
    	}
    }
    
    /**
     * Resumes a live controller; otherwise it goes through startPlay with the network check on.
     */
    public void togglePlay() {
    	if(isPlayerReady()) {
    		player.resumePlayback();
    	} else {
    		startPlay(true);
    	}
    }
    
    /**
     * For the feature group the priority is publish files, then partner files, then third-party
     * files. For type 100 only clip publish files count. Any other type, or a missing group, gives
     * TYPE_NONE. For example, a feature group with no publish files but one partner file yields
     * TYPE_PARTNER.
     */
    private int getCurPlayType() {
		int playerType = TYPE_NONE;
		if (filmPlayType == TYPE_FEATURE) {
			if (featureVideo != null && !featureVideo.publishFiles.isEmpty()) {
				playerType = TYPE_FEATURE;
			} else if (featureVideo != null && !featureVideo.partnerFiles.isEmpty()) {
				playerType = TYPE_PARTNER;
			} else if (featureVideo != null && !featureVideo.thirdFiles.isEmpty()) {
				playerType = TYPE_THIRD;
			}
		} else if (filmPlayType == 100) {
			if (movieclipsVideo != null && !movieclipsVideo.publishFiles.isEmpty()) {
				playerType = TYPE_FEATURE;
			}
		}
		return playerType;
	}
    
    /**
     * 点击播放按钮
     */
    private void startPlay(boolean checkNet) {
		// checkNet false skips the mobile-network prompt; the 4G confirm text passes false.
		int playerType = getCurPlayType();
		if(playerType == TYPE_FEATURE){
			// With a live controller this only acts while the 4G prompt is shown. It hides the
			// prompt and lets the presenter play the existing controller; otherwise a second tap
			// is ignored.
			if(isPlayerReady()){
				if(isNet4gPromptVisible()){
					if (videoPlayerControl != null) {
			    		videoPlayerControl.show();
			    	}
					net4gLayout.setVisibility(View.GONE);
					playIcon.setVisibility(View.VISIBLE);
					presenter.setController(player);
					presenter.playInWrapper(this, false);

				}
			}else{
				//创建影片播放页面
				player=new DetailsVideoController2(context);
				// Binds the new controller to the screen-switching parent before any listener or
				// play call reaches it.
				bindSwitchScreenController(player);
				player.setLocalIndexChangeListener(new OnLocalIndexChangeListener() {
					@Override
					public void onLocalIndexChanged(int localIdx) {
						setCurLocalIdx(localIdx);
						refreshPlayInfo();
						if (switchIdxCallback != null) {
							switchIdxCallback.onLocalIndexChanged(filmPlayType, localIdx);
						}
					}
				});
				
				//设置影片基本资料
				player.setFilmInfo(filmInfo);
				
				//播放视频
				int index = getCurLocalIdx();
				// The controller gets type, index, vid, next and time first, then the groups and
				// lists; the same stored values are reused when setPlayParams runs later.
				player.play(filmPlayType,index, currentVid, curNext, playTime);
                player.setFeatureVideo(featureVideo);
				player.setMovieClips(movieclipsVideo);
				player.setMobileNetAllowed(showNextTips);
				
				//设置影片素材
				player.setFinishPageCallback(finishPageCallback);
				player.setCommentList(commentList);
				player.setRelatedResList(relateResList);
				
				//根据网络情况处理4g和是否播放状态
				NetworkType mType=appDataApi.getNetworkType();  //checkNet == true 表示监测4G网络
				// On a mobile network with the check on, the controller is created but not played,
				// and the prompt shows the file size. A later startPlay(false) then takes the
				// live-controller branch above and hides the prompt.
				if(checkNet && (mType == NetworkType.NETWORK_2G || mType == NetworkType.NETWORK_3G || mType == NetworkType.NETWORK_4G)){
					netPromptText.setText(R.string.yf_common_net_no_wifi);
					net4gLayout.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.GONE);
					//更新按钮上显示的文字
					VideoPlayBean  currentVideo=player.getCurrentVideo();
					if(currentVideo!=null){
						// The button text is a format string filled with the human-readable size
						// of the current video file.
						String showFileSize=String.format(context.getString(R.string.yf_film_details_3g_play_flow_size), StringUtils.formatFileSize(currentVideo.fileSize));
						play4gText.setText(showFileSize);
					}
				}else{
					// On Wi-Fi, or when the check is off, the controls show and the presenter
					// starts the new controller inside this wrapper.
					if (videoPlayerControl != null) {
			    		videoPlayerControl.show();
			    	}
					//取消4g蒙层
					net4gLayout.setVisibility(View.GONE);
					playIcon.setVisibility(View.VISIBLE);
					presenter.setController(player);
					presenter.playInWrapper(this, false);
				}
			}
		}else if (playerType==TYPE_PARTNER) {
			// Only the first partner file is used. urlType 1 with a url opens it in the H5
			// activity, 0 shows a toast, and any other value opens the error screen.
			if (featureVideo != null && featureVideo.partnerFiles != null && !featureVideo.partnerFiles.isEmpty()) {
				PartnerFile file = featureVideo.partnerFiles.get(0);
				if (file != null) {
					if (file.urlType == 1) {
						if(file.url != null) {
							Intent inten = new Intent();
					    	inten.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");
					    	inten.putExtra("url", file.url);
					    	inten.putExtra("WEBVIEW_TITLE", file.shortTitle);
					    	inten.putExtra("ACTIVITY_H5_FILMS_THIRD_RESOURSE", 1);
					    	Router.getInstance().startIntercepted(getContext(), inten);
						}
					} else if (file.urlType == 0) {
						UiHelper.showToastRes(context, R.string.video_partner_url_type_error);
					} else {
						UiHelper.openErrorActivity(context);
					}
				}
			}
		}else if (playerType==TYPE_THIRD) {
			// As ChaseFilmViewWrapper does: the first third-party file opens the list of its sites.
			Intent thirdFilm = new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity");
			thirdFilm.putExtra("film", featureVideo.thirdFiles.get(0));
			Router.getInstance().startIntercepted(context, thirdFilm);
		}else {
			// Reached when neither group has anything playable for the current type.
			UiLogger.debug("BaseVideoViewWrapper", "mTypePlay 播放类型是："+"TYPE_NULL");
		}
    }
    
    /**
     * 外部调用：是否有可播放的类型
     */
    public boolean hasPlayType(){
    	// True when getCurPlayType finds publish, partner or third-party files for the current
    	// type.
    	return getCurPlayType() != TYPE_NONE;
    }
    
    /**
     * 外部调用：播放器是否可用
     */
    public boolean isPlayerActive() {
    	return isPlayerReady();
    }

	/**
	 * Reads the controller directly, so it relies on startPlay having created it first.
	 */
	@Override
	public VideoPlayBean getInitVideoPlayBean() {
		return player.getCurrentVideo();
	}
	
	/**
	 * 1 is TYPE_FEATURE. A live controller is reused only when the feature type resolves to
	 * TYPE_FEATURE; otherwise startPlay builds one from the stored vid and index.
	 */
	public void playByVid(int type, String vid) {
		filmPlayType = type;
		if(1 ==getCurPlayType() && isPlayerReady()){
			player.playByVid(type, vid);
		}else{
			startPlay(true);
		}
	}
	
	/**
	 * The index is stored before startPlay so that a newly created controller starts at it.
	 */
	public void playByIndex(int type, int index) {
		filmPlayType = type;
		setCurLocalIdx(index);
		if(isPlayerReady()){
			player.playByLocalIdx(type, index);
		}else{
			startPlay(true);
		}
	}
	
	/**
	 * A live controller handles the change itself. Without one, moving to Wi-Fi while the 4G
	 * prompt is visible and something is playable starts play without the network check.
	 */
	@Override
	public void onNetworkChanged(NetworkType currNetwork) {
		if(isPlayerReady()){
			player.onNetworkChanged(currNetwork);
		} else {
			if (currNetwork.equals(NetworkType.NETWORK_WIFI) && hasPlayType() && isNet4gPromptVisible()){
				startPlay(false);
			}
		}
	}

	// ======================= 状态监测 ===========================
	public int getCurDefinition(){
		// Fallbacks used before a controller exists: definition 8, zero counts and durations, and
		// empty strings.
		return player == null ? 8 : player.getDefinition();
	}
	public int getCurAllDefinition(){
		return player == null ? 0 : player.getDefinitionAll();
	}
	
	public String getCurUrl(){
    	return player == null ? "" : player.getPath();
    }
	
	public String getCurFileId(){
		return player == null ? "" : player.getFileId();
	}
	
	public int getCurIdx() {
		return player == null ? 0 : player.getIndex();
	}
	
	public int getCurFilmDuration() {
		return player == null ? 0 : player.getFilmLength();
	}
	
    /**
     * Every playback call site checks this before touching player.
     */
    private boolean isPlayerReady(){
    	return (player != null && !player.isReleased());
    }
    
    private boolean isNet4gPromptVisible() {
    	return net4gLayout.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Matches each file's local_index field, not its position in the list. It returns "" when the
     * group is missing, empty or has no match; for example, asking for 2 when the clips have
     * local_index 0, 1 and 3 gives "".
     */
    public String getVidByLocalIdx(int local_idx) {
		List<PublishFileEx> list = null;
		if (filmPlayType == TYPE_FEATURE) {
			if (null != featureVideo) {
				list = featureVideo.publishFiles;
			}
		} else if (filmPlayType == 100) {
			if (null != movieclipsVideo) {
				list = movieclipsVideo.publishFiles;
			}
		}
		if (list == null || list.isEmpty()) {
			return "";
		}
		for (PublishFileEx pfx : list) {
			if (pfx.local_index == local_idx) {
				return pfx.vid;
			}
		}
		return "";
	}
    
    /**
     * The list is stored for a controller created later and also pushed to an existing one.
     */
    public void setCommentInfo(List<CommentInfo> commentList) {
		this.commentList = commentList;
		if (player != null) {
			player.setCommentList(this.commentList);
		}
	}
    
	public void setRelateResList(List<ReplyInfo> listRelateRes){
		this.relateResList = listRelateRes;
		if (player != null) {
			player.setRelatedResList(this.relateResList);
		}
	}
	
	/**
	 * Only applied when startPlay creates a controller; an existing controller is not updated.
	 */
	public void setFinishPageCallback(FinishPageCallback callback) {
		this.finishPageCallback = callback;
	}

	/**
	 * Forwards the info to any controller. A null value stops here, so no mark query is sent
	 * without a film id.
	 */
	public void setFilmInfo(FilmInfo filmInfo) {
		this.filmInfo = filmInfo;
		if (player != null) {
			player.setFilmInfo(this.filmInfo);
		}
		if (this.filmInfo == null) {
			return ;
		}
		// Asks for the user's want-to-see and viewed marks; the 3112 reply selects the toggles.
		sendResListRequest(3, "" + this.filmInfo.fid);
	}

	/**
	 * With the feature type, this refreshes the cover views. With type 0, the group's publish
	 * files are searched for currentVid; a match switches the type to TYPE_FEATURE and refreshes.
	 * Entries or vids that are null are skipped.
	 */
	public void setFeatureVideo(FilmVideoGroup featureVideo) {
		this.featureVideo = featureVideo;
		if (player != null) {
			player.setFeatureVideo(this.featureVideo);
		}
		if (filmPlayType == TYPE_FEATURE) {
			refreshPlayInfo();
		} else if (filmPlayType == 0 && this.featureVideo != null && !this.featureVideo.publishFiles.isEmpty()) {
			for (PublishFileEx pfx : this.featureVideo.publishFiles) {
				if (pfx == null || pfx.vid == null) {
					continue;
				}
				if (pfx.vid.equals(currentVid)) {
					filmPlayType = TYPE_FEATURE;
					refreshPlayInfo();
					break;
				}
			}
		}
	}

	/**
	 * Mirror of setFeatureVideo for the clip group, with 100 as its type.
	 */
	public void setMovieclips(FilmVideoGroup movieclips) {
		this.movieclipsVideo = movieclips;
		if (player != null) {
			player.setMovieClips(this.movieclipsVideo);
		}
		if (filmPlayType == 100) {
			refreshPlayInfo();
		} else if (filmPlayType == 0 && this.movieclipsVideo != null && !this.movieclipsVideo.publishFiles.isEmpty()) {
			for (PublishFileEx pfx : this.movieclipsVideo.publishFiles) {
				if (pfx == null || pfx.vid == null) {
					continue;
				}
				if (pfx.vid.equals(currentVid)) {
					filmPlayType = 100;
					refreshPlayInfo();
					break;
				}
			}
		}
	}

	/**
	 * Values are stored for a later startPlay; an existing controller replays at once with the
	 * current local index.
	 */
	public void setPlayParams(int type, String vid, int next, int time) {
		filmPlayType = type;
		currentVid = vid;
		curNext = next;
		playTime = time;
		if (null != player) {
			player.play(filmPlayType,getCurLocalIdx(), currentVid, curNext, playTime);
		}
	}
	
	public void setIsImmediatelyPlay(int immediatelyPlay) {
		this.immediatePlay = immediatelyPlay;
	}

	/**
	 * Same as setPlayParams.
	 */
	public void updatePlayParams(int type, String vid, int next, int time) {
		setPlayParams(type, vid, next, time);
	}
	
	/**
	 * Updates the cover views for the current type. On the first call only, it either starts play
	 * (immediatePlay 1) or starts it when a connected cast device is already playing the current
	 * vid, skipping an empty cast vid.
	 */
	private void refreshPlayInfo() {
		if (filmPlayType == TYPE_FEATURE) {
			refreshFeatureView();
		} else if (filmPlayType == 100) {
			refreshMovieclipsView();
		}

		if (firstRefresh) {
			firstRefresh = false;
			if (immediatePlay == 1) {
				startPlay(true);
			} else {
				boolean needPlay = false;
				CastDevice deviceInfo = castManager.getCurrentDevice();
				if (deviceInfo != null) {
					PlayFileSelector fs = castManager.getCurPlayInfo();
					if (fs != null && !fs.vid.isEmpty()) {
						String currentVid = getVidByLocalIdx(getCurLocalIdx());
						if (fs.vid.equals(currentVid)){
							needPlay = true;
						}
					}
				}
				
				if (needPlay) {
					startPlay(true);
				}
			}
		}
	}
	
	/**
	 * TYPE_FEATURE and TYPE_THIRD show the cover and play icon and hide the labels. Partner-only
	 * films show the cover plus the first partner's name. Everything else hides the like area,
	 * play icon and labels.
	 */
	private void refreshFeatureView() {
		if((getCurPlayType() == TYPE_FEATURE || getCurPlayType() == TYPE_THIRD) && filmInfo != null){
			//设置封面图和播放按钮
			ImageLoader.getInstance().displayImage(filmInfo.raw_url_horizontal, coverImage, displayOptions);
			playIcon.setVisibility(View.VISIBLE);
			//隐藏"片段展示如下"
			durationText.setVisibility(View.GONE);
			videoNameText.setVisibility(View.GONE);
			openAllClipsText.setVisibility(View.GONE);
			//隐藏影片商
			partnerNameText.setVisibility(View.GONE);
		}else if(featureVideo != null && !featureVideo.partnerFiles.isEmpty() && filmInfo != null){
			//设置封面图和播放按钮
			ImageLoader.getInstance().displayImage(filmInfo.raw_url_horizontal, coverImage, displayOptions);
			playIcon.setVisibility(View.VISIBLE);
			//隐藏"片段展示如下"
			durationText.setVisibility(View.GONE);
			videoNameText.setVisibility(View.GONE);
			openAllClipsText.setVisibility(View.GONE);
			//显示影片商
			PartnerFile file = featureVideo.partnerFiles.get(0);
			if (file != null) {
				partnerNameText.setVisibility(View.VISIBLE);
				String switch_finish_text = String.format(context.getString(R.string.yf_video_control_partner_name), file.partner);
				partnerNameText.setText(switch_finish_text);
			} else {
				openAllClipsText.setVisibility(View.GONE);
			}
		} else {
			likeViewArea.setVisibility(View.GONE);
			playIcon.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			videoNameText.setVisibility(View.GONE);
			openAllClipsText.setVisibility(View.GONE);
			partnerNameText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Without clips, the like area, play icon and labels are hidden. Otherwise the cover, play
	 * icon, title, duration and open-all text are shown for the current clip.
	 */
	private void refreshMovieclipsView(){
		if(movieclipsVideo != null && !movieclipsVideo.publishFiles.isEmpty()){
			//设置封面图和播放按钮
			if (filmInfo != null) {
				ImageLoader.getInstance().displayImage(filmInfo.raw_url_horizontal, coverImage, displayOptions);
			}
			playIcon.setVisibility(View.VISIBLE);
			//"片段展示如下"
			durationText.setVisibility(View.VISIBLE);
			videoNameText.setVisibility(View.VISIBLE);
			openAllClipsText.setVisibility(View.VISIBLE);
			//影片商
			partnerNameText.setVisibility(View.GONE);
			
			// A non-negative index picks the clip by list position when in range. A negative index
			// looks the clip up by currentVid and falls back to the first clip.
			int local_idex = getCurLocalIdx();
			if (local_idex >= 0 ) {
                if (local_idex < movieclipsVideo.publishFiles.size() && local_idex >= 0) {
                    PublishFileEx file = movieclipsVideo.publishFiles.get(local_idex);
                    if (file != null) {
                        videoNameText.setText(file.short_title);
                        // Duration is multiplied by 1000, so it is treated as seconds; 3,600,000
                        // ms or more uses the long format. For example 4000 s gives 4,000,000 ms
                        // and the long format, while 90 s gives the short one.
                        if (file.duration * 1000 >= 1000 *60 * 60) {
                            String time = StringUtils.formatLongDuration((long) (file.duration * 1000));
                            durationText.setText(time);
                        } else {
                            String time = StringUtils.formatShortDuration((long) (file.duration * 1000));
                            durationText.setText(time);
                        }
                    }
                }
			} else {
				PublishFileEx file = DetailsVideoController2.findPublishFileByVid(this.currentVid, movieclipsVideo.publishFiles);
				if (file == null) {
					file = movieclipsVideo.publishFiles.get(0);
				}
                if (file != null) {
                    videoNameText.setText(file.short_title);
                    if (file.duration * 1000 >= 1000 *60 * 60) {
                        String time = StringUtils.formatLongDuration((long) (file.duration * 1000));
                        durationText.setText(time);
                    } else {
                        String time = StringUtils.formatShortDuration((long) (file.duration * 1000));
                        durationText.setText(time);
                    }
                }
			}
		}else{
			likeViewArea.setVisibility(View.GONE);
			playIcon.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			openAllClipsText.setVisibility(View.GONE);
			partnerNameText.setVisibility(View.GONE);
		}
	}
	
    /**
     * 获取当前播放的vid
     */
    public String getCurVid() {
    	// Prefers the controller's vid and falls back to the vid from setPlayParams.
    	return player != null ? player.getCurrentVid() : currentVid;
    }
    
    /**
     * 设置播放时间
     */
    public void setPlayTime(int position) {
		// Only stored; it takes effect on the next controller play call.
		this.playTime = position;
	}
    
	/**
	 * 获得播放的类型
	 */
	public int getCurFilmPlayType() {
		return this.filmPlayType;
	}

    /**
     * Set before playback so index changes from a new controller reach the caller.
     */
    final public void setSwitchIdxCallback(LocalIndexChangeListener callback) {
		switchIdxCallback = callback;
	}
	
	/**
	 * Replaces any earlier open-all-clips listener.
	 */
	public void setCallback(OpenAllClipsListener callback) {
		this.openAllClipsCallback = callback;
	}

	//=======================  片段点赞协议处理 =========================
	/**
	 * 查询资源的收藏点赞状态
	 */
	private void sendResListRequest(int type, String resId) { 
	    // The new id is stored before sending so the 3112 reply can be matched. Parameters go into
	    // the packet's second object, and the first is serialized and sent. Command 1831 carries a
	    // one-element res_ids array. If JSON building fails, the id has still advanced, so earlier
	    // replies no longer match.
	    resListReqId = engine.nextBusiId();
	    JSONObject[] jsonBusi;
	    try {
		    JSONArray jsonArray = new JSONArray();
		    jsonArray.put(resId);
	        jsonBusi = BusiProtocol.newBusiPacket(resListReqId, 1831);
	        jsonBusi[1].put("res_type", type);
	        jsonBusi[1].put("res_ids", jsonArray);
		    engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendResRemoveRequest(int type, String resId) {
		// Command 1832 for a single res_id; the 3114 and 3115 replies are matched against this id.
		resRemoveReqId = engine.nextBusiId();
		JSONObject[] jsonBusi;
		try {
			jsonBusi = BusiProtocol.newBusiPacket(resRemoveReqId, 1832);
			jsonBusi[1].put("res_type", type);
			jsonBusi[1].put("res_id", resId);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞看过协议
	 * 点赞对应的fix_type是1，看过对应的fix_type是2
	 */
	private void sendResUpdateRequest(int type, String resId, boolean viewed, boolean wanttosee, int fixType, int optType) {
		// Command 1830 sends both mark flags plus fix_type and opt_type; the id is what the 3110
		// and 3111 replies are matched against.
		resUpdateReqId = engine.nextBusiId();
		JSONObject[] jsonBusi;
		try {
			jsonBusi = BusiProtocol.newBusiPacket(resUpdateReqId, 1830);
			jsonBusi[1].put("res_type", type);
			jsonBusi[1].put("res_id", resId);
			jsonBusi[1].put("viewed", viewed);
			jsonBusi[1].put("wanttosee", wanttosee);
			jsonBusi[1].put("fix_type", fixType);
			jsonBusi[1].put("opt_type", optType);
			engine.startBusi(jsonBusi[0].toString());
		} catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	public PublishFileEx getCurPublishFileEx() {
		// Returns null when there is no live controller.
		return isPlayerReady() ? player.getCurrentPublishFile() : null;
	}
}
