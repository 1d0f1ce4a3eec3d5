/*
 * A marker type for the data manager plugin that adds nothing to Plugin.
 */
package com.welnolio.unitevideo.Data;

import com.welnolio.unitevideo.plugin.Plugin;

public interface DataService extends Plugin{

}
