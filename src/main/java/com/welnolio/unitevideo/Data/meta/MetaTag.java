/*
 * Describes one selectable tag within a meta type, with UI state flags for selection, the
 * complete-tag and all-tag roles, and sorting.
 */
package com.welnolio.unitevideo.Data.meta;

import com.welnolio.unitevideo.Data.BaseData;

public class MetaTag extends BaseData {
	private int id = 0;
	private String name = "";
	/**
	 * Starts at -1, the same default MetaType gives its own metaTypeId, until setMetaType is
	 * called.
	 */
	private int metaTypeId = -1;

	private boolean completeTag = false;
	private boolean selected = false;
	private boolean allTag = false;
	private boolean sort;

	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public boolean isAllTag() {
		return allTag;
	}

	/**
	 * Writes allTag, which is read back through isAllTag.
	 */
	public void setAll(boolean allTag) {
		this.allTag = allTag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isCompleteTag() {
		return completeTag;
	}

	public void setCompleteTag(boolean completeTag) {
		this.completeTag = completeTag;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMetaTypeId() {
		return metaTypeId;
	}

	public void setMetaType(int meta_type_id) {
		this.metaTypeId = meta_type_id;
	}
}
