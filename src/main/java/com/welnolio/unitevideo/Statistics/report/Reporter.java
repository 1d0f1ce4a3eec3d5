package com.welnolio.unitevideo.Statistics.report;

import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;

import java.util.List;

/**
 * Sends statistics to the server; each reply goes to the ReportCallback under the sequence.
 */
public interface Reporter {
    void reportEvents(int sequence, String requestId, List<EventInfo> events);

    void reportDuration(int category, String eventId, long durationSeconds);
}
