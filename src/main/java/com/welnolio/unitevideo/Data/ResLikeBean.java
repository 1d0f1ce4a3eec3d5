package com.welnolio.unitevideo.Data;

/**
 * One resource named by its type and id, as the like and feed requests send it.
 */
public class ResLikeBean {
	public int resType;
	public String resId;

	public ResLikeBean() {
	}

	public ResLikeBean(int resType, String resId) {
		this.resType = resType;
		this.resId = resId;
	}
}
