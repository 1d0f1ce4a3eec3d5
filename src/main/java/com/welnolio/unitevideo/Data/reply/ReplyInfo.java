package com.welnolio.unitevideo.Data.reply;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * A work of a user in a list: its kind, id and author.
 */
public class ReplyInfo extends BaseData {
	public String id;
	public int type;
	public int pageIndex;
	public int replyCount;
	public BaseData author;
	public UserInfo user;
}
