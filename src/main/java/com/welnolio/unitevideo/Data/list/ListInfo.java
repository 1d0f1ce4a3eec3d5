package com.welnolio.unitevideo.Data.list;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items with its paging numbers.
 */
public class ListInfo extends BaseData {
	public List<String> items = new ArrayList<String>();
	public boolean hasMore;
	public int total;
	public int count;
	public int page;
	public int pageSize;
}
