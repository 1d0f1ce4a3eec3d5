package com.welnolio.unitevideo.Data.upgrade;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * 版本更新插件接口
 */
public interface UpgradePlugin extends Plugin {
	
}
