/*
 * Shows a film's cover, a play icon and a mobile-network prompt, and lazily builds a
 * DetailsVideoController that it hands to the shared presenter to play feature episodes or movie
 * clips. The data setters cache the film, lists, video groups and play position, and forward each
 * one to the controller once it exists, so they work before or after playback starts. filmPlayType
 * picks the video group (1 feature, 100 clips, 0 not yet known). playType, set by refreshView,
 * decides whether a play tap starts the controller, opens a third-party source or does nothing.
 * filmInfo must be set before anything reaches refreshView, and createContentView must have run
 * before any play path touches the views.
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
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Player.FinishPage.FinishPageCallback;
import com.welnolio.unitevideo.UI.Views.Player.OnIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.OnLocalIndexChangeListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.controller.DetailsVideoController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;

import java.util.Iterator;
import java.util.List;

public class ChaseFilmViewWrapper extends SwitchScreenVideoViewWrapper implements View.OnClickListener, EventListener {
    private Context context;
    private DisplayImageOptions imageOptions;

    private ImageView coverImage;
    private View net4gLayout;
    private TextView netPromptText, play4gText;
    private ImageView playIcon;

    private DetailsVideoController playController;

    private FilmInfo filmInfo;
    private List<FilmInfo> listFilmInfo;
    private List<CommentInfo> commentInfos;
    private List<ReplyInfo> relateResList;
    private FilmVideoGroup featureVideo, movieclips;

    /**
     * playType is what a play tap does; it is derived from filmPlayType and the loaded groups in
     * updateFeatureState and updateMovieclipsState, and stays TYPE_NULL until refreshView sees a
     * known filmPlayType.
     */
    private final int TYPE_NULL = 0;
    private final int TYPE_FILM = 1;
    private final int TYPE_THIRD = 2;
    private int playType = TYPE_NULL;
    // 0: not yet known, 1: feature film, 100: movie clips
    private int filmPlayType = 0;
    private String vid;
    /**
     * -1 until setPlayInfo or setPlayTime supplies a start position; it is passed unchanged to the
     * controller's play call.
     */
    private int playTime = -1;
    private int curNext = 0;
    private int immediatePlay = 0;
    /**
     * Passed to the new controller as its mobile-network permission flag.
     */
    private boolean presetFlag = false;

    private FinishPageCallback finishCallback;
    protected LocalIndexChangeListener switchCallback;
    private OnIndexChangeListener filmIdCallback;

    /**
     * Lets refreshView auto-start only on its first call; later refreshes only update the cover
     * and playType.
     */
    private boolean firstPlay = true;

    public ChaseFilmViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChaseFilmViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChaseFilmViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Caches the context for controller creation and builds one image option set, reused for every
     * cover load, that shows the theme colour while loading, on failure and for an empty URL;
     * RGB_565 stores no alpha and uses two bytes per pixel.
     */
    private void initView(Context context) {
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void unregisterEvents() {

    }

    @Override
    public void EventNotify(int msgid, EventParams params) {

    }

    @Override
    protected View createContentView(Context context, ViewGroup viewParent) {
        // Fills the view fields that every later play path and refreshView dereference, and wires
        // the two tappable views to onClick.
        View view = inflate(context, R.layout.chase_film_wrapper_view, null);
        coverImage = (ImageView) view.findViewById(R.id.img_film_cover);
        netPromptText = (TextView) view.findViewById(R.id.tv_net_prompt);
        play4gText = (TextView) view.findViewById(R.id.tv_play_4g);
        net4gLayout = view.findViewById(R.id.ll_net_4g_paly);
        playIcon = (ImageView) view.findViewById(R.id.img_play_ico);
        playIcon.setOnClickListener(this);
        play4gText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The play icon goes through the mobile-network check and may only show the prompt; the 4G
        // text is the user's confirmation and skips the check.
        switch (view.getId()) {
            case R.id.img_play_ico:
                playWithNetCheck(true);
                break;
            case R.id.tv_play_4g:
                playWithNetCheck(false);
                break;
        }
    }

    @Override
    public void startPlayback() {
        // Starts only while a cast device is connected and the cast vid equals the vid at the
        // current local index; an empty vid never starts.
        CastDevice curCastDev = castManager.getCurrentDevice();
        if (curCastDev != null) {
            PlayFileSelector castVideoInfo = castManager.getCurPlayInfo();
            if (castVideoInfo != null && !castVideoInfo.vid.isEmpty()) {
                if (castVideoInfo.vid.equals(getVidByLocalIdx(getCurLocalIdx()))) {
                    playWithNetCheck(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pause and resume only touch a controller that exists and is not released; otherwise they
        // do nothing.
        if (hasActivePlayer()) {
            playController.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        if (hasActivePlayer()) {
            playController.resumePlayback();
        }
    }

    /**
     * Resumes a live controller, or builds and starts one with the mobile-network check when none
     * is live.
     */
    public void togglePlayback() {
        if (hasActivePlayer()) {
            playController.resumePlayback();
        } else {
            playWithNetCheck(true);
        }
    }

    public boolean isFilmPlayType() {
        boolean isFilm = false;
        if (playType == TYPE_FILM) {
            isFilm = true;
        }
        return isFilm;
    }

    public boolean isPlayerActive() {
        return hasActivePlayer();
    }

    @Override
    public VideoPlayBean getInitVideoPlayBean() {
        // Reads from playController, so it needs playWithNetCheck to have created one first.
        return playController.getCurrentVideo();
    }

    /**
     * The parameter playType shadows the field; the check reads this.playType, and the vid is only
     * forwarded to a live TYPE_FILM controller, never cached.
     */
    public void setPlayTypeAndVid(int playType, String vid) {
        this.filmPlayType = playType;
        if (TYPE_FILM == this.playType) {
            if (playController != null) {
                playController.playByVid(playType, vid);
            }
        }
    }

    /**
     * On the first call refreshView may itself create the controller through its auto-start, in
     * which case the index switch still goes to that new controller; otherwise a missing
     * controller is built by playWithNetCheck, which reads the index set here.
     */
    public void playByLocalIdx(int playType, int index) {
        filmPlayType = playType;
        setCurLocalIdx(index);
        refreshView();
        if (playController != null) {
            playController.playByLocalIdx(playType, index);
        } else {
            playWithNetCheck(true);
        }
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        // If a prompt is waiting for a feature film and Wi-Fi arrives, playback starts without the
        // prompt because the user no longer pays for mobile data.
        if (hasActivePlayer()) {
            playController.onNetworkChanged(currNetwork);
        } else if (currNetwork.equals(NetworkType.NETWORK_WIFI) && isFilmPlayType()
                && is4GLayoutVisible()) {
            playWithNetCheck(false);
        }
    }

    public int getCurDefinition() {
        // 8 is returned when no controller exists yet.
        int definition = 8;
        if (playController != null) {
            definition = playController.getDefinition();
        }
        return definition;
    }

    public int getCurAllDefinition() {
        return playController != null ? playController.getDefinitionAll() : 0;
    }

    public String getCurUrl() {
        String url = "";
        if (playController != null) {
            url = playController.getPath();
        }
        return url;
    }

    public String getCurFileId() {
        return playController != null ? playController.getFileId() : "";
    }

    public int getCurIdx() {
        int idx = 0;
        if (playController != null) {
            idx = playController.getIndex();
        }
        return idx;
    }

    public int getCurFilmDuration() {
        int filmDuration = 0;
        if (playController != null) {
            filmDuration = playController.getFilmLength();
        }
        return filmDuration;
    }

    /**
     * A released controller counts as absent, so playWithNetCheck replaces it with a new one.
     */
    private boolean hasActivePlayer() {
        return playController != null && !playController.isReleased();
    }

    private boolean is4GLayoutVisible() {
        return net4gLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With a live controller, the call only acts while the prompt is visible: it hides the prompt
     * and hands the controller to the presenter; a call during playback does nothing.
     */
    private void playWithNetCheck(boolean is4GNetCheck) {
        if (TYPE_FILM == playType) {
            if (hasActivePlayer()) {
                if (net4gLayout.getVisibility() == View.VISIBLE) {
                    if (videoPlayerControl != null) {
                        videoPlayerControl.show();
                    }
                    net4gLayout.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    presenter.setController(playController);
                    presenter.playInWrapper(ChaseFilmViewWrapper.this, false);
                }
            } else {
                playController = new DetailsVideoController(context);
                bindSwitchScreenController(playController);

                // Keeps the wrapper's local index in step when the controller moves to another
                // item, so getVidByLocalIdx and later play calls use the new index, and reports it
                // with the current filmPlayType.
                playController.setLocalIndexChangeListener(new OnLocalIndexChangeListener() {
                    @Override
                    public void onLocalIndexChanged(int index) {
                        setCurLocalIdx(index);
                        if (switchCallback != null) {
                            switchCallback.onLocalIndexChanged(filmPlayType, index);
                        }
                    }
                });

                playController.setIndexChangeListener(new OnIndexChangeListener() {
                    @Override
                    public void onIndexChanged(int idx) {
                        if (filmIdCallback != null) {
                            filmIdCallback.onIndexChanged(idx);
                        }
                    }
                });

                playController.setCurrentFilm(filmInfo);
                playController.setFilmList(listFilmInfo);
                // Plays with the cached filmPlayType, local index, vid, curNext and playTime from
                // setPlayInfo, then pushes the remaining cached data.
                playController.play(filmPlayType, getCurLocalIdx(), vid,
                        curNext, playTime);
                playController.setFeatureVideo(featureVideo);
                playController.setMovieClips(movieclips);
                playController.setMobileNetAllowed(presetFlag);
                playController.setFinishCallback(finishCallback);
                playController.setCommentList(commentInfos);
                playController.setRelatedResList(relateResList);

                // On 2G, 3G or 4G with the check on, the controller is built but not handed to the
                // presenter; the prompt replaces the play icon, and the confirming tap on the 4G
                // text comes back here with the check off and, if the controller is still
                // unreleased, goes through the live-controller branch.
                NetworkType networkType = appDataApi.getNetworkType();
                if (is4GNetCheck && (networkType == NetworkType.NETWORK_2G
                        || networkType == NetworkType.NETWORK_3G
                        || networkType == NetworkType.NETWORK_4G)) {
                    netPromptText.setText(R.string.yf_common_net_no_wifi);
                    net4gLayout.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);

                    final VideoPlayBean videoPlayBean = playController.getCurrentVideo();
                    // Fills the prompt with the current file's formatted size; with no current
                    // video the text keeps whatever it showed before.
                    if (videoPlayBean != null) {
                        String fmt = context.getString(R.string.yf_film_details_3g_play_flow_size);
                        fmt = String.format(fmt,
                                StringUtils.formatFileSize(videoPlayBean.fileSize));
                        play4gText.setText(fmt);
                    }
                } else {
                    if (videoPlayerControl != null) {
                        videoPlayerControl.show();
                    }
                    net4gLayout.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    presenter.setController(playController);
                    presenter.playInWrapper(ChaseFilmViewWrapper.this, false);
                }
            }
        } else if (TYPE_THIRD == playType) {
            // Only the first third-party file is used; an empty list does nothing. The activity is
            // opened by its action string through the router.
            Iterator<ThirdFile> iterator = filmInfo.third_Files.iterator();
            if (iterator.hasNext()) {
                ThirdFile film = iterator.next();
                Intent thirdFilm = new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity");
                thirdFilm.putExtra("film", film);
                Router.getInstance().startIntercepted(context, thirdFilm);
            }
        } else {
            UiLogger.debug("BaseVideoViewWrapper", "mTypePlay 播放类型是：TYPE_NULL");
        }
    }

    /**
     * Searches the group chosen by filmPlayType for the first file whose local_index equals
     * local_idx, e.g. type 100 and index 1 returns the vid of the first clip with local_index 1;
     * it returns "" for type 0, a missing or empty group, or no match.
     */
    public String getVidByLocalIdx(int local_idx) {
        List<PublishFileEx> fileViods = null;
        if (1 == filmPlayType) {
            if (null != featureVideo) {
                fileViods = featureVideo.publishFiles;
            }
        } else if (100 == filmPlayType) {
            if (null != movieclips) {
                fileViods = movieclips.publishFiles;
            }
        }

        if (fileViods != null && !fileViods.isEmpty()) {
            Iterator<PublishFileEx> iterator = fileViods.iterator();
            PublishFileEx file;
            while (iterator.hasNext()) {
                file = iterator.next();
                if (file.local_index == local_idx) {
                    return file.vid;
                }
            }
        }

        return "";
    }

    public void setFinishPageCallback(FinishPageCallback cb) {
        finishCallback = cb;
    }

    public void setFilmInfo(FilmInfo filminfo) {
        this.filmInfo = filminfo;

        if (null != playController) {
            playController.setCurrentFilm(this.filmInfo);
        }
    }

    public void setListFilmInfo(List<FilmInfo> listFilminfo) {
        this.listFilmInfo = listFilminfo;

        if (null != playController) {
            playController.setFilmList(listFilminfo);
        }
    }

    /**
     * Type 1 just refreshes; type 0 is resolved here: if any feature file's vid equals the cached
     * vid, filmPlayType becomes 1 and the view refreshes. If nothing matches, the type stays 0 and
     * no refresh happens, so setPlayInfo must supply the vid first for this lookup to work.
     */
    public void setFeatureVideo(FilmVideoGroup featureVideo) {
        this.featureVideo = featureVideo;
        if (null != playController) {
            playController.setFeatureVideo(this.featureVideo);
        }

        if (1 == filmPlayType) {
            refreshView();
        } else if (0 == filmPlayType) {
            // Null entries and entries without a vid are skipped; publishFiles itself is assumed
            // non-null.
            if (null != this.featureVideo && !this.featureVideo.publishFiles.isEmpty()) {
                Iterator<PublishFileEx> iterator = this.featureVideo.publishFiles.iterator();
                PublishFileEx fileEx;
                while (iterator.hasNext()) {
                    fileEx = iterator.next();
                    if (null != fileEx && null != fileEx.vid) {
                        if (fileEx.vid.equals(vid)) {
                            filmPlayType = 1;
                            refreshView();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors setFeatureVideo for clips, resolving an unknown type to 100 when the cached vid is
     * among the clips.
     */
    public void setMovieclips(FilmVideoGroup movieclips) {
        this.movieclips = movieclips;
        if (null != playController) {
            playController.setMovieClips(this.movieclips);
        }

        if (100 == filmPlayType) {
            refreshView();
        } else if (0 == filmPlayType) {
            if (null != this.movieclips && !this.movieclips.publishFiles.isEmpty()) {
                Iterator<PublishFileEx> iterator = this.movieclips.publishFiles.iterator();
                PublishFileEx fileEx;
                while (iterator.hasNext()) {
                    fileEx = iterator.next();
                    if (null != fileEx && null != fileEx.vid) {
                        if (fileEx.vid.equals(vid)) {
                            filmPlayType = 100;
                            refreshView();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the start parameters for a later controller; a live or released controller that
     * already exists is told to play them at once with the current local index.
     */
    public void setPlayInfo(int playType, String vid, int curNext, int playTime) {
        filmPlayType = playType;
        this.vid = vid;
        this.curNext = curNext;
        this.playTime = playTime;
        if (null != playController) {
            playController.play(filmPlayType, getCurLocalIdx(), this.vid, this.curNext, this.playTime);
        }
    }

    public void setIsImmediatelyPlay(int immediatePlay) {
        this.immediatePlay = immediatePlay;
    }

    public void setPlayInfoForward(int playType, String vid, int curNext, int playTime) {
        setPlayInfo(playType, vid, curNext, playTime);
    }

    /**
     * Needs filmInfo set, since its cover URL is read without a null check. A filmPlayType of 0
     * leaves playType as it was.
     */
    private void refreshView() {
        ImageLoader.getInstance().displayImage(filmInfo.raw_url_horizontal, coverImage, imageOptions);

        if (filmPlayType == 1) {
            updateFeatureState();
        } else if (filmPlayType == 100) {
            updateMovieclipsState();
        }

        // First refresh only: immediatePlay 1 starts at once with the network check; any other
        // value goes to startPlayback, which starts only when the cast device already plays this
        // vid.
        if (firstPlay) {
            firstPlay = false;
            if (immediatePlay == 1) {
                playWithNetCheck(true);
            } else {
                startPlayback();
            }
        }
    }

    /**
     * An empty or missing group leaves a film with third-party files to them (the play tap opens
     * their list); with neither, the play icon is hidden and playback blocked. The icon is not
     * re-shown here when files arrive later.
     */
    private void updateFeatureState() {
        if (null != featureVideo && !featureVideo.publishFiles.isEmpty()) {
            playType = TYPE_FILM;
        } else if (!filmInfo.third_Files.isEmpty()) {
            playType = TYPE_THIRD;
        } else {
            playIcon.setVisibility(View.GONE);
            playType = TYPE_NULL;
        }
    }

    /**
     * Unlike the feature group, clips have no third-party fallback: an empty or missing group
     * hides the play icon and blocks playback.
     */
    private void updateMovieclipsState() {
        if (null != movieclips && !movieclips.publishFiles.isEmpty()) {
            playType = TYPE_FILM;
        } else {
            playIcon.setVisibility(View.GONE);
            playType = TYPE_NULL;
        }
    }

    public String getCurVid() {
        // Before a controller exists, this falls back to the vid cached by setPlayInfo.
        return playController != null ? playController.getCurrentVid() : vid;
    }

    public void setPlayTime(int time) {
        this.playTime = time;
    }

    public int getCurFilmPlayType() {
        return filmPlayType;
    }

    public final void setSwitchIdxCallback(LocalIndexChangeListener cb) {
        switchCallback = cb;
    }

    public final void setSwitchFilmInfoCallback(OnIndexChangeListener cb) {
        filmIdCallback = cb;
    }

    public PublishFileEx getCurPublishFileEx() {
        PublishFileEx pfx = null;
        // null while no live controller exists.
        if (hasActivePlayer()) {
            pfx = playController.getCurrentPublishFile();
        }
        return pfx;
    }

    public void setCommentInfo(List<CommentInfo> info) {
        // Cached for a controller built later and forwarded to one that already exists;
        // setRelateResList below works the same way.
        commentInfos = info;
        if (null != playController) {
            playController.setCommentList(commentInfos);
        }
    }

    public void setRelateResList(List<ReplyInfo> relateRes) {
        relateResList = relateRes;
        if (null != playController) {
            playController.setRelatedResList(relateResList);
        }
    }
}
