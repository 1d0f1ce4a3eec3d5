package com.welnolio.unitevideo.Engine.Business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import server.StubServer;

/**
 * Runs busi packets as the UI sends them (EngineApi.startBusi) against the stand-in server, and
 * collects the events the busi answers with. Replies and events arrive on the main looper, so it
 * is run while waiting.
 */
public class BusiRunner {
    private static StubServer server;

    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("unitevideo.server", server.url());
        return server;
    }

    /** A new server holding just the seed's data, in place of the last (each test's app starts with one). */
    public static StubServer restart() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = null;
        return server();
    }

    public static class Event {
        public final int id;
        public final EventParams params;

        Event(int id, EventParams params) {
            this.id = id;
            this.params = params;
        }
    }

    /** The events of one id that the main looper hands on, in got, from its making until stop (a screen's own answers, say). */
    public static class Heard implements EventListener {
        public final List<EventParams> got = new ArrayList<EventParams>();
        private final int eventId;

        public Heard(int eventId) {
            this.eventId = eventId;
            ((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).registerEvent(eventId, this);
        }

        @Override
        public void EventNotify(int eventId, EventParams params) {
            got.add(params);
        }

        public void stop() {
            ((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).unregisterEvent(eventId, this);
        }
    }

    /** Starts the busi and waits (10 s at most) for count of eventIds carrying its busi id. */
    public static List<Event> run(int busiType, JSONObject busiData, int count, int... eventIds) throws JSONException {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        EventApi events = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        final int busiId = engine.nextBusiId();
        final List<Event> got = new ArrayList<Event>();
        EventListener listener = new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                if (params.busiId == busiId) {
                    got.add(new Event(eventId, params));
                }
            }
        };
        for (int id : eventIds) {
            events.registerEvent(id, listener);
        }
        JSONObject packet = new JSONObject().put("busi_type", busiType).put("busi_id", busiId).put("busi_data", busiData);
        engine.startBusi(packet.toString());
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        for (int id : eventIds) {
            events.unregisterEvent(id, listener);
        }
        return got;
    }
}
