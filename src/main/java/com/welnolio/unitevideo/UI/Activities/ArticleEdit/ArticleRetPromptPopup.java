/*
 * Shows a full-screen prompt offering to clear and exit, save, or cancel, and reports the choice
 * through an ActionCallback. initView looks up the root and the three controls, and initListeners
 * routes all four to one click handler, so initView must run first. Choosing an action closes the
 * popup before the matching callback method runs, and tapping the surrounding root only closes it.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

/**
 * 文章编辑界面跳转提示框
 * 
 * **/
public class ArticleRetPromptPopup extends BasePopupWindow {
	
	/**跳转回调*/
	public interface ActionCallback {
		void onClearAndExit();
		void onSave();
		void onCancel();
	}
	
	
	// 外围部分
	private RelativeLayout popupRoot;
	//清除、并退出
	private RadioButton clearExitRadio;
	//保存
	private RadioButton saveRadio;
	//取消
	private Button cancelButton;
	
	/**
	 * While this is null the three action controls do nothing at all, not even close the popup,
	 * and only a tap on the root still dismisses it.
	 */
	private ActionCallback callback;
	
    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }
	
	public ArticleRetPromptPopup(Context context) {
        // Inflated with no parent and given full width and height, so the root, whose click
        // dismisses the popup, fills the window.
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_article_ret_prompt, null), 
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }
	
	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}
	

	@Override
    public void initView() {
		popupRoot = (RelativeLayout) findViewById(R.id.popup_window_article_ret);
		clearExitRadio = (RadioButton) findViewById(R.id.rbtn_clear_exit);
		saveRadio = (RadioButton) findViewById(R.id.rbtn_save);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
    }

    @Override
    public void initListeners() {
		PopupClickListener mViewClick = new PopupClickListener();
		popupRoot.setOnClickListener(mViewClick);
		clearExitRadio.setOnClickListener(mViewClick);
		saveRadio.setOnClickListener(mViewClick);
		cancelButton.setOnClickListener(mViewClick);
    }
	
	
	/**
	 * One shared listener dispatches on view id, and any id other than the four wired views falls
	 * to default and is ignored.
	 */
	public class PopupClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle: 
				if (callback != null) {
					dismiss();
					callback.onCancel();
				}
				break;
			case R.id.rbtn_clear_exit:
				if (callback != null) {
					dismiss();
					callback.onClearAndExit();
				}
				break;
			case R.id.rbtn_save: 
				if (callback != null) {
					dismiss();
					callback.onSave();
				}
				break;
			case R.id.popup_window_article_ret: 
				dismiss();
				break;
			default:
				break;
			}
		}
	}
	
}
