/*
 * Abstract video wrapper that looks up the app-data and cast services from the application's
 * plugin registry when it is constructed, and connects a SwitchScreenController to two callbacks
 * supplied from outside. Subclasses should call setControllCallback before
 * bindSwitchScreenController, because binding hands the controller whatever videoPlayerControl
 * holds at that moment, and a later reassignment does not reach it. The cast listener instead
 * reads controlVisibilityListener on each event, so setPlayControlCastCallback may come before or
 * after binding. It also stores a local index that starts at -1.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.UI.Views.Player.ControlVisibilityListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.controller.SwitchScreenController;

public abstract class SwitchScreenVideoViewWrapper extends BaseVideoViewWrapper {
    protected AppDataApi appDataApi;
    protected ICast castManager;
    protected SwitchScreenController switchScreenController;
    protected VideoPlayerControl videoPlayerControl;
    protected ControlVisibilityListener controlVisibilityListener;

    public SwitchScreenVideoViewWrapper(Context context) {
        super(context);
        initServices();
    }

    public SwitchScreenVideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initServices();
    }

    public SwitchScreenVideoViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initServices();
    }

    /**
     * Called from every constructor, after the base constructor has returned, so both service
     * fields are filled before any subclass constructor body runs.
     */
    private void initServices(){
        appDataApi = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        castManager = (ICast)FilmtalentApplication.queryPlugin("CAST_MGR");
    }

    @Override
    public void setVideoPlayerPresenter(VideoPlayerPresenter videoPlayerPresenter) {
        super.setVideoPlayerPresenter(videoPlayerPresenter);
    }

    protected final void bindSwitchScreenController(SwitchScreenController controller) {
        switchScreenController = controller;
        switchScreenController.setControlListener(videoPlayerControl);
        // The null check runs on each show or hide event rather than at binding time, so a
        // listener that is set or cleared after binding still takes effect.
        switchScreenController.setCastListener(new ControlVisibilityListener() {
            @Override
            public void onShow() {
                if (controlVisibilityListener != null) {
                    controlVisibilityListener.onShow();
                }
            }

            @Override
            public void onHide() {
                if (controlVisibilityListener != null) {
                    controlVisibilityListener.onHide();
                }
            }
        });

    }

    public final void setControllCallback(VideoPlayerControl control) {
        videoPlayerControl = control;
    }

    public final void setPlayControlCastCallback(ControlVisibilityListener listener) {
        controlVisibilityListener = listener;
    }

    /**
     * -1 means no index has been set yet; setCurLocalIdx stores any value without checking it.
     */
    private int curLocalIdx=-1;

    public void setCurLocalIdx(int idx){
        curLocalIdx=idx;
    }

    public int getCurLocalIdx(){
        return curLocalIdx;
    }
}
