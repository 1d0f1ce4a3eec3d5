package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * Whether the user wants to see or has seen a resource.
 */
public class ResViewState extends BaseData {
	public String resId;
	public int resType;
	public int optType;
	public int fixType;
	public boolean wantToSee;
	public boolean viewed;
}
