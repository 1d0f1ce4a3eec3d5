/*
 * Plugin contract for reading and replacing a single fans count.
 */
package com.welnolio.unitevideo.Data.fans;

import com.welnolio.unitevideo.plugin.Plugin;

public interface FansCounter extends Plugin {	
	public int getFansNum();
	public void setFansNum(int fansNum);
}
