package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * A comment on a resource, with the comment it answers when it is a reply.
 */
public class CommentInfo extends BaseData {
	public String id;
	public String tlid;
	public int type;
	public int resType;
	public String resId;
	public String userId;
	public UserInfo user;
	public String content;
	public long createTime;
	public long editTime;
	public int likeCount;
	public int isDeleted;
	public int isReply;
	public boolean isHot;
	public boolean isBarrage;
	public boolean resNotfound;
	public int resState;
	public int refType;
	public String refCid;
	public CommentInfo refComment;
	public boolean refDeleted;
	public BaseData resource;
	public ResIdInfo relatedResInfo;
}
