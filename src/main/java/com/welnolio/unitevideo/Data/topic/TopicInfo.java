/*
 * Holds one topic's id, texts, create time and counts, with a list of users and a list of items of
 * any BaseData subclass; both lists start empty.
 */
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
	public String name;
	public String cover;
	public String content;
	public String extra;
	public long createTime;
	public int viewCount;
	public int userCount;
	public int replyCount;
	public List<UserInfo> users = new ArrayList<UserInfo>();
	public List<BaseData> items = new ArrayList<BaseData>();
}
