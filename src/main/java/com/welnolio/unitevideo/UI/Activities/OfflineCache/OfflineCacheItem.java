/*
 * Holds the display data of one offline-cached episode row: title, cover, duration in seconds,
 * highlight and selection flags, and a state compared with the three STATE_ constants.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

/**
 * 离线视频剧集对象
 */

public class OfflineCacheItem {
    public static int STATE_DONE = 0;
    public static int STATE_PAUSED = 1;
    public static int STATE_DOWNLOADING = 2;
    public int cacheId;

    public int taskId;
    public int sortIndex;
    /** 剧集标题 */
    public String title;
    public String coverUrl;
    /** 剧集时长: 单位-秒 */
    public int durationSeconds;
    public boolean highlighted;
    public boolean selected;
    /** 缓存状态 */
    public int state;
}
