/*
 * A plugin with no data of its own: initialization only sets its name so queryPlugin can find it,
 * and uninit does nothing.
 */
package com.welnolio.unitevideo.Data.Article;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;

public class ArticleListMgr extends BasePluginData {
    public static final String PLUGIN_NAME = "ARTICLE_LIST_MGR";

    @Override
    public void initPlugin(Context context, String logPath) {
        pluginInfo.setName(PLUGIN_NAME);

    }
    @Override
    public void uninitPlugin() {

    }
}
