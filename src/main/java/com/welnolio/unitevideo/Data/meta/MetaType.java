/*
 * Describes one meta type: its id, name, the MetaTag list it offers and three flags for an all
 * option, multi-choice and sorting, each written and read through differently named accessors.
 */
package com.welnolio.unitevideo.Data.meta;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class MetaType extends BaseData {
	private boolean sort;
	private boolean multichoice;
	private boolean all;

	private int metaTypeId = -1;
	private String name = "";
	/**
	 * Starts as an empty list so getTags is non-null until setMetas replaces it; setMetas stores
	 * the given list itself, null included.
	 */
	private List<MetaTag> metaTags = new ArrayList<MetaTag>();

	public int getTypeId() {
		return metaTypeId;
	}

	public void setMetaType(int meta_type_id) {
		this.metaTypeId = meta_type_id;
	}

	public void setMetas(List<MetaTag> metas) {
		this.metaTags = metas;
	}

	public void setNeedAll(boolean all) {
		this.all = all;
	}

	public void setMultiChoice(boolean multichoice) {
		this.multichoice = multichoice;
	}

	public void setSortable(boolean sort) {
		this.sort = sort;
	}

	public List<MetaTag> getTags() {
		return metaTags;
	}

	public boolean isNeedAll() {
		return all;
	}

	public boolean isMultiSelect() {
		return multichoice;
	}

	public boolean isSortType() {
		return sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
