/*
 * Robolectric tests of the film-list editor, opened with an int "flid" extra. Helpers log in a
 * user and make a new list through busi 811. They open the editor and rename a list by tapping its
 * head page and typing into the title dialog. They also climb from a film's title to its delete
 * button. The tests rename and publish a list, then read it back through busi 201. They also cover
 * the prompt and count change when deleting a film, deleting the last film, the create page's
 * heading, a film missing its recommendation, and a title over 20 characters.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.filmcard.FilmCardDetail;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;
import com.welnolio.unitevideo.UI.Views.Widget.CustomPageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The owner edits a film list (title on its head page) and publishes it; the rules publishing checks. */
@RunWith(RobolectricTestRunner.class)
public class FilmCardCreateActivityTest {

    static void loginAlice() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
    }

    /** Opens the list's edit page, as its callers do. */
    static Activity openEditor(int flid) throws Exception {
        // The editor is reached by its action string with only the list id, as other screens open
        // it.
        return Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity").putExtra("flid", flid));
    }

    /** Opens the list's edit page and types a new title in the head page's dialog, as a user taps and types. */
    static Activity rename(int flid, String from, String to) throws Exception {
        // Waiting for the current title first means the list has loaded before the head page is
        // touched.
        final Activity page = openEditor(flid);
        assertTrue(Screens.waitFor(page, from));
        // the films' pages come after the title, in a second reply: one indicator each after the head's
        assertTrue(CommentActivityTest.until(() -> ((ViewGroup) page.findViewById(R.id.layout_bottom_item)).getChildCount() >= 4));
        // The head page view comes from the pager's getter, and the tap is sent straight to it.
        View head = ((CustomPageView) page.findViewById(R.id.page_view)).getmHeadView();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap at (100, 40) inside the head
        // view.
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 40, 0));
        // Idling lets the title dialog's fragment be shown, so it can be found by the "dialog"
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_filmcard_title)).setText(to);
        // lbl2 is the dialog's confirm control; the page is returned with the new title applied or
        // refused.
        dialog.getDialog().findViewById(R.id.lbl2).performClick();
        return page;
    }

    static JSONObject film(int fid, String recommend) throws Exception {
        // One entry of the films array that newList sends, with the film id and its recommendation
        // text.
        return new JSONObject().put("film_id", fid).put("film_recommend", recommend);
    }

    /** Makes a new film list of the films in order (busi 811) and returns its flid. */
    static int newList(String name, String desc, JSONObject... films) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject film : films) {
            items.put(film);
        }
        // film_list_id -1 and status 0 are sent with an empty surface for a list that does not
        // exist yet.
        JSONObject list = new JSONObject().put("name", name).put("desc", desc).put("surface", "")
                .put("film_list_id", -1).put("status", 0)
                .put("films", items);
        // The first result of the run carries the new list's id in params.obj, cast to Integer.
        return (Integer) BusiRunner.run(811, list, 1, 1312, 1313).get(0).params.obj;
    }

    /** Goes up from the film's title to its page's delete button, taps it and returns the dialog that asks. */
    private static Dialog deleteFilm(View root, String title) {
        // Precondition: some ancestor of the title's view must hold a btn_del_card, or the climb
        // runs off the view tree.
        View film = Screens.find(root, title);
        while (film.findViewById(R.id.btn_del_card) == null) {
            film = (View) film.getParent();
        }
        // (the scroller moves the page in at drawing, which the test's screen does not do)
        film.findViewById(R.id.btn_del_card).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theOwnerRenamesAFilmListAndPublishesIt() throws Exception {
        loginAlice();
        int flid = newList("Trains and rivers", "Films that move.", film(1001, "Lanterns"), film(1002, "Sleepers"), film(1005, "Cold"));

        Activity page = rename(flid, "Trains and rivers", "Rivers and rain");
        // the count follows the list's films
        assertTrue(Screens.waitFor(page, "3/10部"));
        page.findViewById(R.id.text_btn_ok).performClick();
        assertTrue(Screens.toasted("添加成功"));
        assertTrue(page.isFinishing());
        // Busi 201 reads the list back from the server, so the check covers the stored name rather
        // than the screen.
        FilmCardDetail saved = (FilmCardDetail) BusiRunner.run(201, new JSONObject().put("get_film_card_id", flid), 1, 182, 183).get(0).params.obj;
        assertEquals("Rivers and rain", saved.name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void deletingAFilmAsksWhetherToTakeItOffTheList() throws Exception {
        loginAlice();
        Activity page = openEditor(2001);
        assertTrue(Screens.waitFor(page, "3/10部"));
        // a swipe to the left brings the list's first film, and its delete button asks first
        View root = page.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A down at x 900, moves from 800 down to 100 in steps of 100 (eight moves), and an up at
        // 100 make a leftward drag of 800 pixels across the root.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 900, 0));
        for (int x = 800; x >= 100; x -= 100) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        Dialog ask = deleteFilm(root, "River of Lanterns");
        assertEquals("确定从影单中删除这部影片吗？", ((TextView) ask.findViewById(R.id.tv_prompt_content)).getText().toString());
        ask.findViewById(R.id.btn_ok).performClick();
        // After the confirm, the count drops by one, from 3/10 to 2/10.
        assertTrue(Screens.waitFor(page, "2/10部"));
        // back after the delete asks before losing it
        page.onBackPressed();
        // Back shows the quit_without_save prompt instead of closing, so the activity is not
        // finishing.
        assertEquals(page.getString(R.string.quit_without_save), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_content)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void deletingTheLastFilmLeavesThePagesOfTheOthers() throws Exception {
        loginAlice();
        // Four films give five indicators, the head's plus one per film, so index 4 below is the
        // last film.
        int flid = newList("Four films", "Four.", film(1001, "Lanterns"), film(1002, "Sleepers"), film(1003, "Moon"), film(1006, "Ice"));
        Activity page = openEditor(flid);
        final ViewGroup indicators = (ViewGroup) page.findViewById(R.id.layout_bottom_item);
        assertTrue(CommentActivityTest.until(() -> indicators.getChildCount() >= 5));
        // the last indicator brings the last film's page, whose delete button takes it off
        indicators.getChildAt(4).performClick();
        View root = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(page, "The Last Glacier"));
        deleteFilm(root, "The Last Glacier").findViewById(R.id.btn_ok).performClick();
        assertTrue(Screens.waitFor(page, "3/10部"));
        // the pages move over once the half-second scroll back to the film before has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Texts are read from the whole window after the scroll-back time has passed.
        List<String> shown = Screens.texts(root);
        assertFalse(shown.toString(), shown.contains("The Last Glacier"));
        assertTrue(shown.toString(), shown.contains("River of Lanterns") && shown.contains("Paper Moon Garden"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCreatePageShowsItsName() throws Exception {
        // The works page is opened before the login, and the create action is tapped after it.
        FragmentActivity works = (FragmentActivity) Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.UserAllWorksActiviy").putExtra("fid", 1001));
        loginAlice();
        works.findViewById(R.id.create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) works.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.ll_create_film_list).performClick();
        Activity page = Screens.open(shadowOf(works).getNextStartedActivity());
        assertTrue(Screens.waitFor(page, "创建影单"));
        // Checks that the heading lies within the screen, not only that it exists in the view
        // tree.
        assertTrue(Screens.onScreen(Screens.find(page.getWindow().getDecorView(), "创建影单")));
    }

    @Test
    public void aFilmWithoutARecommendationStopsPublishing() throws Exception {
        loginAlice();
        Activity page = rename(2001, "Rainy weekend", "Rainy weekends");
        page.findViewById(R.id.text_btn_ok).performClick();
        // Publishing stops with the reminder toast, and the editor stays open.
        assertTrue(Screens.toasted(page.getString(R.string.yf_filmcard_add_film_remind1)));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTitleOverTwentyCharactersIsRefused() throws Exception {
        loginAlice();
        // The new title is 28 characters long, over the 20 allowed, while "Rainy weekends" in the
        // test before it is 14.
        Activity page = rename(2001, "Rainy weekend", "Rainy weekends and grey days");
        // Read straight from the latest toast, since the refusal comes from the rename dialog
        // itself.
        assertEquals("字数不能超过20字", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.waitFor(page, "Rainy weekend"));
        // The old title stays, and the rejected one appears nowhere in the window.
        assertFalse(Screens.texts(page.getWindow().getDecorView()).contains("Rainy weekends and grey days"));
    }
}
