package com.welnolio.unitevideo.Barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnolio.unitevideo.R;

import java.time.Duration;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The danmaku test screen (J57): the image button loads the sample comments, the first flies by
 * 2.4 s later and each next one 1.2 s after the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmuTestActivityTest {
    @Test
    public void imageButtonSchedulesTheSampleCommentsAsBarrages() {
        ActivityController<DanmuTestActivity> screen = Robolectric.buildActivity(DanmuTestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the barrage clock runs from the first resume after the view is prepared
        screen.pause().resume();
        DanmuTestActivity activity = screen.get();
        BarrBaseView view = (BarrBaseView) activity.findViewById(R.id.sv_danmaku);

        activity.findViewById(R.id.addImageBarr).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(1, view.getCurrentVisibleDanmakus().size());
        BaseDanmaku first = view.getCurrentVisibleDanmakus().getCollection().iterator().next();
        assertEquals("开头就很抓人", first.text);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(view.getCurrentVisibleDanmakus().size() >= 2);
    }
}
