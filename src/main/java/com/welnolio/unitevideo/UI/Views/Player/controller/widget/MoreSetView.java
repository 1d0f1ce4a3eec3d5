/*
 * Holds the player's extra settings panel: a screen brightness slider, four playback speed
 * options, an auto-skip check box stored in the config manager, and an offline cache button.
 * Brightness moves both ways with a ScreenGestureHelper: dragging the slider sets the helper's
 * brightness, and event 653 moves the slider. Speed choices and cache clicks go to the
 * MoreSetListener, and the selected speed is marked by disabling its view. The event registered in
 * initView stays registered until unregisterEvents is called.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.controller.ScreenGestureHelper;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.widget.SimpleSeekBar;

public class MoreSetView extends RelativeLayout implements View.OnClickListener, EventListener {

    private ConfigManager configManager;
    private EventApi eventManager;
    private SimpleSeekBar brightnessSeekBar;
    /**
     * True only while the user is dragging the slider, so progress set by code is not written back
     * to the helper.
     */
    private boolean isTrackingBrightness = false;
    private TextView speed1View;
    private TextView speed125View;
    private TextView speed15View;
    private TextView speed2View;
    private CheckBox autoSkipCheckBox;
    private ImageView offlineCacheView;

    private MoreSetListener callback;
    private ScreenGestureHelper screenGestureHelper = null;

    /**
     * Speed type codes used by the listener and the conversion helpers below; they are indexes,
     * not rates, e.g. SPEED_TYPE_1_5 is 3 for a 1.5x rate.
     */
    public static final int SPEED_TYPE_1    = 1;
    public static final int SPEED_TYPE_1_25 = 2;
    public static final int SPEED_TYPE_1_5  = 3;
    public static final int SPEED_TYPE_2    = 4;

    public MoreSetView(Context context) {
        super(context, null);
        initView(context);
    }

    public MoreSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MoreSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_include_play_controler_more_set,null);
        // Both managers come from the application's plugin lookup and are used without a null
        // check, so they must be available before this view is built.
        configManager = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        //亮度变化
        eventManager.registerEvent(653,this);
        offlineCacheView = (ImageView)view.findViewById(R.id.img_offline_cache);
        autoSkipCheckBox = (CheckBox)view.findViewById(R.id.yf_frag_setting_auto_video_head);
        brightnessSeekBar = (SimpleSeekBar)view.findViewById(R.id.seekbar_brightness);
        // The check box starts from the stored value and defaults to off when nothing is stored.
        boolean autoSkip = configManager.getBoolean("cfg_auto_jump_vide_head_foot",false);
        if(autoSkip) {
            autoSkipCheckBox.setChecked(true);
        } else {
            autoSkipCheckBox.setChecked(false);
        }
        speed1View = (TextView)view.findViewById(R.id.tv_speed_1);
        speed125View = (TextView)view.findViewById(R.id.tv_speed_1_25);
        speed15View = (TextView)view.findViewById(R.id.tv_speed_1_5);
        speed2View = (TextView)view.findViewById(R.id.tv_speed_2);
        // Marks 1x as the current speed until setCurVideoSpeedType says otherwise.
        resetSpeedSelection(speed1View);
        this.addView(view);
        bindListeners();
    }

    /**
     * Call this when the panel is discarded, so the event manager drops its reference to this
     * view.
     */
    public void unregisterEvents() {
        eventManager.unregisterEvent(653, this);
    }

    /**
     * Helper brightness is read as a fraction and scaled by 100 into slider progress, e.g. 0.45
     * becomes 45, and the cast drops any remainder. A null helper leaves the slider unchanged and
     * makes later drags do nothing.
     */
    public void setScreenGestureHelper(ScreenGestureHelper screenGestureHelper) {
        this.screenGestureHelper = screenGestureHelper;
        if(this.screenGestureHelper != null) {
            float  bright = this.screenGestureHelper.getBrightness();
            brightnessSeekBar.setProgress((int)(bright*100));
        }
    }

    private void bindListeners() {
        offlineCacheView.setOnClickListener(this);
        autoSkipCheckBox.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is turned back into a fraction by dividing by 100, e.g. 80 becomes 0.8.
                if (screenGestureHelper != null && isTrackingBrightness == true) {
                    screenGestureHelper.setBrightness(((float) progress) / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingBrightness = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingBrightness = false;
            }
        });

        speed1View.setOnClickListener(this);
        speed125View.setOnClickListener(this);
        speed15View.setOnClickListener(this);
        speed2View.setOnClickListener(this);
    }

    /**
     * Moves the slider to params.arg1 used directly as progress. Because no drag is in progress,
     * this does not feed back into the helper.
     */
    @Override
    public void EventNotify(int event, EventParams params) {
        if (653 == event) {
            brightnessSeekBar.setProgress(params.arg1);
        }
    }

    public void setCallback(MoreSetListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_offline_cache://离线下载
                if(callback!=null) {
                    callback.onOfflineCacheClick();
                }
                break;
            case R.id.tv_speed_1://1倍速度
                resetSpeedSelection(v);
                if(callback!=null) {
                    callback.onSpeedSelected(SPEED_TYPE_1);
                }
                break;
            case R.id.tv_speed_1_25://1.25倍速度
                resetSpeedSelection(v);
                if(callback!=null) {
                    callback.onSpeedSelected(SPEED_TYPE_1_25);
                }
                break;
            case R.id.tv_speed_1_5://1.5倍速度
                resetSpeedSelection(v);
                if(callback!=null) {
                    callback.onSpeedSelected(SPEED_TYPE_1_5);
                }
                break;
            case R.id.tv_speed_2://2.0倍速度
                resetSpeedSelection(v);
                if(callback!=null) {
                    callback.onSpeedSelected(SPEED_TYPE_2);
                }
                break;
            // The click listener runs after the check box has toggled, so isChecked already holds
            // the new state that gets saved.
            case R.id.yf_frag_setting_auto_video_head://自动跳过片头片尾
                if (autoSkipCheckBox.isChecked()) {
                    configManager.putBoolean("cfg_auto_jump_vide_head_foot", true);
                } else {
                    configManager.putBoolean("cfg_auto_jump_vide_head_foot", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The selected speed is the one disabled view, and all others are enabled. Passing null leaves
     * all four enabled, so no speed looks selected.
     */
    public void resetSpeedSelection(View curSpeed) {
        speed1View.setEnabled(true);
        speed125View.setEnabled(true);
        speed15View.setEnabled(true);
        speed2View.setEnabled(true);
        if(curSpeed!=null) {
            curSpeed.setEnabled(false);
        }
    }

    /**
     * Unknown type codes fall back to a 1.0 rate.
     */
    public float speedTypeToRate(int speed) {
        float curSpeed = 1.0f;
        switch (speed) {
            case SPEED_TYPE_1:
                curSpeed = 1.0f;
                break;
            case SPEED_TYPE_1_25:
                curSpeed = 1.25f;
                break;
            case SPEED_TYPE_1_5:
                curSpeed = 1.5f;
                break;
            case SPEED_TYPE_2:
                curSpeed = 2.0f;
                break;
            default:
                break;
        }
        return curSpeed;
    }

    /**
     * An unknown type maps to null, which clears the selection.
     */
    public void setCurVideoSpeedType(int curSpeedType) {
        View curSpeed = null;
        switch (curSpeedType) {
            case SPEED_TYPE_1:
                curSpeed = speed1View;
                break;
            case SPEED_TYPE_1_25:
                curSpeed = speed125View;
                break;
            case SPEED_TYPE_1_5:
                curSpeed = speed15View;
                break;
            case SPEED_TYPE_2:
                curSpeed = speed2View;
                break;
            default:
                break;
        }
        resetSpeedSelection(curSpeed);
    }

    /**
     * Unknown type codes get the label "1X", matching the fallback in speedTypeToRate.
     */
    public static String speedTypeToLabel(int speedType) {
        String curSpeed = "1X";
        switch (speedType) {
            case SPEED_TYPE_1:
                curSpeed = "1X";
                break;
            case SPEED_TYPE_1_25:
                curSpeed = "1.25X";
                break;
            case SPEED_TYPE_1_5:
                curSpeed = "1.5X";
                break;
            case SPEED_TYPE_2:
                curSpeed = "2X";
                break;
            default:
                break;
        }
        return curSpeed;
    }

    /**
     * onSpeedSelected receives one of the SPEED_TYPE codes, not a rate; speedTypeToRate converts
     * it.
     */
    public interface MoreSetListener {
        void onOfflineCacheClick();
        void onSpeedSelected(int curSpeedType);
    }

}
