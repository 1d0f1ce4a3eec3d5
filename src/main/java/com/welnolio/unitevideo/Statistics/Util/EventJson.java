/*
 * Converts lists of EventInfo to and from a compact JSON array where each event is an object with
 * short keys. serializeEvents writes the same seven keys that parseEvents reads, so the two must
 * change together.
 */
package com.welnolio.unitevideo.Statistics.Util;

import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJson {
    public static List<EventInfo> parseEvents(String entries) {
        List<EventInfo> events = new ArrayList();
        try {
            JSONArray array = new JSONArray(entries);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                // Keys "i", "pv" and "t" are read with getString/getLong, which throw when a key
                // is absent and end the whole parse. "l", "x", "c" and "d" use opt getters and
                // fall back to "" or 0.
                EventInfo event = new EventInfo(obj.getString("i"));
                event.setLabel(obj.optString("l"));
                event.setVersion(obj.getString("pv"));
                event.setTime(obj.getLong("t"));
                event.setCount(obj.optInt("c"));
                event.setDuration(obj.optInt("d"));
                event.setExtra(obj.optString("x"));
                events.add(event);
            }
        } catch (JSONException e) {
            // A failure at any entry returns only the events parsed before it, and unparsable
            // input returns an empty list; the result is never null.
            e.printStackTrace();
        }
        return events;
    }

    public static String serializeEvents(List<EventInfo> events) {
        JSONArray array = new JSONArray();
        for (EventInfo event : events) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("i", event.getEventId());
                obj.put("l", event.getLabel());
                obj.put("pv", event.getVersion());
                obj.put("t", event.getTime());
                obj.put("c", event.getCount());
                obj.put("d", event.getDuration());
                obj.put("x", event.getExtra());
                array.put(obj);
            } catch (JSONException e) {
                // A failed event is skipped and the others are still written.
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}
