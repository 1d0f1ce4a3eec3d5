/*
 * A full-screen popup with one action button that either reports or deletes a resource, depending
 * on handleType. Pressing it passes handleType, resId and resType to ReportListener. updateForUser
 * compares the logged-in user with the resource's author to choose the mode and relabels the
 * button.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class ReportPopupWindow extends BasePopupWindow {
    /**
     * Values of the handleType passed to ReportListener: 0x0111 is 273 for report and 0x0112 is
     * 274 for delete.
     */
    public static final int HANDLE_REPORT=0x0111;
    public static final int HANDLE_DELETE=0x0112;
    private RelativeLayout  rootLayout;
    private RadioButton     reportRadio;
    private Button          cancelButton;
    private String title;
    private String resId;
    private int resType;
    private ReportListener listener;
    /**
     * Report is the default until setHandleType or updateForUser changes it.
     */
    private int handleType =HANDLE_REPORT;

    public ReportPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_article_details_report, null), 
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    public void setResId(String id){
        this.resId = id;
    }

    /**
     * Does not relabel the button, so setting HANDLE_DELETE here alone still shows the report
     * label.
     */
    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public void setResType(int resType){
        this.resType = resType;
    }
    public void setListener(ReportListener mListener) {
        this.listener = mListener;
    }

	@Override
	public void initViews() {
		rootLayout = (RelativeLayout) findView(R.id.popup_window_article_details_report);
		reportRadio = (RadioButton) findView(R.id.rbtn_report_article);
		// The label always starts as report, whatever handleType holds; only refreshLabel changes
		// it.
		reportRadio.setText("举报");
		cancelButton = (Button) findView(R.id.btn_cancle);
	}

	@Override
	public void bindListeners() {
		ReportClickListener mViewClick = new ReportClickListener();
		rootLayout.setOnClickListener(mViewClick);
	    reportRadio.setOnClickListener(mViewClick);
	    cancelButton.setOnClickListener(mViewClick);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}
	public interface ReportListener{
	    public void onHandle(int handleType,String resId,int resType);
	}
    private class ReportClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbtn_report_article:
					// Without a listener, the action button neither dismisses nor reports.
					if(listener!=null){
                        dismiss();
						listener.onHandle(handleType,resId,resType);
					}
                    break;
                // 关闭按钮
                case R.id.btn_cancle:
                    if(listener!=null){
                        dismiss();
                    }
                    break;
                // 点击空白区域
                case R.id.popup_window_article_details_report:
                    dismiss();
                    break;
            }
        }
    }
	/**
	 * A null or empty author id leaves handleType and the label unchanged. With no logged-in user
	 * the mode is report; if the user's id equals the author id it is delete, otherwise report.
	 */
	public void updateForUser(String resUserId){
		if (!TextUtils.isEmpty(resUserId)){
			UserInfoMgr userInfoMgr= (UserInfoMgr)FilmtalentApplication.queryPlugin("USER_INFO_MGR");
			UserInfo userInfo =userInfoMgr.getLoginUserInfo() ;
			if (userInfo==null){
				handleType= HANDLE_REPORT;
			}else{
				if (userInfo.userId.equals(resUserId)){
				handleType=HANDLE_DELETE;
				}else{
					handleType= HANDLE_REPORT;
				}
			}
			refreshLabel();
		}
	}
	/**
	 * Any handleType other than the two constants is labelled as report but is still passed
	 * unchanged to the listener.
	 */
	private void refreshLabel(){
		if (handleType== HANDLE_REPORT){
			reportRadio.setText("举报");
		}else if(handleType==HANDLE_DELETE){
			reportRadio.setText("删除");
		}else{
			reportRadio.setText("举报");
		}
	}
	public RadioButton getReportRadio(){
		return reportRadio;
	}
}
