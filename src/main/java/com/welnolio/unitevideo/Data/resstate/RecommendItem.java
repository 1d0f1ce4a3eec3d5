/*
 * Describes one recommended resource with its text, id, type, name, url, two image URLs, episode
 * string and category. Every field starts null or 0.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class RecommendItem extends BaseData {
	private String recommend;
	/**
	 * resId is an int here, unlike the String resId in LikeItem.
	 */
	private int resId;
	private int type;
	private String resName;
	private String url;
	private String image16x9;
	private String image3x4;
	private String episodesStr;
	private int category;
	
	public String getRecommend() {
		return recommend;
	}
	public int getResId() {
		return resId;
	}
	public int getType() {
		return type;
	}
	public String getResName() {
		return resName;
	}
	public String getUrl() {
		return url;
	}
	public String getImage16x9() {
		return image16x9;
	}
	public String getImage3x4() {
		return image3x4;
	}
	public String getEpisodesStr() {
		return episodesStr;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public void setResId(int res_id) {
		this.resId = res_id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setResName(String res_name) {
		this.resName = res_name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setImage16x9(String image_16_9) {
		this.image16x9 = image_16_9;
	}
	public void setImage3x4(String image_3_4) {
		this.image3x4 = image_3_4;
	}
	public void setEpisodesStr(String episodes_str) {
		this.episodesStr = episodes_str;
	}
	/**
	 * getEpisodesDisplay and setEpisodesDisplay read and write episodesStr, the same field as
	 * getEpisodesStr and setEpisodesStr. Setting through one pair therefore replaces what the
	 * other returns: setting "12" with setEpisodesDisplay makes getEpisodesStr return "12".
	 */
	public String getEpisodesDisplay() {
		return episodesStr;
	}
	public void setEpisodesDisplay(String episodes_str) {
		this.episodesStr = episodes_str;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	
}
