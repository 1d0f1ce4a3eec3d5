package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * A comment on a resource, with the comment it answers when it is a reply.
 */
public class CommentInfo extends BaseData {
	public String id;
	public String commentId;
	public String cid;
	public String tlid;
	public int type;
	public int kind;
	public int resType;
	public int resourceType;
	public String resId;
	public String userId;
	public UserInfo user;
	public UserInfo userInfo;
	public UserInfo author;
	public String comment;
	public String content;
	public long createTime;
	public long editTime;
	public long publishTime;
	public long time;
	public int likeCount;
	public int likeCnt;
	public int status;
	public int isDeleted;
	public int isReply;
	public int replyFlag;
	public boolean isHot;
	public boolean isBarrage;
	public boolean resNotfound;
	public int resState;
	public int refType;
	public String refCid;
	public String refId;
	public String refCommentId;
	public CommentInfo refComment;
	public CommentInfo refCommentInfo;
	public CommentInfo refInfo;
	public CommentInfo reference;
	public CommentInfo replyTarget;
	public CommentInfo replyToMe;
	public boolean refDeleted;
	public boolean isRefDeleted;
	public boolean refDisabled;
	public BaseData resource;
	public BaseData resInfo;
	public BaseData resData;
	public BaseData target;
	public BaseData relatedRes;
	public ResIdInfo relatedResInfo;
	public ResIdInfo targetResource;
}
