package com.welnolio.unitevideo.Barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welnolio.unitevideo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The danmaku test screen: the image button loads the sample comments, the first flies by
 * 2.4 s later and each next one 1.2 s after the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanmuTestActivityTest {
    /** What the view draws: for each band of rows with something drawn (top first), the leftmost drawn column. */
    public static List<Integer> drawnLines(View view) {
        int width = view.getWidth(), height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Integer> lines = new ArrayList<Integer>();
        int left = -1;
        for (int y = 0; y < height; y++) {
            int rowLeft = -1;
            for (int x = 0; x < width && rowLeft < 0; x++) {
                if (pixels[y * width + x] >>> 24 != 0) rowLeft = x;
            }
            if (rowLeft >= 0) {
                left = left < 0 ? rowLeft : Math.min(left, rowLeft);
            } else if (left >= 0) {
                lines.add(left);
                left = -1;
            }
        }
        if (left >= 0) lines.add(left);
        return lines;
    }

    @Test
    public void imageButtonSchedulesTheSampleCommentsAsBarrages() {
        // first open: the screen resumes before the barrage view is prepared; once it is, it starts
        DanmuTestActivity activity = Robolectric.buildActivity(DanmuTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BarrBaseView view = (BarrBaseView) activity.findViewById(R.id.sv_danmaku);

        activity.findViewById(R.id.addImageBarr).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(1, view.getCurrentVisibleDanmakus().size());
        BaseDanmaku first = view.getCurrentVisibleDanmakus().getCollection().iterator().next();
        assertEquals("开头就很抓人", first.text);
        List<Integer> drawn = drawnLines(view);
        assertEquals(1, drawn.size());
        assertTrue(drawn.toString(), drawn.get(0) > view.getWidth() / 2);

        // the first has moved on left, the second comes in on the next line behind it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(view.getCurrentVisibleDanmakus().size() >= 2);
        List<Integer> later = drawnLines(view);
        assertTrue(later.toString(), later.size() >= 2 && later.get(0) < drawn.get(0) && later.get(1) > later.get(0));
    }

    /** The live threads named as the barrage image cache's handler thread. */
    private static Set<Thread> cacheThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (BarrCacheStuffer.THREAD_NAME.equals(thread.getName()) && thread.isAlive()) threads.add(thread);
        }
        return threads;
    }

    @Test
    public void closingTheScreenEndsTheCacheThreadItsControllerStarted() throws InterruptedException {
        Set<Thread> before = cacheThreads();
        ActivityController<DanmuTestActivity> screen = Robolectric.buildActivity(DanmuTestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Thread> started = cacheThreads();
        started.removeAll(before);
        assertEquals(1, started.size());

        // onDestroy releases the controller
        screen.pause().stop().destroy();
        Thread thread = started.iterator().next();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
