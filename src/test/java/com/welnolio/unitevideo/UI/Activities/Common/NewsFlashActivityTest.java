/*
 * Starts the news flash activity and checks both its list and its failure view. The rows arrive
 * from the server while waitForRows runs, so it advances the main looper in 20 ms steps and also
 * sleeps in real time. It stops once the adapter has enough items and no layout is pending, or
 * after 10 s. One test scrolls to each row and reads its title and share label. The other test
 * points the app at a refused port and waits for the failure text, then starts the server again
 * and taps to reload.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The news flash screen lists the server's news, one row each with its own height. */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashActivityTest {

    private static NewsFlashActivity open() {
        Intent intent = new Intent(IntentKeys.newsFlashActivity);
        // setup() takes the activity through to resumed, which is when its first load starts.
        return Robolectric.buildActivity(NewsFlashActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the list holds n rows (or 10 s pass). */
    private static RecyclerView waitForRows(NewsFlashActivity activity, int n) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rec_film);
        // A 10 s wall-clock cap on the wait. On timeout the list is returned as is, and the
        // caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        // isLayoutRequested is checked too, so the rows are measured and not just counted in the
        // adapter.
        while ((list.getAdapter().getItemCount() < n || list.isLayoutRequested()) && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock forward 20 ms and runs what falls due.
            // The real sleep gives work outside the looper time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return list;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newsFromTheServerAreListedInRowsThatHaveHeight() throws Exception {
        // Called only so the test server is running before the activity loads.
        BusiRunner.server();
        NewsFlashActivity activity = open();
        RecyclerView list = waitForRows(activity, 4);
        assertEquals("[快讯]", Screens.texts(activity.findViewById(R.id.activiy_title)).toString());
        assertTrue(list.isShown());
        // A positive height shows the list was laid out on the 360x640 dp screen set by @Config.
        assertTrue(list.getHeight() > 0);
        assertEquals("Twelve premieres.", ((TextView) list.getChildAt(0).findViewById(R.id.lbl_w018)).getText().toString());
        // a user scrolls down through the rows: the seed's news, newest first
        List<String> titles = new ArrayList<String>();
        for (int pos = 0; pos < 4; pos++) {
            // Scrolling can create or rebind the row, so the wait runs again before
            // findViewByPosition, which returns null for positions not laid out.
            list.scrollToPosition(pos);
            waitForRows(activity, 4);
            View row = list.getLayoutManager().findViewByPosition(pos);
            TextView title = (TextView) row.findViewById(R.id.lbl_w003);
            // A zero height on a row or its title would mean it collapsed; the message names the
            // failing position.
            assertTrue("row " + pos + " has no height", row.getHeight() > 0 && title.getHeight() > 0);
            titles.add(title.getText().toString());
            // under each, its share button, in words
            assertEquals(activity.getString(R.string.yf_common_share), ((TextView) row.findViewById(R.id.lbl_x001)).getText().toString());
            assertTrue(Screens.onScreen(row.findViewById(R.id.lbl_x001)));
        }
        // The expected list is newest first, so this fixes the order the screen shows.
        assertEquals("[Festival line-up announced, Harbor Lights renewed, Glacier team wins award, New trailer]", titles.toString());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkFailureAndATapLoadsAgain() throws Exception {
        // Sets the unitevideo.server property to loopback port 1, where connections are refused,
        // so the first load fails quickly.
        System.setProperty("unitevideo.server", "http://127.0.0.1:1");
        NewsFlashActivity activity = open();
        TextView failText = (TextView) activity.findViewById(R.id.loading_fail_tv);
        // The same capped polling as waitForRows, but waiting for the failure text to be shown.
        long end = System.currentTimeMillis() + 10000;
        while (!failText.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // a refused connection counts as a server fault, not a network one
        assertTrue(failText.isShown());
        // The text is the server-error string and not a network-error one.
        assertEquals(activity.getString(R.string.yf_common_err_server_error), failText.getText().toString());
        // A toast is shown as well as the failure view.
        assertTrue(ShadowToast.shownToastCount() > 0);
        // the server is back: a tap on the failure view asks again
        BusiRunner.server();
        ((View) failText.getParent()).performClick();
        // The reload after the tap fills the list with at least the four seeded items.
        RecyclerView list = waitForRows(activity, 4);
        assertTrue(list.isShown());
        assertTrue(list.getAdapter().getItemCount() >= 4);
    }
}
