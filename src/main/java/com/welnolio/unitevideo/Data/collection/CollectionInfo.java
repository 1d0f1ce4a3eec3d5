/*
 * Holds one collection's fields with no logic of its own: setters fill all seven, while getters
 * read back only the id, name, description and cover image.
 */
package com.welnolio.unitevideo.Data.collection;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A special column in a list: its id, name, description and images.
 */
public class CollectionInfo extends BaseData {
	private int collectionId;
	private String name;
	private String desc;
	private String coverImage;
	/**
	 * An id of the background image, not an image url as coverImage is.
	 */
	private int bgImageId;
	/**
	 * Both times are held as int here, while the other records shown keep their times as long.
	 */
	private int createTime;
	private int updateTime;

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setBgImageId(int bgImageId) {
		this.bgImageId = bgImageId;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
}
