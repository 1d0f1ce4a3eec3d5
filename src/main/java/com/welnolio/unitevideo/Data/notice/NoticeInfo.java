package com.welnolio.unitevideo.Data.notice;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * A user entry of a notice or search list, with the user's counts.
 */
public class NoticeInfo extends BaseData {
	public String userId;
	public UserInfo user;
	public int fansCount;
	public int followCount;
	public int userWorkCount;
}
