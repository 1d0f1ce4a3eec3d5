/*
 * Shows a film's horizontal cover and plays a preview of it inline. setFilmInfo loads the cover
 * and enables clicks that open the film's play activity through the Router. getInitVideoPlayBean
 * looks up publish file data for the film's vid in a cache shared by all instances. On a miss it
 * sends a business request to the engine, and the matching 3601 reply is cached before
 * startPlayback is called again. startPlayback only hands over to the presenter on Wi-Fi.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.controller.OutlookMediaController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaseFilmListViewWrapper extends BaseVideoViewWrapper implements View.OnClickListener, EventListener {
    private Context context;
    private ImageView coverImageView;
    private ImageView playIconView;

    private FilmInfo filmInfo;
    private DisplayImageOptions displayOptions;
    private OutlookMediaController playerController;
    /**
     * Copied into the bean built by getInitVideoPlayBean; setFilmInfo resets it to 0, and nothing
     * else here changes it.
     */
    private int duration = 0;
    /**
     * Id of the latest publish file request, -1 until the first one is sent. Events with a
     * different busiId are ignored.
     */
    private int busiId = -1;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Static, so all instances share these entries keyed by vid; this class only adds to the map
     * and never removes from it.
     */
    private static Map<String, PublishFileEx> publishFileCache;

    public ChaseFilmListViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public ChaseFilmListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChaseFilmListViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnFail(new ColorDrawable(ThemeColors.themeColor4))
                .showImageOnLoading(new ColorDrawable(ThemeColors.themeColor4))
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        playerController = new OutlookMediaController(this.context);
        if(publishFileCache == null) {
            publishFileCache = new HashMap<String, PublishFileEx>();
        }
        //发布文件响应 / 出错
        eventManager.registerEvent(3601,this);
        eventManager.registerEvent(3602,this);
    }

    @Override
    public void unregisterEvents() {
        eventManager.unregisterEvent(3601,this);
        eventManager.unregisterEvent(3602,this);
    }

    @Override
    protected View createContentView(Context context, ViewGroup viewParent) {
        // Called from the base constructor, so it uses the context parameter; the context field is
        // not set yet at that point.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_wrapper_outlook_memedia,null);
        coverImageView = (ImageView)rootView.findViewById(R.id.img_user_video_cover);
        playIconView = (ImageView)rootView.findViewById(R.id.img_play_ico);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The play icon and the cover do the same thing: open the play activity for
            // filmInfo.fid with immediately set to 1. Until setFilmInfo runs, neither view has a
            // listener.
            case R.id.img_play_ico:
                if(filmInfo!=null) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity");
                    intent.putExtra("filmid",filmInfo.fid);
                    intent.putExtra("immediately",1);
                    Router.getInstance().startIntercepted(context,intent);
                }
                break;
            case R.id.img_user_video_cover:
                if(filmInfo!=null) {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity");
                    intent.putExtra("filmid",filmInfo.fid);
                    intent.putExtra("immediately",1);
                    Router.getInstance().startIntercepted(context,intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startPlayback() {
        // Off Wi-Fi nothing happens. On Wi-Fi the controller is reset to start at position 0, then
        // handed to the presenter, which is told to play in this wrapper.
        if (NetworkUtils.isWifiConnected(context)) {
            if (playerController != null) {
                playerController.setInitPosition(0);
                playerController.setProcess(0);
            }
            if (presenter != null) {
                presenter.setController(playerController);
                presenter.playInWrapper(this, true);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public VideoPlayBean getInitVideoPlayBean() {
        VideoPlayBean videoPlayBean = null;
        if(filmInfo!=null) {
            PublishFileEx publishFile = publishFileCache.get(filmInfo.vid);
            if(publishFile==null) {
                requestPublishFile(filmInfo.vid);
            } else{
                playerController.setPublishFiles(publishFile);
                videoPlayBean = playerController.getCurrentVideo();
                if(videoPlayBean!=null) {
                    videoPlayBean.duration = duration;
                }
            }
        }
        return videoPlayBean;
    }

    public void setFilmInfo(FilmInfo filmInfo) {
        // A null film is ignored, and the previous film, listeners and cover stay.
        if (filmInfo != null) {
            coverImageView.setOnClickListener(this);
            playIconView.setOnClickListener(this);
            this.filmInfo = filmInfo;
            duration = 0;
            playerController.setFilmInfo(this.filmInfo);
            ImageLoader.getInstance().displayImage(this.filmInfo.thumb_url_horizontal, coverImageView, displayOptions);
            playIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
    }

    @Override
    public void EventNotify(int event, EventParams params) {
        // Handles a reply only when its busiId equals this wrapper's pending request id.
        if(event == 3601
                && params.busiId == busiId) {//发布文件
            onPublishFileLoaded(params);
        } else if(event == 3602
                && params.busiId == busiId) {//发布文件出错
        }
    }

    private void onPublishFileLoaded(EventParams params) {
        PublishFileEx publishFile = (PublishFileEx)params.obj;
        // A reply with no file or with empty details is dropped, so nothing is cached and playback
        // is not started. The cache key is the vid inside the reply, while getInitVideoPlayBean
        // looks entries up by filmInfo.vid.
        if(publishFile!=null && publishFile.publish_file_details.isEmpty()==false) {
            //缓存下来
            publishFileCache.put(publishFile.vid, publishFile);
            playerController.setPublishFiles(publishFile);
            startPlayback();
        }
    }

    private void requestPublishFile(String vid) {
        // A null or empty vid sends nothing and leaves busiId unchanged.
        if (vid != null && vid.isEmpty() == false) {
            // The value from nextBusiId becomes this request's busiId. A later request
            // replaces it, and replies to earlier ones are then dropped.
            busiId = engineManager.nextBusiId();
            try {
                // newBusiPacket returns two objects: the vid goes into the second, and the first
                // is converted to a string and sent to the engine.
                JSONObject[] result = BusiProtocol.newBusiPacket(busiId, 2030);
                result[1].put("common_vid", vid);
                engineManager.startBusi(result[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
