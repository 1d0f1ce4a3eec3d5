/*
 * Reports home-page and film-library statistics. Every method except onAdClick looks up the
 * statistics plugin, does nothing if it is absent, and otherwise makes one reporting call, passing
 * its argument through unchanged. The two film-library methods are static, while the home-page
 * ones need an instance.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Home;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Utils.UiLogger;

/**
 * 首页与片库的统计上报
 */
public class HomeStatistics {

    /**
     * Fetched on each call and may be null, which every caller checks before reporting.
     */
    private static StatisticsEvents getStatistics() {
        return (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
    }

    /**
     * 片库页展示，type为"movie"或"TV_play"
     */
    public static void onPageShow(String type) {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportErrorName(type);
        }
    }

    /**
     * 片库页点击搜索
     */
    public static void onSearchClick(String type) {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportFlagBName(type);
        }
    }

    /**
     * 首页点击搜索
     */
    public void onSearchClick() {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportFlagC();
        }
    }

    /**
     * 首页点击频道入口，channel为"movie"或"TV_play"
     */
    public void onChannelClick(String channel) {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportFlagEName(channel);
        }
    }

    /**
     * 首页点击观看历史
     */
    public void onPlayRecordClick() {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportFlagD();
        }
    }

    /**
     * 首页点击banner
     */
    public void onBannerClick(String bannerId) {
        StatisticsEvents statistics = getStatistics();
        if (statistics != null) {
            statistics.reportFlagDName(bannerId);
        }
    }

    /**
     * 首页点击运营位，slot为"1"到"3"
     */
    public void onAdClick(String slot) {
        // Only writes a debug log line with the slot; nothing is sent to the statistics plugin.
        UiLogger.debug("HomeStatistics", "home_operate_position_click " + slot);
    }
}
