/*
 * Wraps a Dialog around an inflated layout. The constructors inflate the layout, create the dialog
 * with the given or default theme and call setupWindow. setupWindow sets the content at screen
 * width, anchors the window to the bottom, then calls the subclass hooks initViews and
 * bindListeners. The setters return this for chaining, and show checks a remembered activity if
 * one was set.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

import java.lang.ref.SoftReference;

public abstract class LayoutDialog {

	private Dialog dialog;
	private Window window;
	protected View contentView;
	/**
	 * A soft reference does not by itself keep the activity alive, and it can be cleared under
	 * memory pressure.
	 */
	private SoftReference<Activity> activityRef;

	public LayoutDialog(Context context, @LayoutRes int layoutRes) {
		contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		dialog = new Dialog(context, R.style.Dialog_BaseAlertDialog);
		setupWindow(context, 0, 0);
	}

	public LayoutDialog(Context context, @LayoutRes int layoutRes, @StyleRes int themeResId) {
		contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		// A theme id of 0 falls back to the default dialog style.
		if (themeResId != 0) {
			dialog = new Dialog(context, themeResId);
		} else {
			dialog = new Dialog(context, R.style.Dialog_BaseAlertDialog);
		}
		setupWindow(context, 0, 0);
	}

	private void setupWindow(Context context, int margeLeft, int margeRight) {
		// Screen width by WRAP_CONTENT height; the window width is then forced to the screen
		// width too.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, layoutParams);
		window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = DensityUtils.getScreenWidth(context);
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
		// These hooks run inside the constructor, so contentView is ready but subclass fields with
		// initializers are not yet assigned.
		initViews();
		bindListeners();
	}

	public LayoutDialog setGravity(int gravity) {
		window.setGravity(gravity);
		return this;
	}

	public LayoutDialog bindClick(@IdRes int idRes, View.OnClickListener onClickListener) {
		// If the id is not in the content view, findViewById returns null and this throws
		// NullPointerException.
		contentView.findViewById(idRes).setOnClickListener(onClickListener);
		return this;
	}

	@Nullable
	public final View findView(@IdRes int id) {
		return contentView.findViewById(id);
	}

	public void show() {
		// The activity check applies whenever an activity was set. Otherwise show() is called
		// directly.
		if (activityRef != null) {
			// If the reference was cleared or the activity is finishing, the call is skipped
			// silently rather than showing a window on a dying activity.
			if (activityRef.get() != null && !activityRef.get().isFinishing()) dialog.show();
		} else {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		// Calling dismiss on a dialog that is not showing does nothing.
		if (dialog.isShowing()) dialog.dismiss();
	}

	public void setActivity(Activity activiy) {
		activityRef = new SoftReference<>(activiy);
	}

	public LayoutDialog setCancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public LayoutDialog setCanceledOnTouchOutside(boolean flag) {
		dialog.setCanceledOnTouchOutside(flag);
		return this;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View getContentView() {
		return contentView;
	}

	public abstract void initViews();

	public abstract void bindListeners();

}
