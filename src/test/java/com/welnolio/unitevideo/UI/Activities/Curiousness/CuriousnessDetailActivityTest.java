/*
 * Two Robolectric tests of the question detail screen, each built from a "curiousness_id" extra.
 * The first opens question 7001. It polls the main looper until the answer list holds two answers
 * or ten seconds pass, then checks the title, a text on the page, both answer contents and the
 * count label. The second logs in and opens question 7003. It taps the film card's save box, then
 * expects a success toast and a matching row in the server's favorites table.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user opens a question and reads it with the answers the server holds for it. */
@RunWith(RobolectricTestRunner.class)
public class CuriousnessDetailActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void questionAndItsAnswersAreShown() throws Exception {
        // Called only for its effect before the activity is built; the returned value is not kept
        // here.
        BusiRunner.server();
        Intent intent = new Intent().putExtra("curiousness_id", "7001");
        // setup() moves the activity through create, start and resume, so the views looked up next
        // already exist.
        CuriousnessDetailActivity activity = Robolectric.buildActivity(CuriousnessDetailActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.curiousness_title);
        ListView list = (ListView) activity.findViewById(R.id.list_details_comment);
        List<String> shown = new ArrayList<String>();
        // Wall-clock deadline of ten seconds; the loop also stops as soon as two answer contents
        // have been collected. If time runs out with fewer, the contains checks below fail and
        // print what was collected.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shown.size() < 2) {
            // Idling the main looper runs the tasks posted to it so far; the short sleep then lets
            // other threads make progress before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            // Cleared on each pass, so shown reflects the adapter's current rows rather than
            // piling up duplicates across passes.
            shown.clear();
            ListAdapter adapter = list.getAdapter();
            // The adapter can still be null on early passes; the null check in the loop condition
            // then skips the scan.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // Only ShortCommentDetail items count as answers; any other item type the adapter
                // holds is skipped.
                if (item instanceof ShortCommentDetail) {
                    shown.add(((ShortCommentDetail) item).content);
                }
            }
        }
        // The title is read once, after the polling loop has already idled the looper.
        assertEquals("Why does the ferryman never leave?", title.getText().toString());
        assertTrue(Screens.waitFor(activity, "Every chance he gets, he stays."));
        // The collected list is the failure message, so a failing run shows which answers did
        // arrive.
        assertTrue(shown.toString(), shown.contains("Because the river is the clock of the film."));
        assertTrue(shown.toString(), shown.contains("It is about waiting."));
        // and counts them
        TextView counts = (TextView) activity.findViewById(R.id.acd_qa_count_text);
        // isShown needs the view and every ancestor to be visible; startsWith lets the label carry
        // more text after the count of 2.
        assertTrue(counts.getText().toString(), counts.isShown() && counts.getText().toString().startsWith("2个回答"));
    }

    /** The film card under a question favorites the film. */
    @Test
    public void filmOfTheQuestionIsFavorited() throws Exception {
        CommentActivityTest.login("13800000004", "dave-pass");
        Intent intent = new Intent().putExtra("curiousness_id", "7003");
        final CuriousnessDetailActivity activity = Robolectric.buildActivity(CuriousnessDetailActivity.class, intent).setup().get();
        final CheckBox save = (CheckBox) activity.findViewById(R.id.yific_save);
        // The click below happens only once the save box is both visible and enabled.
        assertTrue(CommentActivityTest.until(() -> save.isShown() && save.isEnabled()));
        save.performClick();
        assertTrue(Screens.toasted(activity.getString(R.string.yf_film_details_collect_ok)));
        // Looks for a favorites row with user_id 10004 and res_id 1004; the whole table is printed
        // if none matches.
        assertTrue(BusiRunner.server().table("favorites").toString(), CuriousAnswerDetailActivityTest.has("favorites", "user_id", "10004", "res_id", "1004"));
    }
}
