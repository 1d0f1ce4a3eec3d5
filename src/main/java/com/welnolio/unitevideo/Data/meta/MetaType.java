package com.welnolio.unitevideo.Data.meta;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * metaTags starts as an empty list, and metaTypeId starts at -1.
 */
public class MetaType extends BaseData {
	private boolean sort;
	private boolean multichoice;
	private boolean all;

	private int metaTypeId = -1;
	private String name = "";
	private List<MetaTag> metaTags = new ArrayList<MetaTag>();

	public int getMetaTypeId() {
		return metaTypeId;
	}

	public void setMetaTypeId(int meta_type_id) {
		this.metaTypeId = meta_type_id;
	}

	/**
	 * Keeps the given list as is. Passing null makes getMetaTags return null.
	 */
	public void setMetaTags(List<MetaTag> metas) {
		this.metaTags = metas;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setMultichoice(boolean multichoice) {
		this.multichoice = multichoice;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public List<MetaTag> getMetaTags() {
		return metaTags;
	}

	public boolean isAll() {
		return all;
	}

	public boolean isMultichoice() {
		return multichoice;
	}

	public boolean isSort() {
		return sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
