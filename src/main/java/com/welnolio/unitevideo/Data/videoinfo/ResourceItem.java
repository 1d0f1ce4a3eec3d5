package com.welnolio.unitevideo.Data.videoinfo;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * One entry of a community or timeline list: what kind of entry it is, the resource it carries
 * and who made it. The entry's id is its resource id, and its active time is its create time.
 */
public class ResourceItem extends BaseData {
	private int type;
	private int activityType;
	private String resId;
	private String tlid;
	private String priority;
	private long createTime;
	private UserInfo userInfo;
	private BaseData baseData;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getResId() {
		return resId;
	}

	public String getId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setTlid(String tlid) {
		this.tlid = tlid;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getActiveTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public BaseData getBaseData() {
		return baseData;
	}

	public BaseData getData() {
		return baseData;
	}

	public void setBaseData(BaseData baseData) {
		this.baseData = baseData;
	}
}
