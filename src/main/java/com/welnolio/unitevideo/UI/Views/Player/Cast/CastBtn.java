/*
 * A compound view holding one cast icon that forwards taps to an optional callback. The icon is
 * visible only while setVisibleBtn(true) is in effect; event 1169 re-applies that state but cannot
 * show the icon by itself. Every constructor registers the instance for event 1169, so the owner
 * must call unregisterEventListener to end that registration.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import android.content.Context;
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

public class CastBtn extends RelativeLayout implements EventListener {
    private ImageView castIcon;
    private CastClickCallback callback;
    private EventApi eventManager;
    private ICast castManager;
    /**
     * Gate for the icon: while false, every update hides it, whatever the caller passes.
     */
    private boolean visible = false;
    public CastBtn(Context context) {
        super(context);
        initView(context);
    }

    public CastBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CastBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        // Registration happens in every constructor and lasts until unregisterEventListener is
        // called.
        eventManager.registerEvent(1169, this);

        View.inflate(context, R.layout.play_cast_screen_btn, this);

        IconClickListener listener = new IconClickListener();

        castIcon = (ImageView) findViewById(R.id.img_castscreen);
        castIcon.setOnClickListener(listener);
    }

    public void unregisterEventListener(){
        eventManager.unregisterEvent(1169, this);
    }

    public void setVisibleBtn(boolean visible){
        this.visible = visible;
        updateIconVisibility(visible);
    }

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        if (1169 == eventType) {
            // Passing true leaves the outcome to the gate: after setVisibleBtn(false) this event
            // still results in GONE.
            updateIconVisibility(true);
        }
    }

    private void updateIconVisibility(boolean bShow) {
        if (bShow && visible) {
            castIcon.setVisibility(View.VISIBLE);
        } else {
            castIcon.setVisibility(View.GONE);
        }
    }

    private class IconClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_castscreen :
                    // Without a callback, taps are ignored.
                    if(callback != null){
                        callback.onCastClicked();
                    }
                    break;
            }
        }
    }

    public void setCallback(CastClickCallback callback){
        this.callback = callback;
    }

    public interface CastClickCallback{
        void onCastClicked();
    }
}
