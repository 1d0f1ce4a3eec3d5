/*
 * Describes one page of a block: page number, id, name, priority, type, its items and whether the
 * list has ended. Strings start empty, priority starts at -1 and items stays null until setItems
 * is called.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class BlockPage extends BaseData {
	private int page = 1;
	private String blockId = "";
	private String name = "";
	private int priority = -1;
	private String type = "";
	
	private List<BaseData> items;
	private boolean listEnded;
	
	/**
	 * Sets page and type to the same values their initializers already gave, so a new page starts
	 * at 1 with an empty type.
	 */
	public BlockPage(){
	    page = 1;
	    type = "";
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPage() {
		return page;
	}
	public String getBlockId() {
		return blockId;
	}
	public String getName() {
		return name;
	}
	public int getPriority() {
		return priority;
	}
	public List<BaseData> getItems() {
		return items;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public boolean isListEnded() {
		return listEnded;
	}
	public void setBlockId(String block_id) {
		this.blockId = block_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setItems(List<BaseData> res_infos) {
		this.items = res_infos;
	}
	public void setListEnded(boolean list_ended) {
		this.listEnded = list_ended;
	}

}
