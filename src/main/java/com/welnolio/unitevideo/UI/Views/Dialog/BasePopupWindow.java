package com.welnolio.unitevideo.UI.Views.Dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup built around an inflated content view. The constructor runs the set-up hooks in order
 * (init, views, listeners, data); show runs the shown hooks before the popup appears, and a
 * dismissal runs the hidden hooks. Subclasses name these hooks in several ways, so each name is
 * run.
 */
public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    protected View contentView;

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        this.contentView = contentView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(this);
        init();
        initViews();
        initView();
        findViews();
        bindListeners();
        initListener();
        initListeners();
        initEvents();
        setListeners();
        initData();
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows the popup in the bottom right corner of the window that holds parent (a full-size
     * popup covers it), x and y pixels in from that corner.
     */
    public void show(View parent) {
        showAt(parent, 0, 0);
    }

    public void showAt(View parent) {
        showAt(parent, 0, 0);
    }

    public void showPopup(View parent) {
        showAt(parent, 0, 0);
    }

    public void showPopup(View parent, int x, int y) {
        showAt(parent, x, y);
    }

    public void showAt(View parent, int x, int y) {
        onShow();
        onPopupShown();
        onShowPrepared();
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, x, y);
    }

    @Override
    public void onDismiss() {
        onHide();
        onPopupDismissed();
        onDismissed();
    }

    public void init() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void findViews() {
    }

    public void bindListeners() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initEvents() {
    }

    public void setListeners() {
    }

    public void initData() {
    }

    public void onShow() {
    }

    public void onPopupShown() {
    }

    public void onShowPrepared() {
    }

    public void onHide() {
    }

    public void onPopupDismissed() {
    }

    public void onDismissed() {
    }

    public void release() {
    }
}
