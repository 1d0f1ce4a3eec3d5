/*
 * Public-field record of whether a resource may be edited or deleted.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class ResFlagInfo extends BaseData {
	public boolean editable;
	public boolean deletable;
}
