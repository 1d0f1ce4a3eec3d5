/*
 * Shows the battery level as a progress bar and the current clock time in the player controls,
 * both filled in once while the view is built. The values only change when the owner calls
 * updateBatteryAndTime again.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.BatteryHelper;
import com.dravilix.base.utils.StringUtils;

public class BatteryTimeView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView    timeText;

    public BatteryTimeView(Context context) {
        super(context,null);
        initView(context);
    }

    public BatteryTimeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BatteryTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added as this RelativeLayout's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_include_play_controler_battery_time,null);
        progressBar = (ProgressBar)view.findViewById(R.id.pb_battery);
        timeText = (TextView)view.findViewById(R.id.tv_cur_time);
        // Runs before addView; this works because both child views have already been looked up in
        // the inflated layout.
        updateBatteryAndTime();
        addView(view);
    }



    /**
     * The battery level reaches the progress bar through a callback, whose timing BatteryHelper
     * decides. The clock text is set at once from System.currentTimeMillis.
     */
    public void updateBatteryAndTime() {
        BatteryHelper.getCurrentBatteryInfo(FilmtalentApplication.getAppContext(), new BatteryHelper.BatteryInfoCallback() {
            @Override
            public void onBatteryInfo(int currLevel, int status) {
                progressBar.setProgress(currLevel);
            }
        });
        timeText.setText(StringUtils.formatTime(System.currentTimeMillis()));

    }

}
