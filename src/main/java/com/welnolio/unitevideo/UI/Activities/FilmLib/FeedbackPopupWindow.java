/*
 * Full-screen popup that offers two kinds of feedback. initViews looks up four views and
 * initListeners attaches one shared listener to all of them, so it depends on initViews having run
 * first. Clicks on the two options go to a FeedbackCallback and leave closing the window to the
 * callback. Clicks on the report container or the cancel button dismiss the popup.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class FeedbackPopupWindow extends BasePopupWindow {

    /**
     * May stay null; option clicks then do nothing and the window stays open.
     */
    private FeedbackCallback callback;
    private RelativeLayout reportContainer;

    public void setCallback(FeedbackCallback mCallBak) {
        this.callback = mCallBak;
    }
    public FeedbackPopupWindow(Context context) {
        // The -1 width and height equal ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills
        // the available space.
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_feedbak_third_film, null), -1, -1);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void initViews() {
        reportContainer = (RelativeLayout) findView(R.id.popup_window_article_details_report);
        urlText = (TextView) findView(R.id.tv_feedbak_url);
        chargeText = (TextView) findView(R.id.tv_feedbak_charge);
        cancelButton = (Button) findView(R.id.btn_cancle);
    }

    public interface FeedbackCallback {
        void onUrlFeedback();
        void onChargeFeedback();
    }

    @Override
    public void initListeners() {
        FeedbackClickListener viewClick = new FeedbackClickListener();
        reportContainer.setOnClickListener(viewClick);
        urlText.setOnClickListener(viewClick);
        chargeText.setOnClickListener(viewClick);
        cancelButton.setOnClickListener(viewClick);
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }

    private TextView urlText, chargeText;
    private Button cancelButton;

    private class FeedbackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Views are told apart by id, so the one listener instance serves all four views.
            switch (v.getId()) {
                case R.id.tv_feedbak_url:
                    if (callback != null) {
                        callback.onUrlFeedback();
                    }
                    break;
                case R.id.tv_feedbak_charge:
                    if (callback != null) {
                        callback.onChargeFeedback();
                    }
                    break;
                // Any other id, here the report container and the cancel button, dismisses the
                // window.
                default:
                    dismiss();
                    break;
            }
        }
    }
}
