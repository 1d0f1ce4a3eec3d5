/*
 * Contract for the login plugin: stores, reads and clears a user's token, id and type, and reports
 * login state.
 */
package com.welnolio.unitevideo.Data.Login;

import com.welnolio.unitevideo.plugin.Plugin;

public interface LoginService extends Plugin {
	
	boolean saveToken(String token, String id, int userType);

	boolean delToken();

	String getToken();

	boolean isLogin();

	LoginInfo getLoginInfo();

	String getUserID();

	int checkLogin(String userId);
}
