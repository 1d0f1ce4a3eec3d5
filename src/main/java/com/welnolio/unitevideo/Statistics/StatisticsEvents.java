/*
 * Shared vocabulary and contract for the statistics package. It holds string constants used as
 * event ids, the statisticsType values that StatisticsEngine compares records against, and the
 * type keys that PlatformStatisticsDispatcher maps to SDKs. It also declares abstract reporting
 * methods that every implementing class must supply. Because it extends Plugin, any implementation
 * is a Plugin too. Constants and method declarations are interleaved rather than grouped.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * 埋点自定义事件
 */
public interface StatisticsEvents extends Plugin{


    /**
     * Interface fields are implicitly public static final. Callers therefore read them as
     * StatisticsEvents.name without an instance, and every implementing class inherits them.
     */
    public final String statLogEvent = "stat_log";

    /**
     * Fields with camelCase names hold snake_case values, so renaming a field leaves the string
     * unchanged, while editing the literal changes the id that is compared or sent.
     */
    public final String filminfoDetailEvent = "filminfo_detail";
    public final String articleDetailEvent = "article_detail";
    public final String filmListDetailEvent = "film_list_detail";
    public final String wemediaPlayEvent = "wemedia_play";

    public final String downlistIndexEvent = "downlist_index";
    public final String downlistMyEvent = "downlist_my";

    public final String downloadTaskEvent = "download_task";
    public final String downloadTaskOkEvent = "download_task_ok";
    public final String downloadTaskFailEvent = "download_task_fail";

    public final String usersEvent = "users";
    public final String viewRecordIndexEvent = "view_record_index";
    public final String viewRecordMyEvent = "view_record_my";

    /**
     * Holds the same string "film_list" as the film_list constant further down, so the two names
     * give identical ids.
     */
    public final String filmListEntryEvent = "film_list";



    /**
     * These are the values of a queued record's statisticsType field. StatisticsEngine compares
     * them with equals, so they must stay distinct; for example, a record with "type_custom" goes
     * to reportEventWithData.
     */
    public final String type_activity_resume_key = "type_activity_resume";
    public final String type_activity_pause_key = "type_activity_pause";
    public final String type_fragment_resume_key = "type_fragment_resume";
    public final String type_fragment_pause_key = "type_fragment_pause";
    public final String type_custom_key = "type_custom";
    public final String type_custom_duration_key = "type_custom_duration";
    public final String type_server_key = "type_server";
    /**
     * These are entries for a record's type array. PlatformStatisticsDispatcher uses
     * umeng_type_key and baidu_type_key as switch case labels, which compiles only because these
     * fields are compile-time constants. Any other entry, server_type_key among them, matches
     * neither case and reaches no SDK.
     */
    public final String umeng_type_key = "umeng_type";
    public final String baidu_type_key = "baidu_type";
    public final String server_type_key = "server_type";

    public final String type_activity_key = "type_activity";
    public final String type_fragment_key = "type_fragment";

    /**
     * Every method declared here is abstract, so a class implementing this interface must provide
     * bodies for all of them, including the ones declared later among the constants.
     */
    public void initStatistics(Context ctx);

    public int getSdkType();

    public void flushPending();

    /**
     * Throughout these signatures an activity page is identified by an int and a fragment page by
     * a String, as in reportTypedEvent and reportTypedPageEvent.
     */
    public void recordTimedEvent(int PageId_Activity, String PageId_Fragment, long pausedDuration);

    public void reportTypedEvent(Context ctx, int activityPageId, String fragmentPageId);

    public void reportTypedEventWithSource(Context ctx, int activityPageId, String fragmentPageId, String key);

    public void reportPlayEvent(Context ctx, int source, int type, String videoId);

    /**
     * BUFFER is the one upper-case field name, but its value is still lower-case "buffer".
     */
    public final String BUFFER = "buffer";

    public final String lte_5sec = "lte_5sec";


    //查询次数统计
    public final String search_count = "search_count";



    public final String banner_click = "banner_click";

    /**
     * Same string as filmListEntryEvent above.
     */
    public final String film_list = "film_list";

    public final String download_entrance_click = "download_entrance_click";

    public final String user_create_publish_works_click = "user_create_publish_works_click";

    public final String read = "read";

    public final String personal_dynamic_entry_click = "personal_dynamic_entry_click";

    public final String personal_focus_list_click = "personal_focus_list_click";

    public final String personal_fans_list_click = "personal_fans_list_click";

    public final String personal_cast_screen_click = "personal_cast_screen_click";

    public final String personal_draft_box_click = "personal_draft_box_click";


    public final String personal_my_collection_click = "personal_my_collection_click";

    public final String personal_my_like_click = "personal_my_like_click";

    public final String personal_offline_cache_click = "personal_offline_cache_click";

    public final String personal_watch_history_click = "personal_watch_history_click";

    public final String home_operate_position_click = "home_operate_position_click";

    public final String home_banner_click = "home_banner_click";

    public final String home_watch_history_click = "home_watch_history_click";


    public final String home_search_click = "home_search_click";

