/*
 * Sends account requests. Each method passes its busi id, its method name and its arguments as
 * name/value pairs to BaseApi.post. That call POSTs them to the AccountApi path with token, app id
 * or guest headers and returns 2048 as soon as the request is sent. The server's reply is not the
 * return value. It arrives later at the module's callback, tagged with the same busi id, so
 * callers match replies by that id.
 */
package com.welnolio.unitevideo.api;

/**
 * AccountApi module: each method is one request to the server path "AccountApi/<method>" (see BaseApi).
 */
public class AccountApi extends BaseApi {
    public int sendSmsCode(int busiId, String iphone, String devid, int type) {
        // A null iphone or devid leaves that form field out, while type is a primitive and is
        // always sent, e.g. type 1 goes as "1".
        return post(busiId, "sendSmsCode", "iphone", iphone, "devid", devid, "type", type);
    }

    public int checkSmsCode(int busiId, String iphone, String code) {
        return post(busiId, "checkSmsCode", "iphone", iphone, "code", code);
    }

    public int registerUser(int busiId, String tel, String password, String code, boolean reset_pwd) {
        // reset_pwd goes through String.valueOf, so the field reads "true" or "false".
        return post(busiId, "registerUser", "tel", tel, "password", password, "code", code, "reset_pwd", reset_pwd);
    }

    public int bindTel(int busiId, String tel, String password, String code) {
        return post(busiId, "bindTel", "tel", tel, "password", password, "code", code);
    }

    public int updatePassword(int busiId, String password, String code) {
        return post(busiId, "updatePassword", "password", password, "code", code);
    }

    public int updateTel(int busiId, String tel, String password, String password2, String code) {
        return post(busiId, "updateTel", "tel", tel, "password", password, "password2", password2, "code", code);
    }

    public int bindSnsAccount(int busiId, int type, String openid, String access_token) {
        return post(busiId, "bindSnsAccount", "type", type, "openid", openid, "access_token", access_token);
    }

    public int login(int busiId, String iphone, String password, String password2, String devid) {
        // Fields go in argument order; a null password2 drops only that field, so iphone, password
        // and devid are still sent.
        return post(busiId, "login", "iphone", iphone, "password", password, "password2", password2, "devid", devid);
    }

    public int checkPassword(int busiId, String password, String password2) {
        return post(busiId, "checkPassword", "password", password, "password2", password2);
    }

    public int setUserInfo(int busiId, String avatarUrl, String userName, int sex, int age, String motto, String birthday, boolean auto) {
        // With userName null and the rest set, the form carries avatarUrl, sex, age, motto,
        // birthday and auto but no userName, so that field is absent from the request rather than
        // sent empty.
        return post(busiId, "setUserInfo", "avatarUrl", avatarUrl, "userName", userName, "sex", sex, "age", age, "motto", motto, "birthday", birthday, "auto", auto);
    }

    public int getUserInfo(int busiId, String userId) {
        return post(busiId, "getUserInfo", "userId", userId);
    }

    public int getAnonymousUserInfo(int busiId, String userId) {
        return post(busiId, "getAnonymousUserInfo", "userId", userId);
    }

    public int bindPush(int busiId, String regId, String appKey) {
        return post(busiId, "bindPush", "regId", regId, "appKey", appKey);
    }

    public int unbindPush(int busiId, String regId, String userId, String appKey) {
        return post(busiId, "unbindPush", "regId", regId, "userId", userId, "appKey", appKey);
    }

    public int checkUsername(int busiId, String name) {
        return post(busiId, "checkUsername", "name", name);
    }
}
