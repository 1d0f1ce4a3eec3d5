/*
 * Identifies a resource by string id, int type and name.
 */
package com.welnolio.unitevideo.Data.resstate;

public class ResIdInfo {
	public String resId;
	public int type;
	public String name;
}
