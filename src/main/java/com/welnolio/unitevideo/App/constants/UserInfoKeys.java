/*
 * JSON key names for user info in three groups, plus type markers numbered 1 to 4.
 */
package com.welnolio.unitevideo.App.constants;

/**
 *
 *      User info parse Keys
 */
public class UserInfoKeys {

    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String IDSTR_KEY = "idstr";
    public static final String PROFILE_IMAGE_URL_KEY = "profile_image_url";
    public static final String SCREEN_NAME_KEY = "screen_name";
    public static final String GENDER_KEY = "gender";

    public static final String OPENID_KEY = "openid";
    /**
     * The _TWO and _THREE keys repeat the first group's text; as equal constant strings they are
     * the same interned object, yet each can be changed separately.
     */
    public static final String PROFILE_IMAGE_URL_KEY_TWO = "profile_image_url";
    public static final String SCREEN_NAME_KEY_TWO = "screen_name";
    public static final String GENDER_KEY_TWO = "gender";

    public static final String PROFILE_IMAGE_URL_KEY_THREE = "profile_image_url";
    public static final String SCREEN_NAME_KEY_THREE = "screen_name";
    public static final String GENDER_KEY_THREE = "gender";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
}
