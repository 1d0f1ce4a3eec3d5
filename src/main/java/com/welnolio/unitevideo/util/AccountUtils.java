/*
 * Reads the login state from the login plugin and passes it on: to the request layer as token and
 * user id, or to the event plugin as event 20. Each method looks its plugins up on every call, and
 * returns without doing anything when one of them is missing.
 */
package com.welnolio.unitevideo.util;

import android.content.Context;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.api.BusiService;
import com.welnolio.unitevideo.api.HeaderBuilder;

/**
 * The logged-in account as the login store holds it.
 */
public class AccountUtils {

    /**
     * Returns false when the login plugin is missing as well as when no one is logged in.
     */
    public static boolean isLoggedIn(Context context) {
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        return loginService != null && loginService.isLogin();
    }

    /**
     * Hands the stored account (token and user id) to the request layer again.
     */
    public static void updateAccount(Context context) {
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        BusiService busiService = (BusiService) FilmtalentApplication.queryPlugin(ManagerTags.AI_TAG);
        // Returns without a change when either plugin is missing, so the request layer keeps the
        // token and user id it had.
        if (loginService == null || busiService == null) {
            return;
        }
        if (loginService.isLogin()) {
            busiService.setLoginToken(loginService.getToken());
            HeaderBuilder.setUserId(loginService.getUserID());
        } else {
            // Logged out, the token becomes null and the header user id an empty string.
            busiService.setLoginToken(null);
            HeaderBuilder.setUserId("");
        }
    }

    /**
     * Posts event 20, the login state, as BusinessLoginState does: arg1 0 with the user id when
     * logged in, 1 when not.
     */
    public static void notifyAccountChanged() {
        EventApi eventApi = (EventApi) FilmtalentApplication.queryPlugin(ManagerTags.EVENT_MGR_TAG);
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        if (eventApi == null || loginService == null) {
            return;
        }
        if (loginService.isLogin()) {
            // Logged in sends arg1 0 with the user id as the extra value. Logged out sends arg1 1
            // with no user id.
            eventApi.sendEvent(20, EventParams.setEventParams(-1, 0, 0, loginService.getUserID()));
        } else {
            eventApi.sendEvent(20, EventParams.setEventParams(-1, 1, 0));
        }
    }
}
