package com.welnolio.unitevideo.Data.shortcomment;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * One dimension of a paged query: its type, page and page size.
 */
public class PageRequest extends BaseData {
	public int type;
	public int page;
	public int pageSize;
}
