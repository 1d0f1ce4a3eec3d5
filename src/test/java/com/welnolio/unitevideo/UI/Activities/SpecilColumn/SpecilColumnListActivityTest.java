/*
 * Exercises the special-column screens against the test server. The tests open the column list and
 * follow a column to its content, filter the list to the columns holding a given work, and check
 * that a like on a column's short video survives a reopen. A last test checks the like counts that
 * a column refresh writes into the local resource-state store. Activities are opened through
 * Screens by their intent action names. That last test starts its own StubServer on an edited seed
 * and points the app at it through the unitevideo.server system property.
 */
package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/** The special columns list opens a column, which shows its works; related columns are those holding a work. */
@RunWith(RobolectricTestRunner.class)
public class SpecilColumnListActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aColumnFromTheListShowsItsWorks() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity"));
        assertTrue(Screens.waitFor(list, "Director's corner"));
        assertEquals("[专栏]", Screens.texts(list.findViewById(R.id.activiy_title)).toString());
        Screens.tap(list, "Director's corner");
        Intent intent = Screens.started();
        // The list hands the chosen column's id to the content screen as an int extra. 11 is the
        // id this test expects for the column it tapped.
        assertEquals(11, intent.getIntExtra("id", 0));
        Activity column = Screens.open(intent);
        assertTrue(Screens.waitFor(column, "Directors on their craft."));
    }

    @Test
    public void relatedColumnsAreTheOnesHoldingTheWork() throws Exception {
        BusiRunner.server();
        // Type 3 together with the string id 1002 asks the list for the columns holding that work
        // rather than for all columns. A column without that work must therefore be absent.
        Activity list = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity")
                .putExtra("type", 3).putExtra("id", "1002"));
        assertTrue(Screens.waitFor(list, "Mystery month"));
        assertFalse(Screens.texts(list.getWindow().getDecorView()).contains("Director's corner"));
    }

    /** A short video liked in a column shows as liked when the column opens again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLikedVideoInAColumnShowsLiked() throws Exception {
        BusiRunner.server();
        login("13800000004", "dave-pass");
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity").putExtra("id", 11);
        Activity column = Screens.open(intent);
        assertTrue(Screens.waitFor(column, "Directors on their craft."));
        // videoLike finds the short video model in the column and clicks its like box. The toast
        // that follows confirms the like was taken.
        videoLike(column).performClick();
        assertTrue(Screens.toasted("已点赞"));
        // Reopening with the same intent builds a new activity. Its checked state must therefore
        // come from data loaded again, not from the first activity's views.
        Activity again = Screens.open(intent);
        assertTrue(Screens.waitFor(again, "Directors on their craft."));
        final CheckBox like = videoLike(again);
        // Polls with until, since the like state arrives asynchronously after the page text is
        // already shown.
        assertTrue(until(like::isChecked));
    }

    /** A column's refresh keeps its short video's and film list's like counts where the lists read them (types 5 and 4). */
    @Test
    public void aColumnKeepsItsWorksLikeCounts() throws Exception {
        // Copies the default seed into a temp file and inserts two like rows at the head of its
        // likes array, both by user 10002. One is type 5 for resource 5001 and the other is type 4
        // for resource 2002.
        File seed = File.createTempFile("seed", ".json");
        String text = new String(Files.readAllBytes(new File(StubServer.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8);
        Files.write(seed.toPath(), text.replace("\"likes\":[", "\"likes\":[{\"id\":\"99\",\"user_id\":\"10002\",\"type\":5,\"res_id\":\"5001\",\"create_time\":1700000790},"
                + "{\"id\":\"98\",\"user_id\":\"10002\",\"type\":4,\"res_id\":\"2002\",\"create_time\":1700000780},")
                .getBytes(StandardCharsets.UTF_8));
        // A separate server reads the edited seed. The finally block stops it even when an
        // assertion fails.
        StubServer liked = StubServer.start(0, seed);
        try {
            System.setProperty("unitevideo.server", liked.url());
            // Runs request 1722 for column 11 directly through BusiRunner and checks that the
            // first result carries id 2813. The like state lands in the store only afterwards,
            // hence the poll below.
            assertEquals(2813, BusiRunner.run(1722, new JSONObject().put("pre_id", "11"), 1, 2813, 2814).get(0).id);
            // The local store is the ResStateMgr plugin, keyed by resource type and id. Reading 1
            // for type 5 and id 5001 is how the test sees the seeded short-video like.
            final LocalStore store = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
            assertTrue(until(() -> store.getInt(5, "5001") == 1));
            // Column 12 is refreshed the same way. Its film list's like is expected under type 4
            // with id 2002.
            assertEquals(2813, BusiRunner.run(1722, new JSONObject().put("pre_id", "12"), 1, 2813, 2814).get(0).id);
            assertTrue(until(() -> store.getInt(4, "2002") == 1));
        } finally {
            liked.stop();
        }
    }

    /**
     * Searches only the direct children of the column's layout and returns the like box of the
     * first ModelShortVideo. If no direct child is a short video, it fails with an AssertionError.
     */
    private static CheckBox videoLike(Activity column) {
        ViewGroup models = (ViewGroup) column.findViewById(R.id.layout);
        for (int i = 0; i < models.getChildCount(); i++) {
            if (models.getChildAt(i) instanceof ModelShortVideo) {
                return ((ModelShortVideo) models.getChildAt(i)).getModelCommentAndLike().getLikeCntCb();
            }
        }
        throw new AssertionError("the column shows no short video");
    }
}
