/*
 * A dialog offering edit, delete, report and cancel for one comment; the choice goes to
 * CommentPopupCallBack along with the object given to setItemData. Button sets are passed as bit
 * flags combined with OR, so TYPE_EDIT | TYPE_DELETE is 3. The loading and button containers are
 * looked up in bindListeners, so setLoading depends on that having run.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.LayoutDialog;

public class CommentPopupWindow extends LayoutDialog{
	/**
	 * Single-bit flags meant to be OR-ed together; TYPE_NONE selects no button.
	 */
	public static final int TYPE_NONE = 0x0000;
	public static final int TYPE_EDIT = 0x0001;
	public static final int TYPE_DELETE = 0x0002;
	public static final int TYPE_REPORT = 0x0004;

	/**
	 * While this is null, every button click does nothing, and that includes not dismissing the
	 * dialog.
	 */
	private CommentPopupCallBack callBack = null;
	private Object itemData = null;
	private LinearLayout loadingContainer ;
	private LinearLayout buttonGroup;
	public CommentPopupWindow(Context context) {
		super(context, R.layout.nf_commen_popup_window);
	}

	public CommentPopupWindow(Context context, CommentPopupCallBack callBack) {
		super(context, R.layout.nf_commen_popup_window);
		this.callBack = callBack;
	}

	public void setCallBack(CommentPopupCallBack callback) {
		this.callBack = callback;
	}

	public void setItemData(Object object) {
		this.itemData = object;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void bindListeners() {
		CommentPopupClickListener mViewClick = new CommentPopupClickListener();
		// These lookups happen here rather than in initViews; setLoading uses both containers.
		loadingContainer=(LinearLayout)findView(R.id.iv_loading_container);
		buttonGroup =(LinearLayout)findView(R.id.rg_btn);
		findView(R.id.comment_popup_window).setOnClickListener(mViewClick);
		findView(R.id.btn_edit).setOnClickListener(mViewClick);
		findView(R.id.btn_cancle).setOnClickListener(mViewClick);
		findView(R.id.btn_del).setOnClickListener(mViewClick);
		findView(R.id.btn_report).setOnClickListener(mViewClick);
	}

	/**
	 * Each button is shown if its bit is set and hidden if not. For example, type 5 (EDIT |
	 * REPORT) shows edit and report and hides delete, while TYPE_NONE hides all three.
	 */
	public void showButtons(int type) {
		if (TYPE_EDIT == (type & TYPE_EDIT)) {
			findView(R.id.btn_edit).setVisibility(View.VISIBLE);
		}
		else {
			findView(R.id.btn_edit).setVisibility(View.GONE);
		}
		if (TYPE_DELETE == (type & TYPE_DELETE)) {
			findView(R.id.btn_del).setVisibility(View.VISIBLE);;
		}
		else {
			findView(R.id.btn_del).setVisibility(View.GONE);;
		}
		if (TYPE_REPORT == (type & TYPE_REPORT)) {
			findView(R.id.btn_report).setVisibility(View.VISIBLE);
		}
		else {
			findView(R.id.btn_report).setVisibility(View.GONE);
		}
	}

	/**
	 * Only hides buttons whose bit is set; buttons whose bit is clear keep their current
	 * visibility.
	 */
	public void hideButtons(int type) {
		if (TYPE_EDIT == (type & TYPE_EDIT)) {
			findView(R.id.btn_edit).setVisibility(View.GONE);
		}
		if (TYPE_DELETE == (type & TYPE_DELETE)) {
			findView(R.id.btn_del).setVisibility(View.GONE);;
		}
		if (TYPE_REPORT == (type & TYPE_REPORT)) {
			findView(R.id.btn_report).setVisibility(View.GONE);
		}
	}
	/**
	 * Changes the enabled state only for the buttons whose bits are set in type.
	 */
	public void setButtonsEnabled(int type,boolean enabled){
		if (TYPE_EDIT == (type & TYPE_EDIT)) {
			findView(R.id.btn_edit).setEnabled(enabled);
		}
		if (TYPE_DELETE == (type & TYPE_DELETE)) {
			findView(R.id.btn_del).setEnabled(enabled);;
		}
		if (TYPE_REPORT == (type & TYPE_REPORT)) {
			findView(R.id.btn_report).setEnabled(enabled);
		}
	}
	/**
	 * Swaps the button group and the loading container, so exactly one of the two is visible.
	 */
	public void setLoading(boolean isLoading){
		if (isLoading){
			buttonGroup.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
		}else{
			buttonGroup.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
		}
	}
	public interface CommentPopupCallBack {
		public void onItemSelected(int type, Object object);

		public void onCancel();

	}

	private class CommentPopupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on the outer window area counts as cancel.
			case R.id.comment_popup_window:
			case R.id.btn_cancle:
				if (callBack != null) {
					// The dialog is dismissed before the callback runs, in every branch.
					dismiss();
					callBack.onCancel();
				}
				break;
			case R.id.btn_report:
				if (callBack != null) {
					dismiss();
					callBack.onItemSelected(TYPE_REPORT, itemData);
				}
				break;
			case R.id.btn_edit:
					if (callBack != null) {
						dismiss();
						callBack.onItemSelected(TYPE_EDIT, itemData);
					}
				break;
			case R.id.btn_del:
					if (callBack != null) {
						dismiss();
						callBack.onItemSelected(TYPE_DELETE, itemData);
					}
				break;
			}
		}
	}
}
