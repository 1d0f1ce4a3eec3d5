/*
 * Public record for one follower entry: profile text, counts, an embedded UserInfo, followed and
 * mutual flags, string ids, and int create and update times.
 */
package com.welnolio.unitevideo.Data.follower;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

public class FollowerInfo {

    public String userName;
    public String signature;
    public int followerCount;
    public int fansCount;
    public String avatar;
    public UserInfo userInfo;
    public boolean followed;
    public boolean mutual;
    public String userId;
    public String follower;
    public int createTime;
    public int updateTime;

}
