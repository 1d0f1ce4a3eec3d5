/*
 * Plain data for one ad, filled through setters. Several getters return the same field, and the
 * title falls back to the name.
 */
package com.welnolio.unitevideo.Data.ads;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * One ad: its images, text and the link it opens. The image, link and title getters that callers
 * use under several names read the same values.
 */
public class AdsInfo extends BaseData {
	private int id;
	private String name;
	private String title;
	private String desc;
	private String img;
	private String imgBig;
	private String url;
	private int urlType;
	private int configType;
	private String skey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		// A set title wins even when it is empty; the name is returned only when the title is
		// null. For example, a null title and the name "Sale" give "Sale".
		return title != null ? title : name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return img;
	}

	public String getMainImageUrl() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBigImage() {
		return imgBig;
	}

	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}

	public String getUrl() {
		return url;
	}

	public String getGotoUrl() {
		return url;
	}

	public String getLinkUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public void setConfigType(int configType) {
		this.configType = configType;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	/**
	 * Returns this same object, not a copy, so changes made through the result change this ad.
	 */
	public AdsInfo getAdData() {
		return this;
	}
}
