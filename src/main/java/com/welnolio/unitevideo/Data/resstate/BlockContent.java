/*
 * Holds one block's items with its id and an end-of-list flag. setItems stores the caller's list
 * itself, so later changes to that list show through getItems, and items stays null until set.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class BlockContent extends BaseData {
	private String blockId;
	
	private List<BaseData> items;
	private boolean listEnded;

	public String getBlockId() {
		return blockId;
	}
	public List<BaseData> getItems() {
		return items;
	}
	public boolean isListEnded() {
		return listEnded;
	}
	
	public void setBlockId(String block_id) {
		this.blockId = block_id;
	}
	public void setItems(List<BaseData> res_infos) {
		this.items = res_infos;
	}
	public void setListEnded(boolean list_ended) {
		this.listEnded = list_ended;
	}
}
