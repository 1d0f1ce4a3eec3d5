/*
 * The single entry point to the data layer: it creates the data plugins, starts each with the same
 * context and log path, and answers name lookups for them. getInstance only builds the object;
 * initPlugin must run before queryPlugin, which reads every plugin's name and fails on a field
 * still null. Some plugins come from static getInstance or getObj calls and others from new, so a
 * second initPlugin replaces only the latter and starts the rest again.
 */
package com.welnolio.unitevideo.Data;

import android.content.Context;

import com.welnolio.unitevideo.Data.Article.ArticleDraftsMgr;
import com.welnolio.unitevideo.Data.CastScreen.CastDeviceManager;
import com.welnolio.unitevideo.Data.CastScreen.CastDeviceMgr;
import com.welnolio.unitevideo.Data.Film.category.ChaseFilmManager;
import com.welnolio.unitevideo.Data.Film.category.ChaseFilmService;
import com.welnolio.unitevideo.Data.LocalPageCache.LocalPageCacheMgr;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheService;
import com.welnolio.unitevideo.Data.Login.LoginMgr;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.appdata.AppDataManager;
import com.welnolio.unitevideo.Data.fans.FansMgr;
import com.welnolio.unitevideo.Data.follower.FollowerManager;
import com.welnolio.unitevideo.Data.key.KeyManager;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.resstate.ResStateMgr;
import com.welnolio.unitevideo.Data.usermessage.UserMessageManager;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

public class DataManager implements DataService {
    public static final String PLUGIN_NAME = "DATA_MGR";
    /**
     * Created lazily by getInstance and never reset.
     */
    private static Plugin instance = null;
    private PluginInfo pluginInfo = new PluginInfo();
    public static Plugin getInstance() {
        // The check and the creation run under one lock, on the PLUGIN_NAME string, so concurrent
        // first calls produce a single instance.
        synchronized (PLUGIN_NAME) {
            if (instance == null) {
                instance = new DataManager();
            }
        }

        return instance;
    }

    private UserInfoMgr userInfoMgr;
    private LoginMgr loginMgr;
    private FollowerManager localDataMgr;
    private LocalStore screenMgr;
    private ArticleDraftsMgr articleDraftsMgr;
    private ChaseFilmService filmDataMgr;
    private CastDeviceManager castDeviceMgr;
    private KeyManager dataSourceMgr;
    private TaskManager cacheTaskMgr;
    private FansMgr localJsonMgr;
    private AppDataManager dataCacheMgr;
    private UserMessageStore tokenMgr;
    private PlayRecentlyInfoMgr playRecentlyInfoMgr;
    private PageCacheService localPageCacheMgr;

    @Override
    public void initPlugin(Context context, String logPath) {
        pluginInfo.setName(PLUGIN_NAME);

        tokenMgr = UserMessageManager.getInstance();
        tokenMgr.initPlugin(context, logPath);

        // Plugins created with new are replaced by fresh objects, losing their earlier state, if
        // initPlugin runs a second time.
        userInfoMgr = new UserInfoMgr();
        userInfoMgr.initPlugin(context, logPath);

        loginMgr = new LoginMgr();
        loginMgr.initPlugin(context, logPath);

        playRecentlyInfoMgr = new PlayRecentlyInfoMgr();
        playRecentlyInfoMgr.initPlugin(context, logPath);
        localJsonMgr = new FansMgr();
        localJsonMgr.initPlugin(context, logPath);

        localDataMgr = new FollowerManager();
        localDataMgr.initPlugin(context, logPath);

        // initPlugin gives the drafts manager its database utility built from
        // DatabaseHelperFactory; queryPlugin returns it for ARTICLE_DRAFTS.
        articleDraftsMgr = new ArticleDraftsMgr();
        articleDraftsMgr.initPlugin(context, logPath);

        dataSourceMgr = new KeyManager();
        dataSourceMgr.initPlugin(context, logPath);

        cacheTaskMgr = CacheTaskMgr.getObj();
        cacheTaskMgr.initPlugin(context, logPath);

        dataCacheMgr = new AppDataManager();
        dataCacheMgr.initPlugin(context, logPath);

        localPageCacheMgr = LocalPageCacheMgr.getObj();
        localPageCacheMgr.initPlugin(context, logPath);

        castDeviceMgr = CastDeviceMgr.getObj();
        castDeviceMgr.initPlugin(context, logPath);

        screenMgr = ResStateMgr.getInstance();
        screenMgr.initPlugin(context, logPath);

        // Initialized last; by the end of this method every field queryPlugin reads has been set.
        filmDataMgr = ChaseFilmManager.getInstance();
        filmDataMgr.initPlugin(context, logPath);
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }
    /**
     * Checks the requested name against this manager, then against each plugin in a fixed order;
     * the first match wins, so if two plugins shared a name only the earlier one could be
     * returned.
     */
    @Override
    public Plugin queryPlugin(String plugin) {
        // A null plugin argument throws here, since equals is called on it.
        if(plugin.equals(pluginInfo.getName())) {
            return this;
        } else if(plugin.equals(userInfoMgr.getPluginInfo().getName())) {
            return userInfoMgr;
        } else if(plugin.equals(loginMgr.getPluginInfo().getName())) {
            return loginMgr;
        } else if(plugin.equals(localJsonMgr.getPluginInfo().getName())) {
            return localJsonMgr;
        } else if(plugin.equals(localDataMgr.getPluginInfo().getName())) {
            return localDataMgr;
        } else if(plugin.equals(articleDraftsMgr.getPluginInfo().getName())) {
            return articleDraftsMgr;
        } else if(plugin.equals(dataSourceMgr.getPluginInfo().getName())) {
            return dataSourceMgr;
        } else if(plugin.equals(cacheTaskMgr.getPluginInfo().getName())) {
            return cacheTaskMgr;
        } else if(plugin.equals(playRecentlyInfoMgr.getPluginInfo().getName())) {
            return playRecentlyInfoMgr;
        } else if(plugin.equals(dataCacheMgr.getPluginInfo().getName())) {
            return dataCacheMgr;
        } else if(plugin.equals(tokenMgr.getPluginInfo().getName())) {
            return tokenMgr;
        } else if(plugin.equals(localPageCacheMgr.getPluginInfo().getName())) {
            return localPageCacheMgr;
        } else if(plugin.equals(castDeviceMgr.getPluginInfo().getName())) {
            return castDeviceMgr;
        } else if(plugin.equals(screenMgr.getPluginInfo().getName())) {
            return screenMgr;
        } else if(plugin.equals(filmDataMgr.getPluginInfo().getName())) {
            return filmDataMgr;
        }

        // An unknown name gives null rather than an exception.
        return null;
    }
}
