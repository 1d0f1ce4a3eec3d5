/*
 * A full-screen popup offering a report option, an optional download option and cancel, with a
 * push down/up animation. ReportClickListener routes taps by view id to ReportCallback or
 * DownloadCallback and closes the popup. Tapping the background closes it without a callback.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class ReportPopup extends BasePopupWindow {

    private RelativeLayout rootLayout;
    private RadioButton reportRadio;
    private RadioButton downloadRadio;
    private Button cancelButton;
    private ReportCallback reportCallback;
    private DownloadCallback downloadCallback;

    public ReportPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_article_details_report, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    public void setDownloadCallback(DownloadCallback mDownloadCallBack) {
        this.downloadCallback = mDownloadCallBack;
    }

    public void setReportCallback(ReportCallback mReportCallBack) {
        this.reportCallback = mReportCallBack;
    }

    @Override
    public void initView() {
        // These views are null until initView runs. setReportText checks for that and
        // setDownloadVisible does not.
        rootLayout = (RelativeLayout) findView(R.id.popup_window_article_details_report);
        reportRadio = (RadioButton) findView(R.id.rbtn_report_article);
        cancelButton = (Button) findView(R.id.btn_cancle);
        downloadRadio = (RadioButton) findView(R.id.rbtn_download);


    }

    @Override
    public void initListener() {
        ReportClickListener mViewClick = new ReportClickListener();
        rootLayout.setOnClickListener(mViewClick);
        reportRadio.setOnClickListener(mViewClick);
        cancelButton.setOnClickListener(mViewClick);
        downloadRadio.setOnClickListener(mViewClick);

    }

    public void setReportText(String text) {
        // Ignored when the text is null or empty or the radio has not been found yet, so the
        // layout's label stays.
        if (reportRadio != null && !TextUtils.isEmpty(text)) {
            reportRadio.setText(text);
        }
    }

    public void setDownloadVisible(boolean isVisble) {
        // GONE rather than INVISIBLE, so the hidden option also gives up its space.
        downloadRadio.setVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {

    }

    // 这是一个回调接口，当点击举报时，会产生这个回调。
    public interface ReportCallback {
        void onReport();
    }

    public interface DownloadCallback {
        void onDownload();
    }

    @Override
    public void release() {

    }

    public class ReportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    // Cancel closes the popup only when a report callback has been set; without
                    // one the tap does nothing.
                    if (reportCallback != null) {
                        dismiss();
                    }
                    break;
                case R.id.rbtn_download:
                    // Without a download callback the tap neither calls anything nor closes the
                    // popup.
                    if (downloadCallback != null) {
                        downloadCallback.onDownload();
                        dismiss();
                    }
                    break;
                case R.id.popup_window_article_details_report:
                    dismiss();
                    break;
                case R.id.rbtn_report_article:
                    // The popup is dismissed first, so it is already closed when onReport runs.
                    if (reportCallback != null) {
                        dismiss();
                        reportCallback.onReport();
                    }
                    break;
            }
        }
    }

}
