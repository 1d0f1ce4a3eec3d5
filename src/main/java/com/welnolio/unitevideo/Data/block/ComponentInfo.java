/*
 * Describes one page component: priority, component type, interface URL, template id, name,
 * minimum version and args string. Besides EMPTY, which every string field starts as so getters
 * return non-null until a setter stores null, the class declares only public string constants and
 * plain accessors.
 */
package com.welnolio.unitevideo.Data.block;

import com.welnolio.unitevideo.Data.BaseData;

public class ComponentInfo extends BaseData {
	
	public static final String EMPTY = "";
	public static final String INDEX_RECOM = "index_recom";
    public static final String BLOCK_RECOM = "block_recom";
    public static final String DISCUSS_RECOM = "discuss_recom";
    /**
     * Code matching on this value must use the constant, because its string value is not spelled
     * like the constant name.
     */
    public static final String SPECIAL_COLUMN_RECOM = "specil_column_recom";
    public static final String ACTIVITY = "activity";
    public static final String FEATURED_RECOM_LAST = "featured_recom_last";
    public static final String FEATURED_RECOM_TOP3 = "featured_recom_top3";
    public static final String TOPIC = "topic";

    private int priority;
	private String compType = EMPTY;
	private String interfaceUrl = EMPTY;
	private String tmplId = EMPTY;
	private String name = EMPTY;
	/**
	 * Stored as a string, so any version comparison is up to the caller.
	 */
	private String miniVer = EMPTY;
	private String args = EMPTY;
	
	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getCompType() {
		return compType;
	}
	public void setCompType(String compType) {
		this.compType = compType;
	}
	public String getInterfaceUrl() {
		return interfaceUrl;
	}
	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}
	public String getTmplId() {
		return tmplId;
	}
	public void setTmplId(String tmplId) {
		this.tmplId = tmplId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMiniVer() {
		return miniVer;
	}
	public void setMiniVer(String miniVer) {
		this.miniVer = miniVer;
	}
	public String getArgs() {
		return args;
	}
	public void setArgs(String args) {
		this.args = args;
	}
	
	
	
}
