/*
 * Plugin contract for the page cache: store a page, fetch a matching or first page, trim one page
 * type to a cap, and clear everything.
 */
package com.welnolio.unitevideo.Data.LocalPageCache;

import com.welnolio.unitevideo.plugin.Plugin;

public interface PageCacheService extends Plugin {

	public boolean cachePageData(PageCacheData data);
	
	public PageCacheData getPageData(PageCacheData info);
	
	public PageCacheData getFirstPageData(PageCacheData info);
	
	public boolean reduceWeightByType(int pageType, int maxWt, boolean orderDesc);
	
	public boolean clearAllCache();
}
