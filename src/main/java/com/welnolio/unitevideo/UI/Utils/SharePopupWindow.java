/*
 * Full-screen share popup using the Popup_Animation_PushDownUp animation style. Its setup hooks
 * override BasePopupWindow, and only the view lookup and the click wiring do any work.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class SharePopupWindow  extends BasePopupWindow {
    private RelativeLayout popupRoot;
    private Button cancelButton;
    private ShareCallback callback;


    public SharePopupWindow(Context context) {
        // The root layout is inflated with no parent and sized MATCH_PARENT both ways, so the
        // popup fills the area it is shown in.
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    /**
     * Stores the callback; ShareClickListener checks it for null before the cancel button acts.
     */
    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public interface ShareCallback {
        int SHARE_TYPE_1 = 0;
        int SHARE_TYPE_2 = 1;
        int SHARE_TYPE_3 = 2;
        int SHARE_TYPE_4 = 3;
        int SHARE_TYPE_5 = 4;


        /**
         * 分享
         * @param shareType
         */
        void onShare(int shareType);
    }


    @Override
    public void initViews() {
        popupRoot = (RelativeLayout) findViewById(R.id.popup_window_share);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
    }

    @Override
    public void initEvents() {
        // Uses fields set in initViews, so initViews must run first.
        ShareClickListener mViewClick = new ShareClickListener();
        popupRoot.setOnClickListener(mViewClick);
        cancelButton.setOnClickListener(mViewClick);
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    /**
     * 点击事件
     */
     public class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // A tap on the popup root itself closes it.
                case R.id.popup_window_share:{
                    dismiss();
                    break;
                }
                case R.id.btn_cancle:{
                    if(callback != null){
                        dismiss();
                    }
                    break;
                }

            }
        }
    }


}
