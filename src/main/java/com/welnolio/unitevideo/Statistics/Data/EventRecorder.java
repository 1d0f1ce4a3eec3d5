/*
 * Single callback through which statistics events are handed over for storage.
 */
package com.welnolio.unitevideo.Statistics.Data;

import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;

public interface EventRecorder {
    void recordEvent(EventInfo eventInfo);
}
