package com.welnolio.unitevideo.UI.Activities.Main.Community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiCheckFavoriteSate;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelActive;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The community tab opens on the featured feed, built from the server's sections and pages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeaturedContentFragmentTest {

    /** Opens the main screen and taps the community tab, as a user does. */
    static Activity openCommunityTab() throws Exception {
        BusiRunner.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.yf_btn_menu_discover).performClick();
        return main;
    }

    /** Runs the main looper (clock included) until text is shown under view, or ms pass. */
    static boolean waitFor(View view, String text, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (text != null && texts(view).contains(text)) {
                return true;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts under view; none for a row not laid out (a column item's empty fallback row has no height, so at the top it is not kept). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The visible text view showing the text under view (none under a row not laid out). */
    static View viewWithText(View view, String text) {
        return view == null ? null : Screens.find(view, text);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void featuredFeedShowsTheServersSectionsAndContent() throws Exception {
        Activity main = openCommunityTab();
        // news flash (1521), topics (732), top 3 (1671), columns (1673)
        for (String text : new String[]{"Festival line-up announced", "#Slow cinema#", "Why River of Lanterns lingers", "Glacier timelapse", "Director's corner"}) {
            assertTrue(text, waitFor(main.getWindow().getDecorView(), text, 15000));
        }
        View root = main.findViewById(R.id.fcfc_root);
        // and a question of the Q&A list (1674)
        View qa = main.findViewById(R.id.yhvfclh_question_and_answer_model);
        final TextView question = (TextView) qa.findViewById(R.id.ymqaai_question_tv);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> question.getText().length() > 0));
        assertTrue(qa.isShown());
        assertTrue(question.getText().length() > 0);
        // the featured pages (1672) follow the header: a user scrolls down through them
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.fcfc_recycler_view);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getAdapter().getItemCount() >= 3));
        List<String> feed = new ArrayList<String>();
        int filmNameHeight = 0;
        int adBand = -1;
        for (int pos = 1; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
            View row = list.getLayoutManager().findViewByPosition(pos);
            feed.addAll(texts(row));
            View filmName = viewWithText(row, "River of Lanterns");
            filmNameHeight = filmName != null && filmName.isShown() ? filmName.getHeight() : filmNameHeight;
            adBand = row instanceof ModelActive ? row.getHeight() - ((ModelActive) row).bigImage.getHeight() : adBand;
        }
        // the ad row is its picture, with no band of empty frames under it
        assertEquals(0, adBand);
        // a featured film is drawn as a film with its comments, its name given room
        assertTrue(feed.toString(), filmNameHeight > 0);
        assertTrue(feed.toString(), feed.contains("Five trains in cinema"));
        assertTrue(feed.toString(), feed.contains("Train sound design"));
        assertTrue(feed.toString(), feed.contains("Harbor Lights, episode by episode"));
        // back at the top, the news row opens the news flash screen, the top-3 "more" the featured content screen
        list.scrollToPosition(0);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
        ((View) viewWithText(root, "Festival line-up announced").getParent()).performClick();
        assertEquals("com.welnolio.unitevideo.UI.Activities.Common.NewsFlashActivity", startedActivity(main));
        ((View) viewWithText(root, "精选推荐").getParent()).findViewById(R.id.ymst_more_tv).performClick();
        assertEquals("com.welnolio.unitevideo.UI.Activities.Main.Community.FeaturedContentActivity", startedActivity(main));
        // the banner that links to a web page opens it in the H5 screen, the others go to the Router
        ViewGroup pager = (ViewGroup) root.findViewById(R.id.bannerViewPager);
        // its pages come with the banner's own answer (event 316), which the waits above do not cover
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> pager.getChildCount() > 0));
        String web = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && "com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5".equals(started.getAction())) {
                web = started.getStringExtra("url");
            }
        }
        assertEquals(BusiRunner.server().url() + "/share/news/4", web);
    }

    @Test
    public void aLikeNeedsALoginAndASaveIsConfirmedOnTheFeed() throws Exception {
        final Activity main = openCommunityTab();
        assertTrue(waitFor(main.getWindow().getDecorView(), "Director's corner", 15000));
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.fcfc_recycler_view);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getAdapter().getItemCount() >= 3));
        View article = null;
        for (int pos = 1; article == null && pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
            View row = list.getLayoutManager().findViewByPosition(pos);
            article = texts(row).contains("Five trains in cinema") ? row : null;
        }
        CheckBox like = (CheckBox) article.findViewById(R.id.ymicl_ck_like);
        like.performClick();
        assertEquals("com.welnolio.unitevideo.ui.activities.me.login",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(like.isChecked());
        // logged in, the user saves the film of the Q&A block; the feed takes the new state
        list.scrollToPosition(0);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !list.isLayoutRequested()));
        // at the login each list of the main screen asks for her saved films (busi 114): an answer arriving after her
        // save would untick the box, so she saves once no such query is at work
        CommentActivityTest.login("13800000003", "carol-pass");
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> !atWork(BusiCheckFavoriteSate.class)));
        final CheckBox save = (CheckBox) main.findViewById(R.id.yhvfclh_question_and_answer_model).findViewById(R.id.yific_save);
        final boolean was = save.isChecked();
        save.performClick();
        final String expected = main.getString(was ? R.string.yf_discover_cancel_save : R.string.yf_discover_already_saved);
        assertTrue(Screens.toasted(expected));
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> save.isChecked() != was));
        assertEquals(!was, save.isChecked());
        assertTrue(save.isEnabled());
    }

    /** Whether a busi of the type has been started and is not through yet (the engine pools it until then). */
    static boolean atWork(Class<?> type) {
        Object engine = EngineManager.getInstance();
        Lock lock = ReflectionHelpers.getField(engine, "waitLock");
        SparseArray<?> pool = ReflectionHelpers.getField(engine, "waitBusis");
        lock.lock();
        try {
            for (int i = 0; i < pool.size(); i++) {
                if (type.isInstance(pool.valueAt(i))) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /** The class of the activity the last started intent resolves to, as the system would pick it. */
    static String startedActivity(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
