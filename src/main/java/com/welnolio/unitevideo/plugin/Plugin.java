/*
 * Contract for a plugin: set up with a context and path, torn down, described by its info, and
 * looked up by name.
 */
package com.welnolio.unitevideo.plugin;

import android.content.Context;

public interface Plugin {
    /**
     * 初始化插件
     */
    public void initPlugin(Context context, String pluginPath);

    /**
     * 卸载插件
     */
    public void uninitPlugin();

    /**
     * 获取插件信息
     */
    public PluginInfo getPluginInfo();

    /**
     * 按名称查找插件模块
     */
    public Plugin queryPlugin(String pluginName);
}
