/*
 * Plugin contract for user profiles: read the logged-in user's profile, look one up by id, and
 * store one.
 */
package com.welnolio.unitevideo.Data.UserInfo;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * @Description 管理用户信息
 */
public interface UserInfoService extends Plugin {

	/**
	 * @description 获取登录用户信息
	 */
	public UserInfo getLoginUserInfo();
	public boolean updateLoginUserInfo(UserInfo userInfo);
	public UserInfo getUserInfo(String userId);
	public boolean setUserInfo(UserInfo userInfo);

}
