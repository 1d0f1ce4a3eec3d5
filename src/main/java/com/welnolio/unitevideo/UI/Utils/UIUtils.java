package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;

/**
 * Toast and text helpers under the name the account pages use; the work is done by UiHelper.
 */
public class UIUtils {

    public static void showToast(Context context, int resId) {
        UiHelper.showToastRes(context, resId);
    }

    public static void showErrorCode(Context context, int errid) {
        UiHelper.showErrorCode(context, errid);
    }

    public static String maskPhone(String tel) {
        return UiHelper.maskPhone(tel);
    }
}
