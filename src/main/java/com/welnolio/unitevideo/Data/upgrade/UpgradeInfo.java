package com.welnolio.unitevideo.Data.upgrade;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * What the server says about a new version: its kind, where to get it and its checksum. A reply
 * with an upgrade package but no type counts as an optional upgrade.
 */
public class UpgradeInfo extends BaseData {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_OPTIONAL = 1;
	public static final int TYPE_FORCE = 2;
	public static final int TYPE_PROMPT = 3;
	public static final int TYPE_DEFAULT = TYPE_OPTIONAL;

	public int upgradeType;
	public String version;
	public String title;
	public String desc;
	public String downloadUrl;
	public String md5;
}
