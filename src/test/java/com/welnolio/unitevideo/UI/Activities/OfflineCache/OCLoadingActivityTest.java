/*
 * Tests the screen of downloads under way, reached through the offline cache's progress area,
 * while the downloads are served by a local socket that never finishes. setUp opens that socket
 * for each test and tearDown closes it. The helper add points each new download at that socket
 * through Downloads. Each test first sets the network and free space through Downloads, then adds
 * a download and then opens the screens. The row state is read straight from the list's laid-out
 * children.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import static com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.config.ConfigManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The downloads under way, reached from the offline cache's progress area: one is paused and
 * goes on again; on mobile data (downloads there not allowed) the progress area says why they wait.
 */
@RunWith(RobolectricTestRunner.class)
public class OCLoadingActivityTest {
    /** A source that answers a byte a second, so its downloads stay under way. */
    private ServerSocket slow;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, which add reads back. The socket has a backlog of 10 and is
        // bound to loopback only.
        slow = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        // The accept loop gives each connection its own thread, so several downloads can be held
        // open at once. accept throws once tearDown closes the socket, and the empty catch then
        // ends this thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket c = slow.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                // Writes one byte a second for as long as the listening socket is
                                // open. try-with-resources closes the connection when the loop
                                // ends or a write or sleep fails.
                                try (OutputStream out = c.getOutputStream()) {
                                    while (!slow.isClosed()) {
                                        out.write('H');
                                        out.flush();
                                        Thread.sleep(1000);
                                    }
                                } catch (IOException | InterruptedException e) {
                                }
                            }
                        }).start();
                    }
                } catch (IOException e) {
                }
            }
        }).start();
    }

    /** Closes the source. */
    @After
    public void tearDown() throws Exception {
        // Closing the listener ends the accept loop, and each connection thread stops at its next
        // isClosed check.
        slow.close();
    }

    private void add(int fid, String name, String vid) throws Exception {
        // Each download is a single episode whose URL is this test's slow socket, with the vid as
        // the path.
        Downloads.add(Downloads.video(fid, name, 1, vid, "http://127.0.0.1:" + slow.getLocalPort() + "/" + vid + ".m3u8"));
    }

    /** Opens Me's offline cache and, from its progress area, the downloads under way. */
    private static Activity openCaching(String name) throws Exception {
        // The progress area of the main cache screen starts the loading screen, which is built
        // from the intent it started.
        Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        cache.findViewById(R.id.ll_area_all_process).performClick();
        Activity loading = Screens.open(Screens.started());
        assertTrue(Screens.waitFor(loading, name));
        return loading;
    }

    /** The state line of the row titled name. */
    private static String state(Activity activity, String name) {
        // Only rows the ListView has laid out are searched, so null means no visible row has that
        // title.
        ListView list = (ListView) activity.findViewById(R.id.lv_loading);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.film_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_download_state)).getText().toString();
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDownloadIsPausedAndGoesOnAgain() throws Exception {
        // Wi-Fi and free space let the new download start at once.
        Downloads.onNetwork(true);
        Downloads.withFreeSpace();
        add(1002, "Night Train North", "oc1002e1");
        Activity loading = openCaching("Night Train North");
        assertEquals("[正在缓存]", Screens.texts(loading.findViewById(R.id.activiy_title)).toString());
        // Any state but paused passes, since the row's text while running is not fixed.
        assertNotEquals("已暂停", state(loading, "Night Train North"));

        // A tap on the row toggles pause for that download.
        Screens.tap(loading, "Night Train North");
        assertTrue(Screens.waitFor(loading, "已暂停"));
        assertEquals("已暂停", state(loading, "Night Train North"));

        Screens.tap(loading, "Night Train North");
        // Resuming is polled for up to ten seconds, with waitFor letting the screen update between
        // checks. The assertion after the loop fails if the row still reads paused.
        for (long end = System.currentTimeMillis() + 10000; "已暂停".equals(state(loading, "Night Train North")) && System.currentTimeMillis() < end; ) {
            Screens.waitFor(loading, "Night Train North");
        }
        assertNotEquals("已暂停", state(loading, "Night Train North"));
    }

    @Test
    public void onMobileDataTheCacheSaysWhyDownloadsWait() throws Exception {
        // Mobile data with the same auto-download key the settings switch sets now turned off, so
        // the new download has to wait.
        Downloads.onNetwork(false);
        Downloads.withFreeSpace();
        ((ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR")).putBoolean("cfg_offline_auto_download", false);
        add(1006, "The Last Glacier", "oc1006e1");
        Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        // The main cache screen's progress area names the mobile-data reason while the download
        // waits.
        assertTrue(Screens.waitFor(cache, "正在使用移动网络缓存"));

        cache.findViewById(R.id.ll_area_all_process).performClick();
        assertTrue(Screens.waitFor(Screens.open(Screens.started()), "The Last Glacier"));
    }

    @Test
    public void tappingADownloadWaitingOnMobileDataAsksToAllowItAndAllowingGoesOn() throws Exception {
        Downloads.onNetwork(true);
        Downloads.withFreeSpace();
        add(1004, "Harbor Lights", "oc1004e1");
        Activity loading = openCaching("Harbor Lights");
        // under way on Wi-Fi: the net library has taken it (no start of it still on the way)
        final DownloadTask task = CacheTaskMgr.getObj().getCacheInfo("oc1004e1", 0);
        // Waiting for STATUS_RUNNING makes the later network change reach a task that is already
        // running, not one still starting.
        waitFor(10000, () -> task.state == DownloadTask.STATUS_RUNNING);
        assertEquals(DownloadTask.STATUS_RUNNING, task.state);

        // the phone leaves Wi-Fi: the download waits (downloads on mobile data not allowed)
        Downloads.onNetwork(false);
        assertTrue(Screens.waitFor(loading, "正在使用移动网络缓存"));
        // Tapping a row that waits on mobile data opens a dialog asking whether to allow caching
        // over mobile data.
        Screens.tap(loading, "Harbor Lights");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("开启后将使用移动网络缓存视频，可能产生流量费用"));

        // allowing leads to the settings, where the user turns caching on mobile data on
        ask.findViewById(R.id.btn_ok).performClick();
        // Confirming starts the settings screen. Its switch there needs its own dialog
        // confirmation before it stores true.
        Activity settings = Screens.open(Screens.started());
        settings.findViewById(R.id.cb_cacheinwifi_swich).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Runs the work the confirmation posted to the main looper before the cache screen
        // reopens.
        shadowOf(Looper.getMainLooper()).idle();
        Activity cache = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity"));
        // Once caching on mobile data is allowed, the main cache screen reports Harbor Lights as
        // caching again.
        assertTrue(Screens.waitFor(cache, "正在缓存：Harbor Lights"));
    }
}
