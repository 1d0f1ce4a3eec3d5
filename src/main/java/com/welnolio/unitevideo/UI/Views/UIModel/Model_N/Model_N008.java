/*
 * A top-anchored, full-width dialog offering up to three text options, one of which may be marked
 * selected. Text, visibility and selection are kept in fields, so callers may set them before the
 * dialog exists. onCreateDialog binds the views and replays that stored state, and later setter
 * calls update both the field and the view. Tapping an option reports its id to the
 * OptionClickListener and closes the dialog.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_N;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public class Model_N008 extends DialogFragment {

    /**
     * These ids are used by every setter and by the click callback; any other value matches no
     * option.
     */
    public static final int OPTION_ONE   = 1;
    public static final int OPTION_TWO   = 2;
    public static final int OPTION_THREE = 3;

    public interface OptionClickListener {
        void onOptionClick(View view, int optionId);
    }

    private TextView              option1View;
    private TextView              option2View;
    private TextView              option3View;
    /**
     * By default every option is empty and hidden, so each option that should appear needs
     * setOptionVisible(id, true) and its text.
     */
    private String                option1Text  = "";
    private String                option2Text  = "";
    private String                option3Text  = "";
    private boolean               option1Shown = false;
    private boolean               option2Shown = false;
    private boolean               option3Shown = false;
    /**
     * Zero matches no option, so by default none is marked selected.
     */
    private int                   selectedId   = 0;
    private OptionClickListener   optionListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new Dialog is built on each creation, so the views are looked up again and the stored
        // state is reapplied.
        Dialog dialog = new Dialog(getActivity(), R.style.style_option_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yf_dialog_option);
        dialog.setCanceledOnTouchOutside(true);

        option1View = (TextView) dialog.findViewById(R.id.tv_option_1);
        option2View = (TextView) dialog.findViewById(R.id.tv_option_2);
        option3View = (TextView) dialog.findViewById(R.id.tv_option_3);
        option1View.setOnClickListener(clickListener);
        option2View.setOnClickListener(clickListener);
        option3View.setOnClickListener(clickListener);

        // Stored state is applied only once the views exist; setter calls made earlier only set
        // fields.
        setSelectedOption(selectedId);
        setOptionVisible(OPTION_ONE,option1Shown);
        setOptionVisible(OPTION_TWO,option2Shown);
        setOptionVisible(OPTION_THREE,option3Shown);
        setOptionText(OPTION_ONE, option1Text);
        setOptionText(OPTION_TWO, option2Text);
        setOptionText(OPTION_THREE, option3Text);

        // Anchors the window to the top at full width, with a transparent background in place of
        // the style's default.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);

        return dialog;
    }

    /**
     * The listener is created with the fragment, so it already exists when onCreateDialog wires
     * the three views to it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_option_1: {
                    // Without a listener the tap does nothing and the dialog stays open; with one,
                    // the listener runs before dismiss.
                    if (optionListener != null) {
                        optionListener.onOptionClick(v, OPTION_ONE);
                        dismiss();
                    }
                    break;
                }

                case R.id.tv_option_2: {
                    if (optionListener != null) {
                        optionListener.onOptionClick(v, OPTION_TWO);
                        dismiss();
                    }
                    break;
                }

                case R.id.tv_option_3: {
                    if (optionListener != null) {
                        optionListener.onOptionClick(v, OPTION_THREE);
                        dismiss();
                    }
                    break;
                }
            }
        }
    };

    public void setOptionClickListener(OptionClickListener callback) {
        optionListener = callback;
    }

    /**
     * The id is recorded even before the views exist. Once they do, all three are cleared and at
     * most one is selected, so passing 0 or an unknown id clears the selection.
     */
    public void setSelectedOption(int optionId) {
        selectedId = optionId;
        if (option1View != null && option2View != null && option3View != null) {
            option1View.setSelected(false);
            option2View.setSelected(false);
            option3View.setSelected(false);
            if (OPTION_ONE == optionId) {
                option1View.setSelected(true);
            } else if (OPTION_TWO == optionId) {
                option2View.setSelected(true);
            } else if (OPTION_THREE == optionId) {
                option3View.setSelected(true);
            }
        }
    }

    /**
     * Unknown ids are ignored and change neither a field nor a view; setOptionVisible behaves the
     * same way.
     */
    public void setOptionText(int itemId, String itemText) {
        if (OPTION_ONE == itemId) {
            option1Text = itemText;
            if (option1View != null) {
                option1View.setText(itemText);
            }
        } else if (OPTION_TWO == itemId) {
            option2Text = itemText;
            if (option2View != null) {
                option2View.setText(itemText);
            }
        } else if (OPTION_THREE == itemId) {
            option3Text = itemText;
            if (option3View != null) {
                option3View.setText(itemText);
            }
        }

    }

    /**
     * Hidden options use GONE, so they take no space in the layout.
     */
    public void setOptionVisible(int itemId, boolean isShow) {
        if (OPTION_ONE == itemId) {
            option1Shown = isShow;
            if (option1View != null) {
                option1View.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        } else if (OPTION_TWO == itemId) {
            option2Shown = isShow;
            if (option2View != null) {
                option2View.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        } else if (OPTION_THREE == itemId) {
            option3Shown = isShow;
            if (option3View != null) {
                option3View.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }
}
