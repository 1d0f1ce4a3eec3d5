/*
 * Builds EventInfo records for statistics, each stamped with the app's version name, the current
 * time in whole seconds and a count of 1. The builders stack: createEvent sets the stamps,
 * createLabeledEvent adds a label to that, createEventWithExtra adds an extra string on top, and
 * the named events call one of these with a fixed event id.
 */
package com.welnolio.unitevideo.Statistics.factory;

import com.welnolio.unitevideo.BuildConfig;
import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultEventFactory implements EventFactory {
    private static DefaultEventFactory instance;

    /**
     * Lazily creates the one instance; the private constructor keeps other classes from making
     * more.
     */
    public static synchronized EventFactory getInstance() {
        if (instance == null) {
            instance = new DefaultEventFactory();
        }
        return instance;
    }

    private DefaultEventFactory() {
    }

    @Override
    public EventInfo createEvent(String eventId) {
        EventInfo event = new EventInfo(eventId);
        event.setVersion(BuildConfig.VERSION_NAME);
        // Integer division truncates milliseconds to seconds, e.g. 12345 ms becomes 12.
        event.setTime(System.currentTimeMillis() / 1000L);
        event.setCount(1);
        return event;
    }

    @Override
    public EventInfo createLabeledEvent(String eventId, String label) {
        EventInfo event = createEvent(eventId);
        event.setLabel(label);
        return event;
    }

    @Override
    public EventInfo createEventWithExtra(String eventId, String label, String extra) {
        EventInfo event = createLabeledEvent(eventId, label);
        event.setExtra(extra);
        return event;
    }

    @Override
    public EventInfo createStartUpEvent() {
        return createEvent(StatisticsEvents.start_up);
    }

    @Override
    public EventInfo createAppStartEvent(String networkType) {
        return createLabeledEvent(StatisticsEvents.app_start, networkType);
    }

    @Override
    public EventInfo createAssociatedClipsEvent(String albumId, String albumName, String program) {
        JSONObject extra = new JSONObject();
        // If a put fails, the exception is printed and the event still goes out with whatever keys
        // were added before it.
        try {
            extra.put("album_id", albumId);
            extra.put("album_name", albumName);
            extra.put("program", program);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The album id is also used as the event's label.
        return createEventWithExtra(StatisticsEvents.associated_movie_clips, albumId, extra.toString());
    }
}
