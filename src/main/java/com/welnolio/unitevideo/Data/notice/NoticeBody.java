package com.welnolio.unitevideo.Data.notice;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * The body of a notice: its kind, the resource it concerns and extra data.
 */
public class NoticeBody extends BaseData {
	public int type;
	public int noticeType;
	public String resId;
	public String content;
	public BaseData resInfo;
	public BaseData extra;
}
