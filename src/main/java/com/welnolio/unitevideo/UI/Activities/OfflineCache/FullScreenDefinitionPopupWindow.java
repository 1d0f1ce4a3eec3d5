/*
 * Shows a quality picker for the full-screen player. It uses the same bit scheme as the regular
 * picker: 8, 4, 2 and 1 each name one quality, and a mask of them chooses which options appear. It
 * can fill the window with its own layout, or wrap a layout the caller supplies. findViews applies
 * the mask and the highlighted pick that the setters store, and the setters re-apply them at once.
 * A tap on an offered option closes the popup, reports the value through
 * FullScreenDefinitionSelectListener and recolours the options. Taps on the backdrop or cancel
 * only close it.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class FullScreenDefinitionPopupWindow extends BasePopupWindow {
    private RelativeLayout selectLayout;
    private TextView standardText, highText, superText, blueText;
    private FullScreenDefinitionSelectListener selectListener;
    /**
     * Single-bit code of the option to highlight; 8 (standard) until setSelectedDefinition changes
     * it.
     */
    private int selectedDefinition = 8;
    /**
     * Mask of offered qualities, OR-ed from 8, 4, 2 and 1; 0 leaves every option area as the
     * layout defines it.
     */
    private int allDefinitions = 0;

    public FullScreenDefinitionPopupWindow(Context context) {
        // MATCH_PARENT in both directions makes the outer layout a full-window backdrop whose tap
        // dismisses the popup.
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_select_definition_full_screen, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    public FullScreenDefinitionPopupWindow(Context context, int layoutId) {
        // The caller-supplied layout must contain all the ids that findViews and bindListeners
        // look up, since both use them without null checks. The popup wraps its content instead of
        // filling the window.
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void findViews() {
        selectLayout = (RelativeLayout) findViewById(R.id.popup_window_select_definition);
        standardText = (TextView) findViewById(R.id.tv_standard);
        highText = (TextView) findViewById(R.id.tv_high);
        superText = (TextView) findViewById(R.id.tv_super);
        blueText = (TextView) findViewById(R.id.tv_blue);

        // Re-applies any mask and selection stored before the views were found.
        showDefinitionAreas(allDefinitions);
        updateTextColors(selectedDefinition);
    }

    @Override
    public void bindListeners() {
        FullScreenDefinitionClickListener viewClick = new FullScreenDefinitionClickListener();
        // A single listener handles the backdrop, the four options and cancel, and switches on
        // view id.
        selectLayout.setOnClickListener(viewClick);
        standardText.setOnClickListener(viewClick);
        highText.setOnClickListener(viewClick);
        superText.setOnClickListener(viewClick);
        blueText.setOnClickListener(viewClick);
        findViewById(R.id.tv_cancle).setOnClickListener(viewClick);
    }

    @Override
    public void onShowPrepared() {

    }

    @Override
    public void onDismissed() {

    }

    public class FullScreenDefinitionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_window_select_definition:
                    dismiss();
                    break;
                case R.id.tv_standard:
                    // Without a registered listener, option taps are ignored entirely, so the
                    // popup neither closes nor recolours.
                    if (selectListener != null) {
                        dismiss();

                        // Reported after dismiss(), so the callback runs with the popup already
                        // closed; the highlight is then moved to the chosen option.
                        selectListener.onDefinitionSelected(8);
                        updateTextColors(8);
                    }
                    break;
                case R.id.tv_high:
                    if (selectListener != null) {
                        dismiss();

                        selectListener.onDefinitionSelected(4);
                        updateTextColors(4);
                    }
                    break;
                case R.id.tv_super:
                    if (selectListener != null) {
                        dismiss();

                        selectListener.onDefinitionSelected(2);
                        updateTextColors(2);
                    }
                    break;
                case R.id.tv_blue:
                    if (selectListener != null) {
                        dismiss();

                        selectListener.onDefinitionSelected(1);
                        updateTextColors(1);
                    }
                    break;
                case R.id.tv_cancle:
                    dismiss();
                    break;
            }
        }
    }

    public void setSelectedDefinition(int definition) {
        this.selectedDefinition = definition;
        // Touches the text views, so this is valid only after findViews has run.
        updateTextColors(selectedDefinition);
    }

    public void setAllDefinitions(int allDefinition) {
        this.allDefinitions = allDefinition;
        // Reveals areas immediately through findViewById; bits that are cleared in a later call do
        // not hide areas that are already shown.
        showDefinitionAreas(allDefinitions);
    }

    public void setOnSelectListener(FullScreenDefinitionSelectListener callback) {
        selectListener = callback;
    }

    private void showDefinitionAreas(int allDefinition) {
        // Each bit is tested on its own, so any combination works. Example: mask 3 (2|1) reveals
        // the super and blue areas only.
        if ((allDefinition & 1) == 1) {  // 显示蓝光
            findViewById(R.id.ll_blue_area).setVisibility(View.VISIBLE);
        }
        if ((allDefinition & 2) == 2) {  // 显示超清
            findViewById(R.id.ll_super_area).setVisibility(View.VISIBLE);
        }
        if ((allDefinition & 4) == 4) {  // 显示高清
            findViewById(R.id.ll_high_area).setVisibility(View.VISIBLE);
        }
        if ((allDefinition & 8) == 8) {  // 显示标清
            findViewById(R.id.ll_standard_area).setVisibility(View.VISIBLE);
        }
    }

    private void updateTextColors(int definition) {
        // Unselected options use themeColor3 here, which sets this picker apart from the regular
        // one.
        standardText.setTextColor(ThemeColors.themeColor3);
        highText.setTextColor(ThemeColors.themeColor3);
        superText.setTextColor(ThemeColors.themeColor3);
        blueText.setTextColor(ThemeColors.themeColor3);

        if (definition == 8) {
            standardText.setTextColor(ThemeColors.themeColor7);
        } else if (definition == 4) {
            highText.setTextColor(ThemeColors.themeColor7);
        } else if (definition == 2) {
            superText.setTextColor(ThemeColors.themeColor7);
        } else if (definition == 1) {
            blueText.setTextColor(ThemeColors.themeColor7);
        } else {
            standardText.setTextColor(ThemeColors.themeColor7);
        }
    }

    public interface FullScreenDefinitionSelectListener {
        /**
         * Called with exactly one of 8, 4, 2 or 1, matching the tapped option.
         */
        void onDefinitionSelected(int definition);
    }
}
