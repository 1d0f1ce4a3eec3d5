package com.welnolio.unitevideo.Data.shortcomment;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A work attached to a short comment and the resource it names.
 */
public class UserWork extends BaseData {
	public int id;
	public int commentaryId;
	public int type;
	public int resId;
	public long createTime;
	public long updateTime;
	public BaseData resource;
}
