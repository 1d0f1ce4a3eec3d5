/*
 * Builds and shows two PromptDialog variants from their layouts: a fixed status-failure message,
 * and an image-saving dialog that reports through the caller's Callback2.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.view.WindowManager;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.dravilix.base.utils.DensityUtils;

public class DialogHelper {
    public static void showEditStatusFailDialog(Context context){
        PromptDialog promptDialog = new PromptDialog(context,R.layout.yf_dialog_worker_edit_status_fail);
        promptDialog.setPromptText(R.string.str_worker_eidt_status_fail);
        promptDialog.setButtonTexts(context.getResources().getString(R.string.str_worker_eidt_status_fail),
                context.getResources().getString(R.string.yf_common_ok));
        promptDialog.show();
    }


    public static void showSaveImageDialog(Context context,PromptDialog.Callback2 callback){
        PromptDialog promptDialog = new PromptDialog(context,R.layout.yf_dialog_saveimage);
        promptDialog.setCallback(callback);
        // The window is made 54 dp narrower than the screen, with dp converted to pixels by
        // DensityUtils. The attributes are applied before show, so the first display already has
        // that width.
        WindowManager.LayoutParams lp = promptDialog.getWindow().getAttributes();
        lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context,54);
        promptDialog.getWindow().setAttributes(lp);
        promptDialog.show();
    }
}
