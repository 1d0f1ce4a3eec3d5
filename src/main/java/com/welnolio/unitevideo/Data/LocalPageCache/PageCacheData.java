/*
 * Query key and payload for one cached page. Numeric keys default to NONE (-1), text fields to
 * null and page to 1, so a new object counts as a first page. setFirstPage stores 1 or 0, while
 * other page values come only through the protected setPage.
 */
package com.welnolio.unitevideo.Data.LocalPageCache;

import com.welnolio.unitevideo.Data.BaseData;

public class PageCacheData extends BaseData {
	
	public static final int NONE = -1;

	public int pageType = NONE;

	public long timeVer = NONE;

	public int subType = NONE;

	public String levelThree = null;

	private int page = 1;
	public String resId = null;
	public String resId1 = null;
	public String resId2 = null;

	public String prePriority = null;

	public String nextPriority = null;

	private String curPriority = null;
	
	public String jsonData = null;
	
	public void setFirstPage(boolean isFirstPage) {
		page = isFirstPage?1:0;
	}
	
	public boolean isFirstPage() {
		return page==1;
	}
	
	protected void setPage(int page) {
		this.page = page;
	}
	
	public int getPage() {
		return page;
	}
	
	public void setCurPriority(String curPriority) {
		this.curPriority = curPriority;
	}
	
	public String getCurPriority() {
		return curPriority;
	}
}
