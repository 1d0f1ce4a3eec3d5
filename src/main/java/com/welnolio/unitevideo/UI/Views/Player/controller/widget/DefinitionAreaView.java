/*
 * Lets the user pick a video definition from up to four text options. The owner first sets a bit
 * mask of the available definitions and the current one, then calls refreshDefinitions to show,
 * enable and mark the options and make this view visible. A click on an option other than the
 * current one reports that option's bit value to the listener and hides the view.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class DefinitionAreaView extends RelativeLayout implements View.OnClickListener{

    private TextView blueLightView;
    private TextView superView;
    private TextView standardView;
    private TextView fluencyView;

    /**
     * Bit mask of the offered definitions: 0x01, 0x02, 0x04 and 0x08 match the four options in the
     * order they are declared above. curDefinition holds one of those single bit values, not a
     * mask.
     */
    private int allDefinition = 0;
    private int curDefinition = 0;

    private DefinitionAreaListener callback;

    public DefinitionAreaView(Context context) {
        super(context,null);
        initView(context);
    }

    public DefinitionAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefinitionAreaView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_include_play_controler_definition_area, null);
        blueLightView = (TextView)view.findViewById(R.id.tv_blue_light);
        superView = (TextView)view.findViewById(R.id.tv_super);
        standardView = (TextView)view.findViewById(R.id.tv_standard);
        fluencyView = (TextView)view.findViewById(R.id.tv_fluency);
        blueLightView.setOnClickListener(this);
        superView.setOnClickListener(this);
        standardView.setOnClickListener(this);
        fluencyView.setOnClickListener(this);
        addView(view);
    }

    public void setAllDefinition(int allDefintion) {
        this.allDefinition = allDefintion;
    }

    public void setCurDefinition(int curDefition) {
        this.curDefinition = curDefition;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * First hides, disables and unselects all four options so nothing is left over from an earlier
     * mask, then turns on only the options whose bit is set. Example: allDefinition 0x06 with
     * curDefinition 0x04 shows the super and standard options and selects standard. If
     * curDefinition is not one of the four values, or its bit is missing from the mask, no option
     * is selected.
     */
    public void refreshDefinitions() {
        blueLightView.setVisibility(GONE);
        superView.setVisibility(GONE);
        standardView.setVisibility(GONE);
        fluencyView.setVisibility(GONE);

        blueLightView.setEnabled(false);
        superView.setEnabled(false);
        standardView.setEnabled(false);
        fluencyView.setEnabled(false);

        blueLightView.setSelected(false);
        superView.setSelected(false);
        standardView.setSelected(false);
        fluencyView.setSelected(false);

        if((allDefinition&0x01) == 0x01) {//蓝光
            blueLightView.setVisibility(VISIBLE);
            blueLightView.setEnabled(true);
            if(curDefinition == 0x01) {
                blueLightView.setSelected(true);
            }
        }
        if((allDefinition & 0x02) == 0x02) {//超清
            superView.setVisibility(VISIBLE);
            superView.setEnabled(true);
            if(curDefinition == 0x02) {
                superView.setSelected(true);
            }
        }
        if((allDefinition & 0x04)==0x04) {//标清
            standardView.setVisibility(VISIBLE);
            standardView.setEnabled(true);
            if(curDefinition==0x04) {
                standardView.setSelected(true);
            }
        }
        if((allDefinition & 0x08)==0x08) {//流畅
            fluencyView.setVisibility(VISIBLE);
            fluencyView.setEnabled(true);
            if(curDefinition==0x08) {
                fluencyView.setSelected(true);
            }
        }

        // The whole area becomes visible even when the mask is 0 and every option is hidden.
        setVisibility(VISIBLE);
    }



    public void setCallback(DefinitionAreaListener callback) {
        this.callback = callback;
    }

    /**
     * Clicking the option that is already current does nothing and leaves the area open. Otherwise
     * the view hides itself whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_blue_light:
                if(curDefinition != 0x01) {
                    if(callback!=null) {
                        callback.onDefinitionSelected(0x01);
                    }
                    hide();
                }
                break;
            case R.id.tv_super:
                if(curDefinition != 0x02) {
                    if(callback!=null) {
                        callback.onDefinitionSelected(0x02);
                    }
                    hide();
                }
                break;
            case R.id.tv_standard:
                if(curDefinition != 0x04) {
                    if(callback!=null) {
                        callback.onDefinitionSelected(0x04);
                    }
                    hide();
                }
                break;
            case R.id.tv_fluency:
                if(curDefinition != 0x08) {
                    if(callback!=null) {
                        callback.onDefinitionSelected(0x08);
                    }
                    hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the single bit value of the chosen definition, such as 0x04.
     */
    public interface DefinitionAreaListener {
        void onDefinitionSelected(int curDefintion);
    }
}
