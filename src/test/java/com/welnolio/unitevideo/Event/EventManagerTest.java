/*
 * Registers two listeners for one event id with the app's event manager; the first unregisters
 * itself inside its callback. The event is then posted twice, and the main looper is idled after
 * each post so the dispatch runs. The record of calls shows that the second listener still heard
 * the first post, and that the first heard only that post.
 */
package com.welnolio.unitevideo.Event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnolio.unitevideo.App.FilmtalentApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's event dispatch (EVENT_MGR): every listener of an event hears it, also when one of them
 * unregisters itself while handling it, as a one-shot listener does.
 */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Test
    public void aListenerLeavingOnAnEventDoesNotKeepTheNextFromHearingIt() {
        final EventApi events = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        final List<String> heard = new ArrayList<String>();
        EventListener once = new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                heard.add("once");
                events.unregisterEvent(eventId, this);
            }
        };
        EventListener screen = new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                heard.add("screen");
            }
        };
        // once is registered first, so it leaves while the same dispatch still has screen to
        // reach.
        events.registerEvent(65001, once);
        events.registerEvent(65001, screen);

        events.postEvent(65001, EventParams.setEventParams(-1, 0));
        // Idling the main looper runs the delivery of this post before the next post is made.
        shadowOf(Looper.getMainLooper()).idle();
        events.postEvent(65001, EventParams.setEventParams(-1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[once, screen, screen]", heard.toString());
        events.unregisterEvent(65001, screen);
    }
}
