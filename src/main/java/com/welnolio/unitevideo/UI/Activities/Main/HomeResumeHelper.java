/*
 * Reports reportFlagA through the statistics plugin; when the plugin lookup returns null the call
 * does nothing.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;

/**
 * MainActivity回到前台且当前为首页Tab时调用，与切换到首页Tab时一样上报首页统计
 */
public class HomeResumeHelper {

    public static void onHomeResume() {
        StatisticsEvents statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        if (statisticsManager != null) {
            statisticsManager.reportFlagA();
        }
    }
}
