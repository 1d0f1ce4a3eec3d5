package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivityTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A film alice played is recorded on the device (busi 722 as the player sends it); the watch
 * history screen sends the record to the server and lists it, tapping the row resumes the
 * film where she left it, a long press deletes it, and so does a tick in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WatchHistoryActivityTest {

    /** Records on the device not yet sent to the server (the manager answers null for none). */
    private static int unsent(PlayRecentlyApi records) {
        List<PlayRecentlyInfo> list = records.getLocalPlayRecentlyInfoListForNeedSend();
        return list == null ? 0 : list.size();
    }

    @Test
    public void aPlayedFilmIsSyncedAndListed() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        final PlayRecentlyApi records = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
        final int before = unsent(records);
        // What the player reports on pause (play_recent_send_type 0: kept on the device only), for two films.
        BusiRunner.run(722, new JSONObject().put("res_id", 1001).put("type", 3).put("title", "River of Lanterns")
                .put("idx", 1).put("episodes", 1).put("episodes_ok", 1).put("pos", 600).put("film_length", 5400)
                .put("vid", "v1001").put("category", 1).put("play_recent_send_type", 0), 0);
        BusiRunner.run(722, new JSONObject().put("res_id", 1002).put("type", 3).put("title", "Night Train North")
                .put("idx", 1).put("episodes", 1).put("episodes_ok", 1).put("pos", 60).put("film_length", 5400)
                .put("vid", "v1002").put("category", 1).put("play_recent_send_type", 0), 0);
        assertTrue(CommentActivityTest.until(() -> unsent(records) == before + 2));

        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.watchhistoryactivity"));
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
        assertTrue(Screens.waitFor(activity, "今天"));
        assertTrue(CommentActivityTest.until(() -> unsent(records) == 0));
        assertEquals(0, unsent(records));

        Screens.touch(Screens.find(activity.getWindow().getDecorView(), "River of Lanterns"));
        Intent resume = Screens.started();
        assertEquals(Intent.ACTION_VIEW, resume.getAction());
        assertTrue(resume.getDataString(), resume.getDataString().startsWith("naifei://film/detail?filmid=1001&") && resume.getDataString().contains("&play_time=600&"));
        // a long press on the film asks, and deletes it from the server's history and the list
        final BusiRunner.Heard deleted = new BusiRunner.Heard(1418);
        row(activity, "River of Lanterns").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(CommentActivityTest.until(() -> !CuriousAnswerDetailActivityTest.has("history", "user_id", "10001", "res_id", "1001")));
        assertTrue(CommentActivityTest.until(() -> !Screens.texts(activity.getWindow().getDecorView()).contains("River of Lanterns")));
        // the delete is done at its second 1418 (the device's, then the server's), which drops what is then selected
        assertTrue(CommentActivityTest.until(() -> deleted.got.size() == 2));
        deleted.stop();
        // in edit mode, ticking the other film and the delete bar delete it
        Screens.tap(activity, activity.getString(R.string.yf_string_edit));
        Screens.touch(row(activity, "Night Train North").findViewById(R.id.ck_history_edit));
        Screens.touch(activity.findViewById(R.id.txt_history_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(CommentActivityTest.until(() -> !CuriousAnswerDetailActivityTest.has("history", "user_id", "10001", "res_id", "1002")));
    }

    /** The list row showing the title. */
    private static View row(Activity activity, String title) {
        View row = Screens.find(activity.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
