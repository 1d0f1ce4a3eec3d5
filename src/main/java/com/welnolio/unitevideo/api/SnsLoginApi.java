/*
 * Sends the three social logins through BaseApi.post, each with the profile image, screen name,
 * gender and access token of the account, under the field names written before each value.
 */
package com.welnolio.unitevideo.api;

/**
 * SnsLoginApi module: each method is one request to the server path "SnsLoginApi/<method>" (see BaseApi).
 */
public class SnsLoginApi extends BaseApi {
    /**
     * The QQ account id goes out under the name openid.
     */
    public int loginQq(int busiId, String openid, String profile_image_url, String screen_name, String gender, String access_token) {
        return post(busiId, "loginQq", "openid", openid, "profile_image_url", profile_image_url, "screen_name", screen_name, "gender", gender, "access_token", access_token);
    }

    /**
     * Weibo and Weixin send their account id under the name id instead of openid.
     */
    public int loginWeibo(int busiId, String id, String profile_image_url, String screen_name, String gender, String access_token) {
        return post(busiId, "loginWeibo", "id", id, "profile_image_url", profile_image_url, "screen_name", screen_name, "gender", gender, "access_token", access_token);
    }

    public int loginWeixin(int busiId, String id, String profile_image_url, String screen_name, String gender, String access_token) {
        return post(busiId, "loginWeixin", "id", id, "profile_image_url", profile_image_url, "screen_name", screen_name, "gender", gender, "access_token", access_token);
    }
}
