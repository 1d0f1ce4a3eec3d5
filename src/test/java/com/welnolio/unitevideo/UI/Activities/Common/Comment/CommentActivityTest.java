/*
 * Covers a film's comment page against the test server: listing comments and like counts, posting
 * a comment and a reply, deleting one's own comment, reporting another's, refusals from the
 * server, the login requirement, and keeping the list when a reload fails. It also holds helpers
 * that other tests import: login, logout, until, commentDialog, publish and complain. until is the
 * common wait: it pumps the main looper so that server answers reach the screens. Helpers that
 * reach into a dialog or popup take the newest one, so they must run right after the tap that
 * opens it. open calls BusiRunner.server() before building the page.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user opens a film's comments, reads them, writes, replies, deletes his own and reports another's. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /** Logs in on the login screen, as a user does (CollectActivityTest.login). */
    public static void login(String tel, String password) throws Exception {
        // Passes straight through to CollectActivityTest.login, so every test that signs in shares
        // one way of doing it.
        CollectActivityTest.login(tel, password);
    }

    public static void logout() throws Exception {
        // Busi 16 is run against the server, and the helper then waits until the login plugin
        // reports that the user is signed out; it fails the test if that takes more than ten
        // seconds.
        BusiRunner.server();
        BusiRunner.run(16, new JSONObject(), 1, 20);
        final LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        assertTrue(until(() -> !login.isLogin()));
    }

    /** Runs the main looper while the engine and okhttp work, until the check holds (10 s at most). */
    public static boolean until(Callable<Boolean> check) throws Exception {
        // The check is polled after each run of the main looper with a 5 ms sleep, because answers
        // arrive on other threads and are handed to the main looper. The final call decides the
        // result, so a check that turns true just at the deadline still passes. For example, an
        // answer arriving after 3 s ends the loop after about 600 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!check.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return check.call();
    }

    /** The dialog of the comment input (CommentDialogFragment, added under the tag "dialog"). */
    public static Dialog commentDialog(FragmentActivity activity) {
        // The looper is drained first so that a dialog fragment committed by the last tap has been
        // added. If no fragment has the tag "dialog", the cast fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /** Types into the comment dialog and taps publish. */
    public static void publish(FragmentActivity activity, String text) {
        // Works only while the comment dialog is open, that is, after the tap on
        // tv_fake_open_comment or on a row.
        Dialog dialog = commentDialog(activity);
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText(text);
        dialog.findViewById(R.id.btn_publish_comment).performClick();
    }

    /** Types the reason into the open complaint dialog (ComplaintDialog) and taps OK. */
    public static void complain(String words) {
        // Takes whichever dialog opened most recently, so it must be called right after the report
        // tap.
        Dialog complaint = ShadowDialog.getLatestDialog();
        ((EditText) complaint.findViewById(R.id.edit_complaint_comment)).setText(words);
        complaint.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Only CommentInfo items are collected; other adapter items are skipped. A list with no
     * adapter yet gives an empty result rather than failing.
     */
    private static List<String> contents(ListView list) {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CommentInfo) {
                shown.add(((CommentInfo) item).content);
            }
        }
        return shown;
    }

    /** Taps the view with the id inside the list row showing the content. */
    private static void tapInRow(ListView list, String content, int id) {
        // getView with a null convertView builds a new row view for the match, and the click runs
        // the listener the adapter set on it. If no row shows the content, nothing is tapped and
        // the caller's later wait fails.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentInfo && content.equals(((CommentInfo) adapter.getItem(i)).content)) {
                adapter.getView(i, null, list).findViewById(id).performClick();
                return;
            }
        }
    }

    private static CommentActivity open(String filmId) throws Exception {
        BusiRunner.server();
        // Comment type 3 with res_id opens the comments of that resource; the tests here use it
        // for film ids.
        Intent intent = new Intent().putExtra("comment_type", 3).putExtra("res_id", filmId);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void filmCommentsFromTheServerAreListed() throws Exception {
        final ListView list = (ListView) open("1001").findViewById(R.id.ll_comment);
        // The wait's result is not asserted here; the checks after it report the list as it is.
        until(() -> contents(list).contains("See it on a big screen."));
        assertTrue(contents(list).toString(), contents(list).contains("See it on a big screen."));
        assertTrue(contents(list).toString(), contents(list).contains("The lantern festival scene!"));
        // each row shows how many liked it
        int likes = 0;
        // The expected count is worked out from the likes table as rows with type 2 and res_id
        // 9002, which are taken to be likes of the "See it on a big screen." comment. For example,
        // two such rows expect the text "2".
        JSONArray rows = BusiRunner.server().table("likes");
        for (int i = 0; i < rows.length(); i++) {
            likes += rows.getJSONObject(i).optInt("type") == 2 && "9002".equals(rows.getJSONObject(i).optString("res_id")) ? 1 : 0;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentInfo && "See it on a big screen.".equals(((CommentInfo) adapter.getItem(i)).content)) {
                TextView count = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_num_comment);
                // No likes expects an empty count text, not "0".
                assertEquals(likes > 0 ? String.valueOf(likes) : "", count.getText().toString());
            }
        }
    }

    @Test
    public void postedCommentAndReplyAreListedFromTheServer() throws Exception {
        login("13800000001", "alice-pass");
        CommentActivity activity = open("1005");
        final ListView list = (ListView) activity.findViewById(R.id.ll_comment);
        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        publish(activity, "The cold opens are the best part.");
        // the page's first listing may already carry it: the post is done when its dialog has closed
        assertTrue(until(() -> contents(list).contains("The cold opens are the best part.")
                && activity.getSupportFragmentManager().findFragmentByTag("dialog") == null));

        // A tap on a row's container opens the comment dialog as a reply to that row.
        tapInRow(list, "The cold opens are the best part.", R.id.container);
        publish(activity, "Replying to myself: episode two too.");
        assertTrue(until(() -> contents(list).contains("Replying to myself: episode two too.")));
        JSONObject reply = null;
        for (int i = 0; i < BusiRunner.server().table("comments").length(); i++) {
            JSONObject c = BusiRunner.server().table("comments").getJSONObject(i);
            if (c.optString("comment").equals("Replying to myself: episode two too.")) reply = c;
        }
        // The stored row must be marked as a reply, showing the second post went in as an answer
        // rather than as a new comment.
        assertEquals(1, reply.optInt("is_reply"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ownCommentIsDeletedAndAnothersIsReported() throws Exception {
        login("13800000002", "bob-pass");
        final CommentActivity activity = open("1006");
        final ListView list = (ListView) activity.findViewById(R.id.ll_comment);
        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        publish(activity, "Bob was here.");
        assertTrue(until(() -> contents(list).contains("Bob was here.")));

        // The row's settings button opens a popup menu, which is read from the newest popup
        // window.
        tapInRow(list, "Bob was here.", R.id.cmt_setting);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu offers delete and cancel, and no download, which this page does not handle
        List<String> rows = Screens.texts(menu.getContentView());
        assertEquals(rows.toString(), Arrays.asList("删除", activity.getString(R.string.cancel)), rows);
        // On one's own comment, the button with the id rbtn_report_article leads to the delete
        // confirmation that is checked next.
        menu.getContentView().findViewById(R.id.rbtn_report_article).performClick();
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_content);
        assertEquals(activity.getString(R.string.yf_watch_history_delete_remind), ask.getText().toString());
        assertTrue(ask.isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row goes only after the server confirms the delete, and then the toast that the
        // delete succeeded is awaited.
        assertTrue(until(() -> !contents(list).contains("Bob was here.")));
        assertTrue(until(() -> activity.getString(R.string.yf_commont_comment_del_ok).equals(ShadowToast.getTextOfLatestToast())));

        // The user signs in as someone else, so the comment opened next belongs to another user
        // and the same button leads to a complaint.
        login("13800000001", "alice-pass");
        final CommentActivity other = open("1001");
        final ListView otherList = (ListView) other.findViewById(R.id.ll_comment);
        until(() -> contents(otherList).contains("See it on a big screen."));
        tapInRow(otherList, "See it on a big screen.", R.id.cmt_setting);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rbtn_report_article).performClick();
        complain("Spoilers.");
        assertTrue(until(() -> other.getString(R.string.yf_article_details_complaint_ok).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void commentOnAResourceThatIsGoneShowsTheServersReason() throws Exception {
        login("13800000001", "alice-pass");
        // The id 9999 names a resource the server no longer has, so the post is refused and the
        // toast gives that reason.
        final CommentActivity activity = open("9999");
        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        publish(activity, "Anyone here?");
        assertTrue(until(() -> activity.getString(R.string.yf_common_err_comment_del_res).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void writingNeedsALogin() throws Exception {
        CommentActivity activity = open("1001");
        // Without a login, the tap starts the login screen by its action instead of opening the
        // comment dialog.
        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnolio.unitevideo.ui.activities.me.login", started.getAction());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedReloadKeepsTheCommentsShown() throws Exception {
        final CommentActivity activity = open("1001");
        final ListView list = (ListView) activity.findViewById(R.id.ll_comment);
        assertTrue(until(() -> contents(list).contains("See it on a big screen.")));
        final List<Integer> failed = new ArrayList<Integer>();
        ((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).registerEvent(243, new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                failed.add(eventId);
            }
        });
        // the network goes, and the user picks all comments again from the title bar's filter
        BusiRunner.server().stop();
        // With the server stopped, the title bar's button opens the filter dialog, and its first
        // option asks for all comments again.
        activity.findViewById(R.id.text_btn_ok).performClick();
        commentDialog(activity).findViewById(R.id.tv_option_1).performClick();
        assertTrue(until(() -> !failed.isEmpty()));
        assertTrue(contents(list).toString(), contents(list).contains("See it on a big screen."));
        // After the failed request, the rows loaded earlier must still be in the list and the list
        // must still be on screen.
        assertTrue(Screens.onScreen(list));
    }
}
