/*
 * Shows a centered confirm dialog with a hint line and left and right buttons, and passes button
 * taps to a DialogCallback. Text set before the dialog exists is stored in fields and applied in
 * onCreateDialog. Text set afterwards also updates the live views directly. The dialog dismisses
 * itself on resume only when showOnResume is true, which starts false.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener, EventListener {
    private TextView leftView;
    private TextView rightView;
    private TextView hintView;
    private String hintText;
    private String leftText;
    private String rightText;

    private EventApi eventManager;
    private EngineApi engineManager;
    /**
     * Tapping a button does not dismiss the dialog in this class; the callback decides what
     * happens next.
     */
    public interface DialogCallback {
        void onRightClick();
        void onLeftClick();
    }

    private boolean showOnResume = false;
    private ConfirmDialogFragment.DialogCallback callback;

    public ConfirmDialogFragment() {
        UiLogger.debug("22", "FilmListDialogFragment 构造");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
    }


    @Override
    public void onResume() {
        UiLogger.debug("22", "onResume");
        super.onResume();
        if (showOnResume) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UiLogger.debug("22", "onPause");
    }

    @Override
    public void onDestroy() {
        UiLogger.debug("22", "onDestroy");
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UiLogger.debug("22", "onCreateDialog");
        // Outside touches do not cancel the dialog, so closing it depends on the button callbacks
        // or the caller.
        final Dialog mDialog = new Dialog(getActivity(), R.style.style_ugc_dialog1);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.yf_confirm_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        leftView= (TextView) mDialog.findViewById(R.id.ycd_tv_left);
        rightView = (TextView) mDialog.findViewById(R.id.ycd_tv_right);
        hintView = (TextView) mDialog.findViewById(R.id.ycd_tv_hint);
        // Empty or null text leaves the text from the layout in place.
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }
        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);

        // initEvents only logs, so it adds no behaviour to the dialog.
        initEvents(mDialog);
        // Window attributes are set after the content so the dialog is centered and sized to wrap
        // its content.
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Popup_Animation_Fade);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is available here because DialogFragment creates the dialog before the view.
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initEvents(final Dialog dialog) {
        UiLogger.debug("22", "initEvents");
    }

    /**
     * Each setter stores the text for a later onCreateDialog and updates the view at once if the
     * dialog has already been built.
     */
    public void setHintText(String title) {
        this.hintText = title;
        if (hintView != null) {
            hintView.setText(title);
        }
    }

    public void setLeftText(String text) {
        this.leftText = text;
        if (leftView != null) {
            leftView.setText(text);
        }
    }

    public void setRightText(String text) {
        this.rightText = text;
        if (rightView != null) {
            rightView.setText(text);
        }
    }

    /**
     * Handles the two buttons; a null callback turns taps into no-ops.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ycd_tv_left:
                    if (callback != null) {
                        callback.onLeftClick();
                    }
                    break;
                case R.id.ycd_tv_right:
                    if (callback != null) {
                        callback.onRightClick();
                    }
                    break;

            }
        }
    };
    @Override
    public void onClick(View v) {
        // A tap on film_list_iv dismisses the dialog.
        switch (v.getId()){
            case R.id.film_list_iv:
                dismiss();
                break;
        }
    }


    @Override
    public void EventNotify(int eventId, EventParams params) {
        // Returns early when the fragment is detached from its context.
        if (getContext() == null) {
            return;
        }
    }


    /**
     * May be called before or after showing, since the listener reads the field at tap time.
     */
    public void setCallback(DialogCallback handleCallBack) {
        callback = handleCallBack;
    }

}
