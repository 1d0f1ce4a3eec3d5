package com.welnolio.unitevideo.Data.Login;

/**
 * The stored login: the user's id, the token the server gave and the user type.
 */
public class LoginInfo {
	public String userId;
	public String token;
	public int userType;
}
