/*
 * Plain public-field record for one follower entry, pairing identity and display fields with
 * follow-state flags and int timestamps.
 */
package com.welnolio.unitevideo.Data.fans;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

public class FansInfo extends BaseData {
	public String id;
	public UserInfo user;
	public String nickname;
	public boolean mutual;
	public String remark;
	public String avatar;
	public int level;
	public boolean followed;
	public String userId;
	public String follower;
	public int createTime;
	public int updateTime;
}
