/*
 * Robolectric tests of the ask-question screen, opened with a "film_id" extra. Small helpers open
 * the screen, fill in the title and content, read a field of a server question found by its title,
 * and look for an answer text in a list. The longest test publishes a question and looks up its
 * new id on the server. It opens the detail page with that id, answers through the bottom bar, and
 * deletes the question through the menu and its confirm prompt. The other tests cover when
 * publishing is enabled, the 30-character title limit, refusal of a repeated question, viewing a
 * picked picture, and dropping a deleted picture before publishing.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.publish;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.FakeCommentsConcise;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A user asks a question about a film from its Q&A module, answers it on the question's page, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class EditQuestionActivityTest {

    /**
     * Built from an action string rather than a class, carrying only the film id, so the screen
     * has to work from that extra alone.
     */
    private static EditQuestionActivity open(String filmId) throws Exception {
        BusiRunner.server();
        // As the film page's Q&A module (ModelQA) opens it.
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.EditQuestionActivity").putExtra("film_id", filmId);
        return Robolectric.buildActivity(EditQuestionActivity.class, intent).setup().get();
    }

    /**
     * setText runs any text watcher on the fields, which is what the tests on button state and
     * title length depend on.
     */
    private static void type(EditQuestionActivity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.aeq_edit_title)).setText(title);
        ((EditText) activity.findViewById(R.id.aeq_edittext)).setText(content);
    }

    /** The value under the key of the server's question with the title, or null if there is none. */
    private static String question(String title, String key) throws Exception {
        // Linear scan; with several questions of the same title, the first match in the table
        // wins.
        JSONArray questions = BusiRunner.server().table("questions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getJSONObject(i).optString("title").equals(title)) return questions.getJSONObject(i).optString(key);
        }
        return null;
    }

    /**
     * True when any ShortCommentDetail row's content equals the text exactly. A null adapter or an
     * empty list gives false.
     */
    private static boolean answered(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ShortCommentDetail && text.equals(((ShortCommentDetail) adapter.getItem(i)).content)) return true;
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void askedQuestionIsAnsweredOnItsPage() throws Exception {
        login("13800000002", "bob-pass");
        final EditQuestionActivity ask = open("1003");
        type(ask, "Who plays the eldest sister?", "Her face is so familiar.");
        ask.findViewById(R.id.aeq_publish).performClick();
        // The screen finishing is taken as the sign that the publish went through.
        assertTrue(until(ask::isFinishing));
        assertTrue(Screens.toasted("发表成功"));
        // The new question's id is read back from the server by its title, so the title must not
        // already be used by another question.
        String id = question("Who plays the eldest sister?", "id");

        Intent intent = new Intent().putExtra("curiousness_id", id);
        // The detail page is built from the id alone, not from anything the ask screen held.
        final CuriousnessDetailActivity page = Robolectric.buildActivity(CuriousnessDetailActivity.class, intent).setup().get();
        assertTrue(until(() -> "Who plays the eldest sister?".equals(((android.widget.TextView) page.findViewById(R.id.curiousness_title)).getText().toString())));
        ((FakeCommentsConcise) page.findViewById(R.id.acd_bottom_bar)).commentView.performClick();
        // Posts the answer text on the page after the bottom bar's comment view has been tapped.
        publish(page, "Mei Chen, in her best role.");
        final ListView answers = (ListView) page.findViewById(R.id.list_details_comment);
        assertTrue(until(() -> answered(answers, "Mei Chen, in her best role.")));
        assertTrue(Screens.toasted("已回答"));

        // The menu opens as a dialog, which getLatestDialog returns as the most recently shown
        // one.
        page.findViewById(R.id.acd_iv_menu).performClick();
        final Dialog menu = ShadowDialog.getLatestDialog();
        // The delete entry is tapped only once it becomes enabled.
        assertTrue(until(() -> menu.findViewById(R.id.img_del).isEnabled()));
        menu.findViewById(R.id.img_del).performClick();
        // After the tap, the latest dialog is the confirm prompt, so its text is read from that
        // second dialog.
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_content);
        assertEquals(page.getString(R.string.yf_watch_history_delete_remind), question.getText().toString());
        assertTrue(question.isShown());
        // Confirming the prompt is what triggers the delete checked by the toast below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Screens.toasted("已删除"));
    }

    /** Picks a small picture from the phone with the add-picture button. */
    private static void pickPicture(EditQuestionActivity ask) throws Exception {
        // A real 40 by 30 PNG is written to the cache directory, so the path handed back below
        // points to an actual file.
        File picture = new File(ask.getCacheDir(), "question.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The read-storage permission is granted before the add-picture tap.
        shadowOf(ask.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.findViewById(R.id.aeq_add_img).performClick();
        ArrayList<String> picked = new ArrayList<String>(Collections.singletonList(picture.getPath()));
        // The picker's reply is delivered against the intent the tap started: RESULT_OK with a
        // "select_result" list holding the one path.
        shadowOf(ask).receiveResult(Screens.started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void aPickedPictureIsShownLarge() throws Exception {
        EditQuestionActivity ask = open("1003");
        pickPicture(ask);
        ask.findViewById(R.id.aeq_img_show).performClick();
        // Idling lets the fragment transaction commit, so the viewer can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment viewer = (DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("PictureBrowseDialogFragment");
        // The null check comes first, so a missing viewer fails the assertion instead of throwing.
        assertTrue(viewer != null && viewer.getDialog().isShowing());
    }

    @Test
    public void publishWaitsForTitleAndContent() throws Exception {
        EditQuestionActivity ask = open("1003");
        // With an empty content, the button stays disabled even though there is a title.
        type(ask, "A title alone", "");
        assertFalse(ask.findViewById(R.id.aeq_publish).isEnabled());
        type(ask, "A title alone", "and a content");
        assertTrue(ask.findViewById(R.id.aeq_publish).isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTitleStopsAt30Characters() throws Exception {
        EditQuestionActivity ask = open("1003");
        // The typed title is 39 characters long. The field keeps the first 30, "Who is the man on
        // the ferry at", and a toast names the limit.
        type(ask, "Who is the man on the ferry at the end?", "");
        assertEquals("Who is the man on the ferry at", ((EditText) ask.findViewById(R.id.aeq_edit_title)).getText().toString());
        assertTrue(Screens.toasted("标题最多输入30个字"));
    }

    @Test
    public void aQuestionAskedBeforeIsRefused() throws Exception {
        login("13800000002", "bob-pass");
        final EditQuestionActivity ask = open("1004");
        type(ask, "Is there a second season?", "Asking again.");
        ask.findViewById(R.id.aeq_publish).performClick();
        // A refused publish shows the toast and leaves the screen open for editing.
        assertTrue(Screens.toasted("请勿重复发布问题"));
        assertFalse(ask.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDeletedPictureIsNotPublished() throws Exception {
        login("13800000002", "bob-pass");
        final EditQuestionActivity ask = open("1003");
        final List<Integer> uploaded = new ArrayList<Integer>();
        ((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).registerEvent(41, new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                uploaded.add(eventId);
            }
        });
        pickPicture(ask);
        assertTrue(until(() -> !uploaded.isEmpty()));
        // the user changes his mind and deletes the picture before publishing
        ask.findViewById(R.id.aeq_img_delete).performClick();
        type(ask, "Where was the river shot?", "It looks real.");
        ask.findViewById(R.id.aeq_publish).performClick();
        assertTrue(until(ask::isFinishing));
        // The stored content is a JSON array with a single text item and no entry for the removed
        // picture.
        assertEquals("[{\"text\":\"It looks real.\"}]", question("Where was the river shot?", "content"));
    }
}
