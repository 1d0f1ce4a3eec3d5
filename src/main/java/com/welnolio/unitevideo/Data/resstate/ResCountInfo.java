/*
 * Public-field record of a count and total for one typed resource.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class ResCountInfo extends BaseData {
	public int count;
	public int total;
	public int type;
	public int resId;
}
