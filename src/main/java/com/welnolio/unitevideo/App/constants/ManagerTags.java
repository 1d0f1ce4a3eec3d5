/*
 * Gathers string tags for managers and log channels, grouped by comments into common, net, data,
 * key, cache and other sets, plus one tag copied from another class.
 */
package com.welnolio.unitevideo.App.constants;

import com.welnolio.unitevideo.api.ClientAgentManager;

/**
 *
 * Manager Tags
 */
public class ManagerTags {
    //*** common
    public static final String CAST_MGR_TAG = "CAST_MGR";
    /**
     * Tags are matched by exact, case-sensitive text under String.equals, so mixed styles below,
     * such as CACHETASKMGR or LocalPageCacheMgr, must be used exactly as written.
     */
    public static final String EVENT_MGR_TAG = "EVENT_MGR";
    public static final String ENGINE_MGR_TAG = "ENGINE_MGR";
    public static final String CFG_MGR_TAG = "CFG_MGR";
    public static final String UPGRADE_MGR_TAG = "UPGRADE_MGR";
    public static final String STATISTICS_MGR_TAG = "STATISTICS_MGR";

    //*** net
    public static final String NET_TASK_MGR_TAG="NET_TASK_MGR";

    //*** data
    public static final String DATA_MGR_TAG="DATA_MGR";
    public static final String APP_DATA_MGR_TAG="APP_DATA_MGR";
    public static final String USER_INFO_MGR_TAG="USER_INFO_MGR";
    public static final String LOGIN_INFO_TAG = "LOGIN_INFO";
    public static final String FANS_MGR_TAG="FANS_MGR";
    public static final String FOLLOWER_MGR_TAG="FOLLOWER_MGR";
    public static final String ARTICLE_DRAFTS_TAG="ARTICLE_DRAFTS";

    //***key mgr tag
    public static final String KEYS_MGR_TAG="KEYS_MGR";
    //***cache
    public static final String CACHE_TASK_MGR_TAG="CACHETASKMGR";

    //*** other
    public static final String PLAY_RECENTLY_MGR_TAG="PLAY_RECENTLY_MGR";

    public static final String USER_MESSAGE_MGR_TAG="USERMESSAGEMGR";

    public static final String LOCAL_PAGE_CACHE_MGR_TAG="LocalPageCacheMgr";

    public static final String RES_STATE_MGR_TAG="ResStateMgr";

    /**
     * Unlike most tags here, this value is lower case with an underscore.
     */
    public static final String CATEGORY_INFO_TAG = "category_info";

    /**
     * Three log tags, separate from the manager tags above.
     */
    public static final String LOG_UI_TAG = "LOG_UI";
    public static final String LOG_BUSI_TAG = "LOG_BUSI";
    public static final String LOG_NET_TAG = "LOG_NET";

    /**
     * Takes its value from ClientAgentManager.TAG, so it always equals that tag; if that field is
     * a compile-time constant, its text is copied here at build time.
     */
    public static final String AI_TAG = ClientAgentManager.TAG;
}
