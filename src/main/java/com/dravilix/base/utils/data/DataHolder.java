/*
 * Mutable holder for a code, any data object and a priority that defaults to LIMIT.
 */
package com.dravilix.base.utils.data;

public class DataHolder {
	
	public int code;
	public Object data;
	
	/*
	 * 优先级
	 */
	public int priority =  LIMIT;
	public final static int LIMIT = 3;
}
