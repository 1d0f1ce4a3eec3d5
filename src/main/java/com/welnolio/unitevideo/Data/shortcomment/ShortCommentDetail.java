/*
 * Carries one short comment as plain public fields with no logic: texts and ids, its author and
 * topic, status values, counts, three long times, a StatInfo and lists of keys, attached
 * FolderInfo entries and UserWork entries.
 */
package com.welnolio.unitevideo.Data.shortcomment;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.topic.TopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A short comment (or an answer to a question) with its counts, works and the resource it is on.
 */
public class ShortCommentDetail extends BaseData {
	public String id;
	public String resId;
	public String topicId;
	public String userId;
	public String content;
	public String url;
	public String shareUrl;
	public String platform;
	public String version;
	public String auditRole;
	public UserInfo userInfo;
	public TopicInfo topic;
	public int type;
	public int scene;
	public int status;
	public int deleteStatus;
	public int userType;
	public int likeCount;
	public int commentCount;
	public int shareCnt;
	public int favoriteCnt;
	public boolean isHot;
	public long createTime;
	public long updateTime;
	public long editTime;
	/**
	 * Typed as BaseData, so the subclass actually stored decides what it holds.
	 */
	public BaseData extra;
	public StatInfo statInfo;
	/**
	 * The three lists start empty rather than null.
	 */
	public List<String> keys = new ArrayList<String>();
	public List<FolderInfo> resUrls = new ArrayList<FolderInfo>();
	public List<UserWork> userWorks = new ArrayList<UserWork>();
}