    public final String find_publish_content_entry_click = "find_publish_content_entry_click";

    public final String find_daily_news_click = "find_daily_news_click";

    public final String find_banner_click = "find_banner_click";

    public final String find_square_browse = "find_square_browse";

    public final String find_youliao_browse = "find_youliao_browse";


    public final String channel_banner_click = "channel_banner_click";

    public final String channel_search_click = "channel_search_click";

    public final String channel_browse = "channel_browse";


    public final String library_search_click = "library_search_click";


    public final String replay = "replay";

    public final String login = "login";


    /**
     * Name and Name/Value String parameters recur in the report methods below. Name is capitalised
     * but is an ordinary parameter.
     */
    public void reportEventName(Context ctx, String Name);
    public void reportPlayInfo(Context ctx, String Name, String Value);

    public void stop(String eventId);
    /**
     * The Integer parameter is boxed, so null is a legal argument as far as the compiler is
     * concerned.
     */
    public void setCategory(String eventId ,Integer statistics);


    public void reportSeekEnd(String event,String identify);
    public void reportKeyValueTriple(String event,String identify,String value);

    public void reportResume();

    public void reportPageEnter(Context ctx);

    public void reportContextEvent(Context ctx, String Name);
    public void reportPlayStart(Context ctx, String Name, String Value);

    public void reportTypedPageEvent(Context ctx, int pageId, String tag);
    public void reportIdOnly(String eventId);
    public void reportSeekStart(String eventId, String action);
    public void reportDefault();
    public void reportCtxDefault(Context ctx);
    public void reportCtxName(Context ctx, String Name);
    public void reportStop(Context ctx, String Name, String Value);
    public void reportNameOnly(String Name);
    public void reportNamePair(String Name, String Value);
    public final String play_time = "play_time";


    public void reportOutlookTab();
    public void reportEndCtx(Context ctx);
    /**
     * Overloads the no-argument reportResume declared above. Java picks between them by argument
     * list, so an implementing class must supply both.
     */
    public void reportResume(Context ctx, String Name);
    public void reportBuffer(Context ctx, String Name, String Value);
    public void reportEndName(String Name);
    public void reportEndNamePair(String Name, String Value);
    public final String play_end = "play_end";
    /**
     * play_ok differs from playok further down only by the underscore, so they are separate ids.
     */
    public final String play_ok = "play_ok";

    public void reportSquareTab();
    public void onOfflineCacheEnter(Context ctx);
    public void reportPause(Context ctx, String Name);
    public void reportBufferResult(Context ctx, String Name, String Value);
    public void reportErrorName(String Name);
    public void reportRetry(String Name, String Value);
    public void reportReplay(String Name, String Value);

    public void reportFlagA();
    public void reportFlagACtx(Context ctx);
    public void reportEvent(String Name);

    public void reportSearchClick();
    public void reportFlagBCtx(Context ctx);
    public void reportFlagBName(String Name);
    /**
     * play, playok and playfail share a prefix with play_time, play_end and play_ok, but equals
     * never matches one against another.
     */
    public final String play = "play";

    public void reportFlagC();
    public void reportFlagCCtx(Context ctx);
    public void reportFlagCName(String Name);
    public final String playok = "playok";

    public void reportFlagD();
    public void reportFlagDCtx(Context ctx);
    public void reportFlagDName(String Name);
    public final String playfail = "playfail";

    public void reportFlagE();
    public void onWatchHistoryEnter(Context ctx);
    public void reportFlagEName(String Name);





    public void reportAddProductionClick();
    public void reportFlagFCtx(Context ctx);
    public void reportFlagFName(String Name);
    public final String start_up = "start_up";

    public void reportWatchHistoryClick();
    public void reportFlagGCtx(Context ctx);
    public void reportFlagGName(String Name);
    /**
     * start_up and app_start are different strings, so each is a separate id.
     */
    public final String app_start = "app_start";

    public void reportOfflineCacheClick();
    public void reportLikeClick();
    public void reportFavoriteClick();
    public void reportDraftBoxClick();
    public void reportCastClick();
    public final String associated_movie_clips = "associated_movie_clips";

    public void reportSettingClick();

    public void reportFansClick();
    public void reportFollowingClick();
    public final String article = "article";
    public final String read_article_filmlist = "read_article_filmlist";

    public final String personal_news_entry_click = "personal_news_entry_click";
    public final String personal_setting_click = "personal_setting_click";


    public final String home_browse = "home_browse";
    public final String home_channel_entry_click = "home_channel_entry_click";

    public final String channel_library_entry_click = "channel_library_entry_click";

    public final String library_browse = "library_browse";
    /**
     * share_begin and share_success are distinct values, as are download_task, download_task_ok
     * and download_task_fail above.
     */
    public final String share_begin = "share_begin";
    public final String share_success = "share_success";
    public final String seek = "seek";

    public void reportHomePageClick();

    public void reportMessageClick();
    public void reportFlagR();

    public void reportFlagS();
    public void reportFlagT();
    public void reportFlagU();

}
