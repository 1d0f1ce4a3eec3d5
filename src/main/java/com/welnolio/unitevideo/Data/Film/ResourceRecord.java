/*
 * Record tying a resource to a user and ids, with type fields, create and update times and an
 * attached resInfo payload, all through plain getters and setters.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

public class ResourceRecord extends BaseData {

	/**
	 * The time fields are longs with no unit handling here; unset values read as 0.
	 */
	private long updateTime;
	private int resType;
	private int type;
	private int category;
	private int fmid;
	private String userId = "";
	private int infoId;
	private int resId;
	private long createTime;
	/**
	 * Typed as the BaseData base, so any subclass can be stored. It starts as a fresh BaseData, so
	 * getResInfo returns non-null until setResInfo is given null.
	 */
	private BaseData resInfo = new BaseData();

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long update_time) {
		this.updateTime = update_time;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int res_type) {
		this.resType = res_type;
	}

	public int getFmid() {
		return fmid;
	}

	public void setFmid(int fmid) {
		this.fmid = fmid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String user_id) {
		this.userId = user_id;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int info_id) {
		this.infoId = info_id;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int res_id) {
		this.resId = res_id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long create_time) {
		this.createTime = create_time;
	}

	public BaseData getResInfo() {
		return resInfo;
	}

	public void setResInfo(BaseData res_info) {
		this.resInfo = res_info;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

}
