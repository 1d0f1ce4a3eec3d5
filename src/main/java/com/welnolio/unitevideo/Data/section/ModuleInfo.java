package com.welnolio.unitevideo.Data.section;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of a page: its image and the items it shows.
 */
public class ModuleInfo extends BaseData {
	public String imageUrl;
	public List<BaseData> items = new ArrayList<BaseData>();
}
