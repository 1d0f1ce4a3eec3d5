package com.welnolio.unitevideo.Data.UserInfo;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A user's profile, as the server sends it and the user store keeps it.
 */
public class UserInfo extends BaseData {
	public String userId;
	public String userName;
	public String username;
	public String usernameHl;
	public String name;
	public String nickName;
	public String nickname;
	public String nicknameHighlight;
	public String avatar;
	public String avatarUrl;
	public String iconUrl;
	public int avatarLevel;
	public String motto;
	public String signature;
	public String tel;
	public String phone;
	public int sex;
	public int gender;
	public int age;
	public String birthday;
	public int userType;
	public int level;
	public int vip;
	public long updateTime;
	public long createTime;
	public String qqId;
	public String weiboId;
	public String weixinId;
	public String qqOpenId;
	public String weiboUid;
	public String wechatOpenId;
	public String authToken;
}
