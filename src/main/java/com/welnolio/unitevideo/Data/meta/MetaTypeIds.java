/*
 * Pairs a type id with a list of meta type ids; the list is null until setIds stores one.
 */
package com.welnolio.unitevideo.Data.meta;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class MetaTypeIds extends BaseData {
	private int typeId;
	private List<Integer> metaTypeIds;

	public List<Integer> getIds() {
		return metaTypeIds;
	}

	public void setIds(List<Integer> ids) {
		this.metaTypeIds = ids;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int meta_type_id) {
		this.typeId = meta_type_id;
	}

}
