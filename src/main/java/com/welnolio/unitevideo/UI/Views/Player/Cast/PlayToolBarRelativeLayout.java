/*
 * Shows or hides the cast icon in a player toolbar and, on click, either reuses the device ICast
 * already has or opens the device-list screen for a result. init must run after the layout's
 * children exist, since it looks the icon up by id, and before bindCastClick, which uses that
 * icon. The icon is visible only while casting is enabled, the video is not offline and casting is
 * not suspended. Every state change and event 1169 re-check these conditions through
 * updateVisibility.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;

public class PlayToolBarRelativeLayout extends RelativeLayout implements EventListener {
    private ICast castManager;
    private ImageView castIcon;
    private EventApi eventManager;

    private VideoPlayerPresenter videoPresenter;
    private FragmentActivity activity;

    /**
     * castEnabled starts false, so the icon stays hidden until setPlayingOffline is called.
     */
    private boolean castEnabled = false;
    private boolean castSuspended = false;
    private boolean offlineVideo = false;
    private int castViewId = R.id.img_castscreen;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == castViewId) {
                onCastClick(false);
            }
        }
    };

    public PlayToolBarRelativeLayout(Context context) {
        super(context);
    }

    public PlayToolBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayToolBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(VideoPlayerPresenter videoPresenter, EventApi event, FragmentActivity activity, int castTvId) {
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        this.eventManager = event;
        this.videoPresenter = videoPresenter;
        this.activity = activity;
        if (this.eventManager == null) {
            this.eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        }
        // A positive castTvId replaces the default icon id, while 0 or less keeps img_castscreen.
        // The click listener compares against the same id.
        if (castTvId > 0) {
            castViewId = castTvId;
        }
        castIcon = (ImageView) findViewById(castViewId);
        updateVisibility(true);
        this.eventManager.registerEvent(1169, this);
    }

    public void unregisterEvents() {
        eventManager.unregisterEvent(1169, this);
    }

    public void bindCastClick() {
        castIcon.setOnClickListener(clickListener);
    }

    public void showDevices() {
        castManager.switchSearchDevice(true);
    }

    public void hideDevices() {
        castManager.switchSearchDevice(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked and requestCode is ignored, so any result of 100
        // forwards the current device.
        if (100 == resultCode) {
            if (videoPresenter != null) {
                videoPresenter.onCastDeviceSelected(castManager.getCurrentDevice());
            }
        }
    }

    public void setPlayingOffline(boolean playOfflineVideo) {
        // Any call enables casting, but passing true still hides the icon. For example,
        // setPlayingOffline(false) shows it unless casting is suspended, and
        // setPlayingOffline(true) hides it.
        castEnabled = true;
        offlineVideo = playOfflineVideo;
        updateVisibility(true);
    }

    public void onVideoStopped() {
        castEnabled = false;
        updateVisibility(false);
    }

    public void suspendCast() {
        castSuspended = true;
        updateVisibility(false);
    }

    public void resumeCast() {
        castSuspended = false;
        updateVisibility(true);
    }

    public void updateVisibility(boolean bShow) {
        if (castIcon != null) {
            // bShow=false always hides the icon. bShow=true shows it only when all three flags
            // allow it, so event 1169 cannot bring the icon back while casting is stopped,
            // suspended or offline.
            if (bShow && !offlineVideo && castEnabled && !castSuspended) {
                castIcon.setVisibility(VISIBLE);
            } else {
                castIcon.setVisibility(GONE);
            }
        }
    }

    public void onCastClick(boolean isVideoWrap) {
        // isVideoWrap=true forces the device list even when a device is set. With no activity and
        // no device, nothing happens. The list is started with request code 100.
        if (castManager.getCurrentDevice() != null && !isVideoWrap) {
            if (videoPresenter != null) {
                videoPresenter.onCastDeviceSelected(castManager.getCurrentDevice());
            }
        } else if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList");
            intent.putExtra("CAST_ENTRY_TYPE", 1);
            activity.startActivityForResult(intent, 100);
        }
    }

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        switch (eventType) {
            case 1169:
                updateVisibility(true);
                break;
        }
    }
}
