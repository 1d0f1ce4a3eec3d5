/*
 * Reports a page name paired with an id to the statistics plugin, which is looked up by name on
 * every call to track.
 */
package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;

/**
 * 页面访问统计：页面名与资源id一起报给统计插件
 */
public class PageTracker {

    public static void track(String page, String id) {
        StatisticsEvents statistics = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        statistics.reportNamePair(page, id);
    }
}
