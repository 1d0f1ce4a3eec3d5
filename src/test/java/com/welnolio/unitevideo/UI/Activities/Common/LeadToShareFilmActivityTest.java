/*
 * Opens the film share page through Screens.open with a FilmInfo in the data extra and checks how
 * its publish button handles a quick comment. The first test follows the button from disabled and
 * grey while the field is empty to enabled once text is set. The second test taps publish twice in
 * a row, then counts matching rows in the server's comments table to show that only one comment
 * was stored.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The film share page: with its film and nothing typed, 发布 is off and greyed until words are typed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LeadToShareFilmActivityTest {

    @Test
    public void publishWaitsForWords() throws Exception {
        // Called only for its side effect before the page loads; the returned server is not used
        // in this test.
        BusiRunner.server();
        FilmInfo film = new FilmInfo();
        film.fid = 1001;
        film.name = "River of Lanterns";
        LeadToShareFilmActivity page = (LeadToShareFilmActivity) Screens.open(new Intent(IntentKeys.leadToShareFilmActivity).putExtra("data", film));
        // waitFor blocks until the film name is shown, so the checks below see the page after its
        // film is bound.
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        TextView publish = (TextView) page.findViewById(R.id.btn_publish);
        assertTrue(Screens.onScreen(publish));
        assertFalse(publish.isEnabled());
        // The disabled state is also shown by colour: while nothing is typed, the text uses
        // colorTextApp2.
        assertEquals(page.getResources().getColor(R.color.colorTextApp2), publish.getCurrentTextColor());
        ((EditText) page.findViewById(R.id.et_quick_comment)).setText("Lovely.");
        // setText fires the field's text listeners, and that alone turns the button on; no key
        // events or focus are involved.
        assertTrue(publish.isEnabled());
    }

    @Test
    public void aSecondTapOnPublishSendsNoSecondComment() throws Exception {
        // This test publishes, so it logs in first. The first test only checks the button state
        // and does not log in.
        CommentActivityTest.login("13800000001", "alice-pass");
        FilmInfo film = new FilmInfo();
        film.fid = 1001;
        film.name = "River of Lanterns";
        LeadToShareFilmActivity page = (LeadToShareFilmActivity) Screens.open(new Intent(IntentKeys.leadToShareFilmActivity).putExtra("data", film));
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        // not to the square: the words go out as a comment on the film
        Screens.touch(page.findViewById(R.id.iv_select_ground));
        ((EditText) page.findViewById(R.id.et_quick_comment)).setText("Worth a second look.");
        TextView publish = (TextView) page.findViewById(R.id.btn_publish);
        Screens.touch(publish);
        // The second tap comes straight after the first, before anything is idled, and the count
        // below requires it to add no row.
        Screens.touch(publish);
        // The success toast confirms that the first publish went through.
        assertTrue(Screens.toasted(page.getString(R.string.yf_create_quick_comment_publish_ok)));
        // Waiting for the page to finish also gives any second request time to reach the server
        // before the rows are counted.
        assertTrue(CommentActivityTest.until(page::isFinishing));
        // Every matching row is counted rather than stopping at the first, so a duplicate from the
        // second tap would make the count 2.
        int sent = 0;
        JSONArray comments = BusiRunner.server().table("comments");
        for (int i = 0; i < comments.length(); i++) {
            sent += "Worth a second look.".equals(comments.getJSONObject(i).optString("comment")) ? 1 : 0;
        }
        assertEquals(1, sent);
    }
}
