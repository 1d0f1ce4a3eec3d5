/*
 * Gathers string key names, mostly prefixed cfg_, together with int flag and cache-mode values,
 * text separators and a four-entry array of definition keys. The strings and ints are compile-time
 * constants, so they are inlined into the code that uses them. Renaming a field leaves its key
 * text unchanged; the text is what callers receive.
 */
package com.welnolio.unitevideo.App.constants;

public class PrefKeys {
    // 启动页图片路径
    public static final String startPageImgPath = "cfg_start_page_img_path";
    /**
     * The four example-film keys share the cfg_example_film_ prefix and differ only in the suffix
     * fid, vid, url or resolution.
     */
    public static final String exampleFilmFid = "cfg_example_film_fid";
    public static final String exampleFilmVid = "cfg_example_film_vid";
    public static final String exampleFilmUrl = "cfg_example_film_url";
    public static final String exampleFilmResolution = "cfg_example_film_resolution";
    // 投屏的最后一次连接的TV id
    public static final String castLastDeviceId = "cfg_cast_lastdeviceid";
    // 是否隐藏首页影单入口 / 是否不获取ios配置
    public static final String hiddenHomeFilmGroupEntryFlag = "isHiddenHomePageFilmGroupEntry1.5.19";
    /**
     * The trailing 1.5.19 is part of the key text itself, as in the key above, so editing it
     * produces a different key.
     */
    public static final String notFetchIosConfigFlag = "notFetchIosConfig1.5.19";
    // 网络磁盘缓存 0:不缓存 1:优先用缓存 2:优先用新数据
    public static final String netCache = "cfg_net_cache";
    public static final String netCacheUserSet = "cfg_net_cache_user_set";
    /**
     * These are the values for netCache listed in the comment above: 0 means no caching, 1 means
     * cache first and 2 means fresh data first.
     */
    public static final int cacheModeNone = 0;
    public static final int cacheModeFirst = 1;
    public static final int cacheModeSecond = 2;
    // 用户设置的缓存清晰度
    public static final String userCacheDefinitionSet = "user_cache_definition_set";
    // 搜索历史
    public static final String searchHistory = "search_history";
    // 搜索热词
    public static final String searchHotKey = "search_hot_key";
    // 搜索记录分隔符
    public static final String searchSeparator = "#Sea#";
    // 用来统计个人页面看片总时长
    public static final String watchHistoryTimeTotal = "watch_history_time_total";
    // 用来统计个人页面观看时长
    public static final String watchHistoryTime = "watch_history_time";
    // 分隔符
    public static final String paramSeparator = "&";
    // 键值分割符
    public static final String keyValueSeparator = ":";
    // 0值
    public static final String zeroValue = "0";
    // 是否关闭投屏接收
    public static final String closeDlna = "close_dlna";
    // 首次设置感兴趣的电影
    public static final String setInterestFilms = "cfg_set_interest_films";
    // 已经关注的电影数据
    public static final String chaseFilmIds = "cfg_chase_film_ids";
    // 首次全屏跳转手势引导
    public static final String fullScreenGuide = "cfg_full_screen_guid";
    // 是否跳转至感兴趣电影页面
    public static final String startInterestFilmActivity = "start_interest_film_activity";
    // 全屏播放时是否自动跳过片头片尾
    public static final String autoJumpVideoHeadFoot = "cfg_auto_jump_vide_head_foot";
    // 是否显示收藏夹红点
    public static final String remindForFilmcardNew = "show_remind_forfilmcard_new";
    // 是否显示加号红点
    public static final String remindForFilmcardAdd = "show_remind_forfilmcard_add";
    // 上次登录帐号的用户id
    public static final String latestLoginUserId = "latest_login_user_id";
    // 已登录的用户id
    public static final String loginUserId = "login_user_id";
    // Crosswalk的md5值
    public static final String md5Crosswalk="MD5_CROSSWALK";
    // Crosswalk的版本号
    public static final String versionCrosswalk="VERSION_CROSSWALK";
    public static final String screenBrightness = "screen_brightness";
    public static final String playType = "play_type";
    /**
     * flagOn and flagOff are ints, while zeroValue is the string "0", so comparing a flag with
     * zeroValue needs a conversion.
     */
    public static final int flagOn = 1;
    public static final int flagOff = 0;
    public static final String codeType = "code_type";

    public static final String inviteCode = "invitecode";// 邀请码
    public static final String definitionOpen = "definition_open";// 清晰度是否开放

    public static final String netCfgJsonData = "net_cfg_json_data";// 网络配置数据缓存

    /**
     * These two keys use mixed case, MaxPlayDownTime and MaxCacheTime, unlike the lowercase keys,
     * and lookups must match that case exactly.
     */
    public static final String maxPlayDownTime = "MaxPlayDownTime";// 最大播放下载时间
    public static final String maxCacheTime = "MaxCacheTime";// 最大缓存时间

    public static final String outlookAutoPlay = "cfg_outlook_auto_play";// 是否自动播放
    public static final String offlineAutoDownload = "cfg_offline_auto_download";// 离线是否自动下载

    /**
     * set_4g_tip_time and 4g_tip_time differ only by the set_ prefix, so swapping the two fields
     * selects the other key.
     */
    public static final String set4gTipTime = "set_4g_tip_time";// 设置页4g提示时机
    public static final String fourGTipTime = "4g_tip_time";// 4g提示时机
    public static final String cacheListOpen4gTipTime = "cache_list_open_4g_tip_time";// 缓存列表打开4g提示时机
    public static final String mem200mTipTime = "mem_200m_tip_time";// 空间剩余200M以下的提示时机

    /**
     * cfg_start_page_image is a different key from cfg_start_page_img_path, declared as
     * startPageImgPath at the top.
     */
    public static final String startPageTitle = "cfg_start_page_title";// 启动页描述
    public static final String startPageImage = "cfg_start_page_image";// 启动页图片地址
    public static final String startPageIntro = "cfg_start_page_intro";// 启动页摘要描述
    public static final String startPageImgMd5 = "cfg_start_page_img_md5";// 启动页图片MD5码

    /**
     * Index i maps to definition_(i+1): definitionNames[0] is definition_1 and definitionNames[3]
     * is definition_4. Index 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] definitionNames = { "definition_1",
            "definition_2", "definition_3", "definition_4" };// 清晰度

}
