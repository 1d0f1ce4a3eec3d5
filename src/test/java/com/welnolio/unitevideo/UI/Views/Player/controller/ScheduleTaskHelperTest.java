package com.welnolio.unitevideo.UI.Views.Player.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's task timer: delayed and periodic tasks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTaskHelperTest {

    private ScheduleTaskHelper helper;
    private int runs;

    @Test
    public void aPeriodicTaskThatCancelsItselfInItsRunRunsNoMore() {
        // as the end-of-video check does once the end marker is passed
        helper = new ScheduleTaskHelper(msg -> {
            runs++;
            helper.cancel(msg);
        });
        helper.sendPeriodic(8, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, runs);
    }
}
