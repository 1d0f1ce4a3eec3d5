/*
 * Plain data for one special column, filled through setters. The getters expose name, desc and
 * coverImage under generic names, and blockInfo under two names.
 */
package com.welnolio.unitevideo.Data.collection;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.block.BlockInfo;

/**
 * A special column with its content block. Title, description and image are the column's name,
 * desc and cover image.
 */
public class CollectionDetail extends BaseData {
	private int collectionId;
	private String name;
	private String desc;
	private String coverImage;
	private String bgImage;
	private int createTime;
	private int updateTime;
	private BlockInfo blockInfo;

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the cover image, not the background image, which has no getter here.
	 */
	public String getImagePath() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public BlockInfo getBlockInfo() {
		return blockInfo;
	}

	/**
	 * Returns the same object as getBlockInfo, so setBlockInfo changes what both of them return.
	 */
	public BlockInfo getContent() {
		return blockInfo;
	}

	public void setBlockInfo(BlockInfo blockInfo) {
		this.blockInfo = blockInfo;
	}
}
