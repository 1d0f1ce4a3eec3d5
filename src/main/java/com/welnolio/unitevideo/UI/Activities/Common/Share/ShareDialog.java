/*
 * A bottom dialog with two button rows: third-party share targets and content options (report,
 * edit, delete). Each row is driven by a bit mask. setShareTypes and setOptTypes show or hide each
 * button by its bit, and setLoading swaps both rows for a loading view, then restores them from
 * the stored masks. These setters use views looked up in initViews, so initViews must have run
 * first. A single ClickHandler maps each button to the matching callback and then dismisses. The
 * show and dismiss overrides report to an optional DialogStateListener.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.LayoutDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends LayoutDialog {
    // 分享操作类型
    public final static int SHARE_NONE = 0;
    /**
     * Each share target is a separate bit, so targets combine with bitwise OR.
     */
    public final static int SHARE_SQUARE = 1;
    public final static int SHARE_WECHAT = 1 << 1;
    public final static int SHARE_WEIXIN_ZONE = 1 << 2;
    public final static int SHARE_WEIBO = 1 << 3;
    public final static int SHARE_QQ = 1 << 4;
    public final static int SHARE_QQ_ZONE = 1 << 5;
    public final static int SHARE_COPY_URL = 1 << 6;
    /**
     * All seven bits, 127; SHARE_ALL_BUT_SQUARE clears bit 0, giving 126, which is the default
     * mask.
     */
    public final static int SHARE_ALL = SHARE_SQUARE | SHARE_WECHAT | SHARE_WEIXIN_ZONE | SHARE_WEIBO | SHARE_QQ | SHARE_QQ_ZONE | SHARE_COPY_URL;
    public final static int SHARE_ALL_BUT_SQUARE = SHARE_ALL & (~SHARE_SQUARE);

    // 操作类型
    public final static int OPT_NONE = 0;
    /**
     * Option bits combine the same way; for example, OPT_EDIT | OPT_DELETE is 6.
     */
    public final static int OPT_REPORT = 1;
    public final static int OPT_EDIT = 1 << 1;
    public final static int OPT_DELETE = 1 << 2;

    private LinearLayout shareArea;
    private LinearLayout optArea;
    private TextView cancelButton;
    private LinearLayout loadingContainer;
    private int shareTypes = SHARE_ALL_BUT_SQUARE;
    private int optTypes = OPT_NONE;
    private boolean hideTargets = false;
    /**
     * Remembered so isLoading can report it; setLoading is the only place it changes.
     */
    private boolean loading;
    private ShareTargetCallback shareTargetCallback;
    private SquareShareCallback squareShareCallback;
    private OptionCallback optionCallback;
    private DialogStateListener dialogStateListener;

    public ShareDialog(Context context) {
        super(context, R.layout.yf_popup_window_share);
    }

    /**
     * Stores the mask and shows each button only if its bit is set. For example, SHARE_WECHAT |
     * SHARE_QQ = 18 shows the share row with only the WeChat and QQ buttons. A mask of 0 hides the
     * whole row.
     */
    public void setShareTypes(int shareTypes) {
        this.shareTypes = shareTypes;

        this.hideTargets = false;
        if (this.shareTypes != SHARE_NONE) {
            shareArea.setVisibility(View.VISIBLE);
        } else {
            shareArea.setVisibility(View.GONE);
        }
        // The square button appears only when bit 0 is passed in explicitly, because the default
        // mask clears it.
        if ((this.shareTypes & SHARE_SQUARE) == SHARE_SQUARE) {
            findView(R.id.yf_share_3rd_square_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_square_btn).setVisibility(View.GONE);
        }
        if (!hideTargets && (this.shareTypes & SHARE_WECHAT) == SHARE_WECHAT) {
            findView(R.id.yf_share_3rd_wechat_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_wechat_btn).setVisibility(View.GONE);
        }
        if (!hideTargets && (this.shareTypes & SHARE_WEIXIN_ZONE) == SHARE_WEIXIN_ZONE) {
            findView(R.id.yf_share_3rd_wexin_zone_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_wexin_zone_btn).setVisibility(View.GONE);
        }
        if (!hideTargets && (this.shareTypes & SHARE_WEIBO) == SHARE_WEIBO) {
            findView(R.id.yf_share_3rd_weibo_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_weibo_btn).setVisibility(View.GONE);
        }
        if (!hideTargets && (this.shareTypes & SHARE_QQ) == SHARE_QQ) {
            findView(R.id.yf_share_3rd_qq_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_qq_btn).setVisibility(View.GONE);
        }
        if (!hideTargets && (this.shareTypes & SHARE_QQ_ZONE) == SHARE_QQ_ZONE) {
            findView(R.id.yf_share_3rd_qq_zone_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_3rd_qq_zone_btn).setVisibility(View.GONE);
        }
        if ((this.shareTypes & SHARE_COPY_URL) == SHARE_COPY_URL) {
            findView(R.id.yf_share_copy_article_url).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.yf_share_copy_article_url).setVisibility(View.GONE);
        }
    }

    /**
     * Same bit-by-bit visibility for the option row. It also decides the separator line, so call
     * it after setShareTypes for the line to reflect both masks.
     */
    public void setOptTypes(int optTypes) {
        this.optTypes = optTypes;
        if (this.optTypes != OPT_NONE) {
            optArea.setVisibility(View.VISIBLE);
        } else {
            optArea.setVisibility(View.GONE);
        }

        // The separator shows only when both rows have content, using the share mask stored at the
        // time of this call.
        if (this.optTypes != OPT_NONE && this.shareTypes != SHARE_NONE) {
            findView(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.view_line).setVisibility(View.GONE);
        }
        if ((this.optTypes & OPT_REPORT) == OPT_REPORT) {
            findView(R.id.img_report).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.img_report).setVisibility(View.GONE);
        }
        if ((this.optTypes & OPT_EDIT) == OPT_EDIT) {
            findView(R.id.img_edit).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.img_edit).setVisibility(View.GONE);
        }
        if ((this.optTypes & OPT_DELETE) == OPT_DELETE) {
            findView(R.id.img_del).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.img_del).setVisibility(View.GONE);
        }
    }

    /**
     * While loading, both rows are hidden. When loading ends, each row reappears only if its
     * stored mask is non-zero; individual button visibility is left as the last setters made it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            loadingContainer.setVisibility(View.VISIBLE);
            optArea.setVisibility(View.GONE);
            shareArea.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.GONE);
            optArea.setVisibility(this.optTypes != OPT_NONE ? View.VISIBLE : View.GONE);
            shareArea.setVisibility(this.shareTypes != SHARE_NONE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the edit and delete bits are honoured here; a report bit in the mask has no effect.
     */
    public void setOptEnabled(int optTypes, boolean enabled) {
        if ((optTypes & OPT_EDIT) == OPT_EDIT) {
            setViewEnabled(findView(R.id.img_edit), enabled);
        }
        if ((optTypes & OPT_DELETE) == OPT_DELETE) {
            setViewEnabled(findView(R.id.img_del), enabled);
        }
    }

    /**
     * A disabled button is dimmed to 20% opacity and stops taking clicks; enabling restores full
     * opacity.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (enabled) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.2f);
        }
        view.setEnabled(enabled);
    }

    @Override
    public void initViews() {
        cancelButton = (TextView) findView(R.id.btn_cancle);
        shareArea = (LinearLayout) findView(R.id.ll_share_area);
        optArea = (LinearLayout) findView(R.id.ll_opt_area);
        loadingContainer = (LinearLayout) findView(R.id.iv_loading_container);
        // Applies the default mask right after the share row is found, so the buttons match
        // shareTypes from the start.
        setShareTypes(SHARE_ALL_BUT_SQUARE);
    }

    @Override
    public void bindListeners() {
        ClickHandler handler = new ClickHandler();
        cancelButton.setOnClickListener(handler);
        // A click on the popup_window_share view closes the dialog with no callback.
        findView(R.id.popup_window_share).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_square_btn).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_wechat_btn).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_weibo_btn).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_qq_btn).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_qq_zone_btn).setOnClickListener(handler);
        findView(R.id.yf_share_3rd_wexin_zone_btn).setOnClickListener(handler);
        findView(R.id.yf_share_copy_article_url).setOnClickListener(handler);
        findView(R.id.img_report).setOnClickListener(handler);
        findView(R.id.img_edit).setOnClickListener(handler);
        findView(R.id.img_del).setOnClickListener(handler);
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    public void setShareTargetCallback(ShareTargetCallback shareTargetCallback) {
        this.shareTargetCallback = shareTargetCallback;
    }

    public void setSquareShareCallback(SquareShareCallback squareShareCallback) {
        this.squareShareCallback = squareShareCallback;
    }

    public void setOptionCallback(OptionCallback optionCallback) {
        this.optionCallback = optionCallback;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Each action calls its callback only if one is set, then dismisses, so the dialog closes even
     * with no callback registered.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    dismiss();
                    break;
                case R.id.yf_share_3rd_wechat_btn:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onShareTarget(SHARE_MEDIA.WEIXIN);
                    }
                    dismiss();
                    break;
                case R.id.yf_share_3rd_wexin_zone_btn:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onShareTarget(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                    dismiss();
                    break;
                case R.id.yf_share_3rd_weibo_btn:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onShareTarget(SHARE_MEDIA.SINA);
                    }
                    dismiss();
                    break;
                case R.id.yf_share_3rd_qq_btn:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onShareTarget(SHARE_MEDIA.QQ);
                    }
                    dismiss();
                    break;
                case R.id.yf_share_3rd_qq_zone_btn:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onShareTarget(SHARE_MEDIA.QZONE);
                    }
                    dismiss();
                    break;
                case R.id.yf_share_copy_article_url:
                    if (shareTargetCallback != null) {
                        shareTargetCallback.onCopyUrl();
                    }
                    dismiss();
                    break;
                case R.id.popup_window_share:
                    dismiss();
                    break;
                case R.id.yf_share_3rd_square_btn:
                    if (squareShareCallback != null) {
                        squareShareCallback.onSquareShare();
                    }
                    dismiss();
                    break;
                case R.id.img_report:
                    if (optionCallback != null) {
                        optionCallback.onOption(OPT_REPORT);
                    }
                    dismiss();
                    break;
                case R.id.img_edit:
                    if (optionCallback != null) {
                        optionCallback.onOption(OPT_EDIT);
                    }
                    dismiss();
                    break;
                case R.id.img_del:
                    if (optionCallback != null) {
                        optionCallback.onOption(OPT_DELETE);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Set through setShareTargetCallback; it receives the UMeng platform for each target button
     * and a separate call for copy-URL.
     */
    public interface ShareTargetCallback {
        void onShareTarget(SHARE_MEDIA shareMedia);

        void onCopyUrl();
    }

    public interface DialogStateListener {
        void onShow();

        void onDismiss();
    }

    public interface SquareShareCallback {
        void onSquareShare();
    }

    /**
     * optType is exactly one of OPT_REPORT, OPT_EDIT or OPT_DELETE, never a combined mask.
     */
    public interface OptionCallback {
        void onOption(int optType);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogStateListener != null) {
            dialogStateListener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (dialogStateListener != null) {
            dialogStateListener.onShow();
        }
    }
}
