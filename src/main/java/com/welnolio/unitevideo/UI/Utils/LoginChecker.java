/*
 * Gates actions behind login by querying the LOGIN_INFO plugin; when the user is not logged in, it
 * opens the login screen through Router and reports false.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Login.LoginService;

public class LoginChecker {
    /***
     * 检查是否登录
     * @param context
     * @return true 已经登录；false 未登录，此时会跳转到到登录页面。
     */
    public static boolean checkLogin(Context context) {
        boolean result = true;
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        // A missing plugin is treated as logged in, so the check passes and nothing opens.
        if (loginService != null && !loginService.isLogin()) {
            result = false;
            Router.getInstance().startIntercepted(context, new Intent("com.welnolio.unitevideo.ui.activities.me.login"));
        }
        return result;
    }

    /**
     * Same check, but the login intent goes to Router.startActivityForResult together with
     * requestCode.
     */
    public static boolean checkLoginForResult(Activity activity, int requestCode) {
        boolean result = true;
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        if (loginService != null && !loginService.isLogin()) {
            result = false;
            Router.getInstance().startActivityForResult(activity, new Intent("com.welnolio.unitevideo.ui.activities.me.login"), requestCode);
        }
        return result;
    }
}
