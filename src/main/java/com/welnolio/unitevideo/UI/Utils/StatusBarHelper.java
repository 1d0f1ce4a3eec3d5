/*
 * Sizes a placeholder view to the status bar height so that content can sit below a translucent
 * status bar. It returns that height so callers can offset other views by it.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.base.utils.DensityUtils;

public class StatusBarHelper {
    /**
     * 应用状态栏高度到视图中，处理了沉侵状态栏的逻辑
     * @return 返回高度
     */
    public static int applyStatusBarHeight(Context context, View viewToolbar) {
        int offsetPix = 0;
        // Below KitKat the view is left unchanged and 0 is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = viewToolbar.getLayoutParams();
            lp.height = DensityUtils.getStatusBarHeight(context);
            viewToolbar.setLayoutParams(lp);
            offsetPix = lp.height;
        }

        return offsetPix;
    }
}
