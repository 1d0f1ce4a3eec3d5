package com.welnolio.unitevideo.Data.topic;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic with its joined users and related resources.
 */
public class TopicInfo extends BaseData {
	public int topicId;
	public int id;
	public String name;
	public String title;
	public String cover;
	public String coverImg;
	public String content;
	public String extra;
	public long createTime;
	public int viewCount;
	public int userCount;
	public int userNum;
	public int replyCount;
	public List<UserInfo> users = new ArrayList<UserInfo>();
	public List<UserInfo> joinUsers = new ArrayList<UserInfo>();
	public List<BaseData> items = new ArrayList<BaseData>();
}
