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
	public String commentId;
	public String scid;
	public String discussId;
	public String resId;
	public String topicId;
	public String userId;
	public String comment;
	public String content;
	public String url;
	public String shareUrl;
	public String platform;
	public String version;
	public String auditRole;
	public UserInfo userInfo;
	public UserInfo user;
	public UserInfo author;
	public TopicInfo topic;
	public int type;
	public int resType;
	public int refType;
	public int kind;
	public int scene;
	public int status;
	public int isDeleted;
	public int deleteStatus;
	public int deleteState;
	public int userType;
	public int likeCount;
	public int likeCnt;
	public int commentCount;
	public int commentCnt;
	public int shareCnt;
	public int favoriteCnt;
	public boolean isHot;
	public long createTime;
	public long updateTime;
	public long editTime;
	public long activeTime;
	public long publishTime;
	public BaseData resInfo;
	public BaseData relatedRes;
	public BaseData extra;
	public BaseData refInfo;
	public BaseData refRes;
	public BaseData relatedData;
	public BaseData attachment;
	public StatInfo statInfo;
	public List<String> keys = new ArrayList<String>();
	public List<FolderInfo> resUrls = new ArrayList<FolderInfo>();
	public List<UserWork> userWorks = new ArrayList<UserWork>();
	public List<UserWork> workList = new ArrayList<UserWork>();
	public List<UserWork> works = new ArrayList<UserWork>();
	public List<BaseData> relatedItems = new ArrayList<BaseData>();
	public List<BaseData> refResList = new ArrayList<BaseData>();
	public List<UserWork> resList = new ArrayList<UserWork>();
	public List<BaseData> relatedResources = new ArrayList<BaseData>();
}
