/*
 * Base for dialog fragments that splits the lifecycle into abstract hooks: loadData when created,
 * createView then initViews when the view is built, and releaseResources after the view is
 * destroyed. showIn adds the fragment to an activity's fragment manager and remembers that
 * activity. Cancelling or dismissSafely later removes the fragment through that same activity. The
 * dialog window uses a style that applyStyle can change before the dialog is created.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.Log;

public abstract class BaseDialogFragment<T extends BaseActivity> extends DialogFragment implements DialogInterface.OnCancelListener {

	/**
	 * The subclass's simple name, used both as the log tag and as the fragment tag in showIn.
	 */
	protected final String tag = getClass().getSimpleName();

	private FragmentActivity hostActivity;
	private int styleResId = R.style.DialogStyle; //添加定制风格，默认是默认的窗口风格

	protected abstract String getPageName();

	protected abstract void loadData();

	protected abstract View createView(LayoutInflater inflaer);

	protected abstract void initViews();

	protected abstract void releaseResources();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = createView(inflater);
		// initViews runs after createView returns and before the fragment receives the root view.
		// Subclasses must therefore keep the references they need from createView.
		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(tag, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseResources();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		removeFragment();
	}

	//实现了onCreateDialog方法，使得创建的Dialog具有指定的风格
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// styleResId is read only here, so applyStyle affects only dialogs created after it is
		// called.
		Dialog dialog = new Dialog(getActivity(), styleResId);
		return dialog;
	}

	/**
	 * 展示这个Fragment，注意activity类型
	 */
	public void showIn(FragmentActivity activity) {
		hostActivity = activity;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		//把后台任务全部释放完毕
		fragmentManager.executePendingTransactions();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//判断该Dialog是否已经存在
		if (!isAdded()) {
			transaction.add(this, tag);
			// Allowing state loss lets this run after the activity saved its state without
			// throwing, but the add can then be missing after a restore.
			transaction.commitAllowingStateLoss();
		}
	}


	public void dismissSafely() {
		if (!isHidden()) {
			removeFragment();
			dismiss();
		}
	}

	private void removeFragment() {
		// If showIn was never called, hostActivity is null and nothing is removed.
		if (isAdded() && hostActivity != null) {
			FragmentManager fm = hostActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
			// Cleared so a second removal does nothing until showIn runs again.
			hostActivity = null;
		}
	}



	public void applyStyle(int mStyle) {
		this.styleResId = mStyle;
	}

}
