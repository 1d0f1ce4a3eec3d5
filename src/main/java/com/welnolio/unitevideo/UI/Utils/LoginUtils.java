package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;

/**
 * Login helpers under the name some pages use; the rules live in LoginChecker and UiHelper.
 */
public class LoginUtils {

    public static boolean checkLogin(Context context) {
        return LoginChecker.checkLogin(context);
    }

    public static void openStartActivity(Context context) {
        UiHelper.openStartActivity(context);
    }
}
