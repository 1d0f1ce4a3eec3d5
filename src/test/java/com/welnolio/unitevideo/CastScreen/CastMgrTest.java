/*
 * Runs the cast plugin from the application's plugin registry. setUp wires it to the engine and
 * event plugins and subscribes to three cast events; the test drives search, device choice, play,
 * pause, seek and stop; tearDown removes the subscriptions and undoes the cast state. Answers
 * arrive asynchronously, so each wait pumps the main looper until the expected event id or device
 * count appears or ten seconds pass.
 */
package com.welnolio.unitevideo.CastScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cast to TV as the devices list drives it: search finds the renderer on the LAN (the DLNA
 * library's stand-in), then play, pause and stop reach the renderer and its answers come back as
 * the events the cast player listens to.
 */
@RunWith(RobolectricTestRunner.class)
public class CastMgrTest {
    private ICast cast;
    private EventApi events;
    /**
     * Every event id heard, in arrival order and with repeats; JUnit makes a new instance per
     * test, so it starts empty each time.
     */
    private final List<Integer> got = new ArrayList<Integer>();
    private final EventListener listener = new EventListener() {
        @Override
        public void EventNotify(int eventId, EventParams params) {
            got.add(eventId);
        }
    };
    /**
     * The ids awaited after play, pause and stop in turn; the listener is registered for each in
     * setUp and removed for each in tearDown.
     */
    private static final int[] EVENTS = {1151, 1166, 1161};

    @Before
    public void setUp() {
        cast = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        events = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // what the application does when its first screen opens
        cast.initEvent((EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR"), events);
        for (int id : EVENTS) {
            events.registerEvent(id, listener);
        }
    }

    @After
    public void tearDown() {
        for (int id : EVENTS) {
            events.unregisterEvent(id, listener);
        }
        // These run after every test, failed ones included, so the next test does not begin with
        // playback or a device still set.
        cast.StopVideo();
        cast.CloseDevice();
        cast.unInitEvent();
    }

    private void waitFor(int eventId) {
        long end = System.currentTimeMillis() + 10000;
        // The list is checked before idling, so an event already recorded returns at once; on
        // timeout or interrupt the assert below reports the ids seen.
        while (!got.contains(eventId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("event " + eventId + " in " + got, got.contains(eventId));
    }

    @Test
    public void searchFindsRendererAndPlayPauseSeekStopReachIt() {
        cast.StartDevice(null);
        cast.searchDevices(true);
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitFor this loop does not sleep; it idles the main looper until a device is
        // listed or ten seconds pass.
        while (cast.getDevicesCnt() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, cast.getDevicesCnt());
        CastDevice tv = cast.getDevicesList().get(0);
        assertEquals("Living Room TV", tv.name);

        cast.SetCastDevice(tv);
        PlayFileSelector film = new PlayFileSelector();
        film.url = "http://127.0.0.1/film.mp4";
        film.vid = "v100";
        cast.setPlayVideoInfo(film);
        waitFor(1151);

        cast.SetPlayStopStatus(false);
        waitFor(1166);

        // a seek shows at once, pulled back 3 s from the end the renderer reported (none yet)
        cast.SetPlayPosition(120);
        assertEquals(117, cast.getCurPlayInfo().playPosition);

        cast.StopVideo();
        waitFor(1161);
        assertEquals("", cast.getCurPlayInfo().url);
        assertEquals(tv.uuid, ((ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR")).getString("cfg_cast_lastdeviceid", ""));
    }
}
