/*
 * Describes one layout slot: numeric type, resource id, priority, a layout type string, untyped
 * resource info, and a list of referenced BaseData items with its own int ref type. Fields are
 * only stored and returned.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class LayoutResInfo extends BaseData {
	
	private int type;
	
	private int resId;
	
	private int priority;
	
	private String layoutType;
	
	/**
	 * Typed as Object, so callers must cast after getResInfo; it and ref start null, unlike
	 * LayoutItem, which defaults its resource info to an empty BaseData.
	 */
	private Object resInfo;

	private int refType;
	
	private List<BaseData> ref;
	  
	public int getRefType() {
		return refType;
	}

	public List<BaseData> getRef() {
		return ref;
	}

	public void setRefType(int refType) {
		this.refType = refType;
	}

	public void setRef(List<BaseData> ref) {
		this.ref = ref;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public void setResInfo(Object resInfo) {
		this.resInfo = resInfo;
	}

	public int getType() {
		return type;
	}

	public int getResId() {
		return resId;
	}

	public int getPriority() {
		return priority;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public Object getResInfo() {
		return resInfo;
	}
	

}
