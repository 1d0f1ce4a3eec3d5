package com.welnolio.unitevideo.Statistics.factory;

import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;

/**
 * Builds the events StatisticsManager records, stamped with the app version and the time.
 */
public interface EventFactory {
    EventInfo createEvent(String eventId);

    EventInfo createLabeledEvent(String eventId, String label);

    EventInfo createEventWithExtra(String eventId, String label, String extra);

    /**
     * The process start.
     */
    EventInfo createStartUpEvent();

    /**
     * A start from the background, labelled with the network type.
     */
    EventInfo createAppStartEvent(String networkType);

    EventInfo createAssociatedClipsEvent(String albumId, String albumName, String program);
}
