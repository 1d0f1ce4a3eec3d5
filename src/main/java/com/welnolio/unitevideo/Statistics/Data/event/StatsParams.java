package com.welnolio.unitevideo.Statistics.Data.event;

/**
 * What StatisticsManager keeps about one play between its events.
 */
public class StatsParams {
    public String sessionId;
    public long startDuration;
    public String currentPosition = "";
    public String bitrate = "";
    public String position = "";
    public String quality = "";
    public int errorCode = -1;
    public String errorMessage = "";
    public long fileSize;
}
