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
import org.robolectric.annotation.Config;

/**
 * The danmaku test screen (J57): the image button loads the sample comments, the first flies by
 * 2.4 s later and each next one 1.2 s after the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DanmuTestActivityTest {
    @Test
    public void imageButtonSchedulesTheSampleCommentsAsBarrages() {
        // first open: the screen resumes before the barrage view is prepared, the view's clock runs once it is
        DanmuTestActivity activity = Robolectric.buildActivity(DanmuTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
