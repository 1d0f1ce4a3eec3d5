package com.welnolio.unitevideo.Data.notice;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * The body of a notice: its kind, the resource it concerns and extra data.
 */
public class NoticeBody extends BaseData {
	public int noticeType;
	public String resId;
	public BaseData extra;
}
