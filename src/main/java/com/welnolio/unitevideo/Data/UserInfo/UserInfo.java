package com.welnolio.unitevideo.Data.UserInfo;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A user's profile, as the server sends it and the user store keeps it.
 */
public class UserInfo extends BaseData {
	public String userId;
	public String usernameHl;
	public String nickName;
	public String avatarUrl;
	public String motto = "";
	public String tel;
	public int sex;
	public int age;
	public String birthday = "";
	public int userType;
	public int level;
	public int vip;
	public long updateTime;
	public long createTime;
	public String qqId;
	public String weiboId;
	public String weixinId;
}
