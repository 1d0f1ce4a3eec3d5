/*
 * Builds a centered, untitled dialog in which the user adds or replaces an article cover and then
 * publishes. Add and replace clicks call CoverCallback.onAddCover. A cover URL arrives through
 * setImgUrl before the dialog is built, or through setImgUrlAndShow afterwards. showCover loads
 * the image, swaps the add prompt for the cover area and enables publish. Publish disables itself
 * and calls onPublish, and resetPublishButton(false) re-enables it after a failure.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class ArticleCoverDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView publishText;
    private LinearLayout addCoverLayout;
    private RelativeLayout coverAreaLayout;
    private ImageView coverImage;

    /**
     * Null or empty means there is no cover yet, which keeps publish disabled when the dialog is
     * built.
     */
    private String imgUrl;

    /**
     * Optional. Add, replace and publish clicks skip it when it is null, but publish still
     * disables its button.
     */
    private CoverCallback callback;
    private DisplayImageOptions imageOptions;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AritcleAddCover);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yf_dialog_article_add_cover);
        // Outside taps do not dismiss the dialog; the close button calls dismiss.
        dialog.setCanceledOnTouchOutside(false);
        // Views must be bound before bindClicks and before any showCover call, because showCover
        // needs a non-null coverImage to display anything.
        bindViews(dialog);
        bindClicks(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        publishText = (TextView) dialog.findViewById(R.id.tv_publish);
        addCoverLayout = (LinearLayout) dialog.findViewById(R.id.ll_add_cover);
        coverAreaLayout = (RelativeLayout) dialog.findViewById(R.id.rl_article_cover_area);
        coverImage = (ImageView) dialog.findViewById(R.id.img_article_cover);
        // The cover is 268dp wide at 16:9. If dip2px gives 536 px, the height is 536 / 1.777… =
        // 301.5, truncated to 301.
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(getContext(), 268f);
        layoutParams.height = (int) (DensityUtils.dip2px(getContext(), 268f) / (16f / 9f));

        // A solid theme-colour placeholder is used for an empty URL, a failed load and while
        // loading. RGB_565 stores 2 bytes per pixel with no alpha.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(new ColorDrawable(ThemeColors.themeColor3))
                .showImageOnFail(new ColorDrawable(ThemeColors.themeColor3)).showImageOnLoading(new ColorDrawable(ThemeColors.themeColor3))
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // This branch shows a URL that was set through setImgUrl before the dialog was created.
        if (imgUrl == null || imgUrl.isEmpty()) {
            publishText.setEnabled(false);
        } else {
            showCover();
        }
    }

    private void bindClicks(Dialog dialog) {
        dialog.findViewById(R.id.img_btn_close).setOnClickListener(this);
        dialog.findViewById(R.id.ll_add_cover).setOnClickListener(this);
        dialog.findViewById(R.id.tv_replace_cover).setOnClickListener(this);
        dialog.findViewById(R.id.tv_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_close:
                dismiss();
                break;
            case R.id.ll_add_cover:
            case R.id.tv_replace_cover:
                if (callback != null) {
                    callback.onAddCover();
                }
                break;
            case R.id.tv_publish:
                // Disabled at once so repeated taps cannot fire onPublish twice;
                // resetPublishButton(false) or a later showCover enables it again.
                publishText.setEnabled(false);
                if (callback != null) {
                    callback.onPublish();
                }
                break;
        }
    }

    public void setCallback(CoverCallback callback) {
        this.callback = callback;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Before onCreateDialog the views are null, so the URL is only stored here and bindViews shows
     * it later.
     */
    public void setImgUrlAndShow(String imgUrl) {
        this.imgUrl = imgUrl;
        showCover();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    private void showCover() {
        if (coverImage != null) {
            ImageLoader.getInstance().displayImage(imgUrl, coverImage, imageOptions);
            addCoverLayout.setVisibility(View.GONE);
            coverAreaLayout.setVisibility(View.VISIBLE);
            publishText.setEnabled(true);
        } else if (publishText != null) {
            publishText.setEnabled(false);
        }
    }

    public void resetPublishButton(boolean publishOk) {
        // A successful publish (true) leaves the button disabled; a failure re-enables it so the
        // user can retry.
        if (publishText != null && !publishOk) {
            publishText.setEnabled(true);
        }
    }

    interface CoverCallback {
        void onAddCover();

        void onPublish();
    }
}
