/*
 * Collects the block pages for one category and type, with a flag marking the end of the list.
 * category and type start at 0, and blocks stays null until setBlocks stores the caller's list.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class HomeBlockList extends BaseData {
	private int category;
	
	private int type;
	private List<BlockPage> blocks;
	private boolean listEnded;
	
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getType() {
		return type;
	}
	public boolean isListEnded() {
		return listEnded;
	}
	public List<BlockPage> getBlocks() {
		return blocks;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setListEnded(boolean list_ended) {
		this.listEnded = list_ended;
	}
	public void setBlocks(List<BlockPage> blocks) {
		this.blocks = blocks;
	}
}
