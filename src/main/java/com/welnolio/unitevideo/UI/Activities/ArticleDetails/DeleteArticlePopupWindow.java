/*
 * Shows a popup of article actions (delete, download, edit, share) plus a cancel button. The
 * constructor inflates the layout, labels the delete button with the given resource type name, and
 * keeps the optional buttons so their visibility can be set. initViews and setListeners then bind
 * all six views to one shared ViewClickListener. Each action click dismisses the popup and then
 * forwards to ActionCallback (delete, edit, share) or DownloadCallBack (download). If the matching
 * callback is unset, the click does nothing and the popup stays open; the background layout and
 * cancel only dismiss.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class DeleteArticlePopupWindow extends BasePopupWindow {

    private Button cancelButton;
    private RadioButton delArticleButton;
    private RadioButton downloadButton;
    private RadioButton editButton;
    private RadioButton shareButton;
    private RelativeLayout popupLayout;
    /**
     * Receives delete, edit and share; while it is null those three buttons ignore clicks.
     */
    private ActionCallback callback;
    /**
     * Kept apart from callback so download can be wired on its own; while it is null the download
     * button ignores clicks.
     */
    private DownloadCallBack downloadCallBack;
    /**
     * Read only here in the constructor, to build the delete label.
     */
    private String resTypeName;

    public DeleteArticlePopupWindow(Context context, String resTypeName) {
        // Views are looked up from contentView here and again in initViews.
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_article_details_del, null), -1, -1);
        RadioButton radioButton = (RadioButton) contentView.findViewById(R.id.rbtn_del_article);
        this.resTypeName = resTypeName;
        // The label is a fixed prefix followed by resTypeName; a null name appends the text "null"
        // through string concatenation.
        radioButton.setText("删除" + resTypeName);
        // Assigned here so the setXxxVisible methods work right after construction; initViews
        // later reassigns these fields through findView.
        this.downloadButton = (RadioButton) contentView.findViewById(R.id.rbtn_download);
        this.editButton = (RadioButton) contentView.findViewById(R.id.rbtn_edit);
        this.shareButton = (RadioButton) contentView.findViewById(R.id.rbtn_share);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        // setListeners calls methods on each of these fields without null checks, so this must run
        // before it.
        this.popupLayout = (RelativeLayout) findView(R.id.popup_window_article_details_del);
        this.delArticleButton = (RadioButton) findView(R.id.rbtn_del_article);
        this.cancelButton = (Button) findView(R.id.btn_cancle);
        this.downloadButton = (RadioButton) findView(R.id.rbtn_download);
        this.editButton = (RadioButton) findView(R.id.rbtn_edit);
        this.shareButton = (RadioButton) findView(R.id.rbtn_share);
    }

    public void setDownloadVisible(boolean isVisible) {
        if (this.downloadButton != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no space. The null
            // check turns the call into a no-op when the button was not found.
            this.downloadButton.setVisibility(isVisible ? 0 : 8);
        }
    }

    public void setEditVisible(boolean isVisible) {
        if (this.editButton != null) {
            this.editButton.setVisibility(isVisible ? 0 : 8);
        }
    }

    public void setShareVisible(boolean isVisible) {
        if (this.shareButton != null) {
            this.shareButton.setVisibility(isVisible ? 0 : 8);
        }
    }

    @Override
    public void setListeners() {
        // One listener instance serves all six views and tells them apart by view id.
        ViewClickListener mViewClick = new ViewClickListener();
        this.popupLayout.setOnClickListener(mViewClick);
        this.delArticleButton.setOnClickListener(mViewClick);
        this.cancelButton.setOnClickListener(mViewClick);
        this.downloadButton.setOnClickListener(mViewClick);
        this.editButton.setOnClickListener(mViewClick);
        this.shareButton.setOnClickListener(mViewClick);
    }

    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel dismisses whether or not an ActionCallback is set.
                case R.id.btn_cancle:
                    DeleteArticlePopupWindow.this.dismiss();
                    return;
                case R.id.rbtn_del_article:
                    // The popup is dismissed before onDelete runs, so the callback sees it already
                    // closing. Edit, share and download below follow the same order.
                    if (DeleteArticlePopupWindow.this.callback != null) {
                        DeleteArticlePopupWindow.this.dismiss();
                        DeleteArticlePopupWindow.this.callback.onDelete();
                        return;
                    }
                    return;
                case R.id.rbtn_download:
                    if (DeleteArticlePopupWindow.this.downloadCallBack != null) {
                        DeleteArticlePopupWindow.this.dismiss();
                        DeleteArticlePopupWindow.this.downloadCallBack.onDownload();
                        return;
                    }
                    return;
                case R.id.rbtn_edit:
                    if (DeleteArticlePopupWindow.this.callback != null) {
                        DeleteArticlePopupWindow.this.dismiss();
                        DeleteArticlePopupWindow.this.callback.onEdit();
                        return;
                    }
                    return;
                case R.id.rbtn_share:
                    if (DeleteArticlePopupWindow.this.callback != null) {
                        DeleteArticlePopupWindow.this.dismiss();
                        DeleteArticlePopupWindow.this.callback.onShare();
                        return;
                    }
                    return;
                // A tap on the popup's root layout closes it, the same as cancel.
                case R.id.popup_window_article_details_del:
                    DeleteArticlePopupWindow.this.dismiss();
                    return;
                default:
                    return;
            }
        }
    }

    public interface ActionCallback {
        void onDelete();

        void onEdit();

        void onShare();
    }

    public interface DownloadCallBack {
        void onDownload();
    }

    /**
     * Nothing to do on show or hide.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
