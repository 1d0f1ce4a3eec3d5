/*
 * Holds one notification's id, type, texts, send time and status values, plus its total, read and
 * unread numbers, as plain fields.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A system notification and its read state.
 */
public class NotifyInfo extends BaseData {
	public int id;
	public int sid;
	public int type;
	public String typeName;
	public String title;
	public String content;
	public long sendTime;
	public int replyStatus;
	public int readStatus;
	public int totalNum;
	public int readNum;
	public int unreadNum;
}
