/*
 * Drives the quick-review writer through the same screens a user passes: the writer asks for a
 * film, the search-result page hands off to the typed search, and each result is fed back by hand
 * with receiveResult. withFilmPicked owns that chain and returns the writer with the film already
 * set. The tests build on it to cover publishing and the share card, joining or creating a topic,
 * the publish button's enabled state, and a refusal for blocked words. They read the server's
 * short_comments and topics tables to confirm what was stored. Each test logs in first, because
 * publishing is done as that user.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchFilmsActivity;
import com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchResultActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A user picks a film in the film search, writes a quick short review of it, and is taken to share it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWriteQuickCommentsTest {

    /** The review screen with a film picked through SearchResultActivity and SearchFilmsActivity, as a user picks it. */
    static ActivityWriteQuickComments withFilmPicked(String searchText) throws Exception {
        BusiRunner.server();
        // Building the writer with setup() starts the film pick at once, so the pick request can
        // be read straight afterwards.
        ActivityWriteQuickComments write = Robolectric.buildActivity(ActivityWriteQuickComments.class,
                new Intent("com.welnolio.unitevideo.UI.Activities.Common.Comment.ActivityWriteQuickComments")).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so each screen is built by hand from the
        // intent that was captured for it.
        final SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, new Intent(pick.intent)).setup().get();

        search.findViewById(R.id.area_search).performClick();
        // Tapping the search area asks for a result from the typing screen; that request is kept
        // so its reply can be routed back to the search page.
        ShadowActivity.IntentForResult typing = shadowOf(search).getNextStartedActivityForResult();
        SearchFilmsActivity films = Robolectric.buildActivity(SearchFilmsActivity.class, new Intent(typing.intent)).setup().get();
        EditText edit = (EditText) films.findViewById(R.id.et_search);
        // Only the action bits are compared, because the IME flags may carry other options beside
        // the search action.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        edit.setText(searchText);
        tapFirst((RecyclerView) films.findViewById(R.id.hint_rv));
        // The typing screen's result is delivered to the search page by hand, and that delivery is
        // what starts the film search for the chosen hint.
        shadowOf(search).receiveResult(typing.intent, shadowOf(films).getResultCode(), shadowOf(films).getResultIntent());

        tapFirst((RecyclerView) search.findViewById(R.id.rv_film_result));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search page's own result is passed on to the writer under the original pick request,
        // which is how the writer learns the picked film.
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return write;
    }

    /** Taps the first row of the list once the server's answer has filled it. */
    private static void tapFirst(final RecyclerView list) throws Exception {
        // The adapter's first item stays null until the server's answer fills the list, so the tap
        // waits for data and not merely for a row.
        assertTrue(until(() -> ((BaseRecyclerViewAdapter<?>) list.getAdapter()).getItem(0) != null));
        // A holder is created and bound directly, because Robolectric may not lay out any rows;
        // the click then runs the adapter's own row listener for item 0.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
    }

    @Test
    public void reviewOfAPickedFilmIsPublishedAndOffersTheShareCard() throws Exception {
        login("13800000004", "dave-pass");
        final ActivityWriteQuickComments write = withFilmPicked("Paper Moon");
        ((EditText) write.findViewById(R.id.et_quick_comment)).setText("Tea, sisters and rain. Lovely.");
        write.findViewById(R.id.btn_publish).performClick();
        // The writer finishes only after the server accepts the review, so waiting on isFinishing
        // also waits for the publish request to complete.
        assertTrue(until(write::isFinishing));
        assertTrue(Screens.toasted(write.getString(R.string.yf_create_quick_comment_publish_ok)));

        // The share screen is launched by action, and resId carries the id of the stored review.
        Intent share = shadowOf(write).getNextStartedActivity();
        assertEquals("com.welnolio.unitevideo.ui.activities.common.share.shareactivity", share.getAction());
        assertEquals("Tea, sisters and rain. Lovely.", share.getStringExtra("comment_text"));
        // Checks that a stored row has both the review id that the share screen got and res_id
        // 1003, meaning the picked "Paper Moon" film.
        JSONArray reviews = BusiRunner.server().table("short_comments");
        boolean stored = false;
        for (int i = 0; i < reviews.length(); i++) {
            stored |= reviews.getJSONObject(i).optString("id").equals(share.getStringExtra("resId"))
                    && reviews.getJSONObject(i).optString("res_id").equals("1003");
        }
        assertTrue(stored);
    }

    /** A review holding "#name#" joins the topic of that name, or a new one when none has it, and shows on the topic's page. */
    @Test
    public void reviewWithATopicJoinsItAndShowsOnItsPage() throws Exception {
        login("13800000004", "dave-pass");
        // the page puts the topic's name before the review's text, once
        List<String> joined = topicPageOf("#Best twists# Paper Moon ends on the best turn.", "#Best twists#Paper Moon ends on the best turn.");
        // The joined topic's page must show its name, an existing post ("Spoilers allowed."), and
        // the new review with the name placed before its text.
        assertTrue(joined.toString(), joined.contains("#Best twists#") && joined.contains("Spoilers allowed."));
        assertTrue(joined.toString(), joined.contains("#Best twists#Paper Moon ends on the best turn."));
        // no topic is named "#Slow#", though "#Slow cinema#" is
        List<String> made = topicPageOf("#Slow# Tea, sisters and rain.", "#Slow#Tea, sisters and rain.");
        assertTrue(made.toString(), made.contains("#Slow#") && made.contains("#Slow#Tea, sisters and rain."));
        // The topics table is counted after both publishes; the first review reuses an existing
        // topic, so only the "#Slow#" review may add a row to it.
        assertEquals(4, BusiRunner.server().table("topics").length());
    }

    /** Publishes the text from the writer and opens the page of the topic the review joined, as a topic link opens it. */
    private static List<String> topicPageOf(String text, String shown) throws Exception {
        final ActivityWriteQuickComments write = withFilmPicked("Paper Moon");
        ((EditText) write.findViewById(R.id.et_quick_comment)).setText(text);
        write.findViewById(R.id.btn_publish).performClick();
        assertTrue(until(write::isFinishing));
        // The share intent that starts once publishing finishes is the only place this test reads
        // the new review's id from.
        String id = shadowOf(write).getNextStartedActivity().getStringExtra("resId");
        JSONArray reviews = BusiRunner.server().table("short_comments");
        String topic = null;
        for (int i = 0; i < reviews.length(); i++) {
            // The review's row with ref_type 10 is the one whose res_id is taken as the topic id
            // for the link opened below.
            if (reviews.getJSONObject(i).optString("id").equals(id) && reviews.getJSONObject(i).optInt("ref_type") == 10) {
                topic = reviews.getJSONObject(i).optString("res_id");
            }
        }
        // The topic page is opened through the same URI form that a topic link uses, rather than
        // by naming its class.
        Activity page = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://topic/detail?topic_id=" + topic)));
        assertTrue(Screens.waitFor(page, shown));
        return Screens.texts(page.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void publishNeedsText() throws Exception {
        login("13800000004", "dave-pass");
        ActivityWriteQuickComments write = withFilmPicked("Paper Moon");
        TextView publish = (TextView) write.findViewById(R.id.btn_publish);
        // a film picked and nothing typed: off, and greyed
        assertFalse(publish.isEnabled());
        // Besides being disabled, the button shows the colorTextApp2 colour; the qualifiers in
        // Config fix the resources this colour is read from.
        assertEquals(write.getResources().getColor(R.color.colorTextApp2), publish.getCurrentTextColor());
        ((EditText) write.findViewById(R.id.et_quick_comment)).setText("   ");
        // Spaces alone still count as no text, so the button stays off.
        assertFalse(publish.isEnabled());
        ((EditText) write.findViewById(R.id.et_quick_comment)).setText("Lovely.");
        assertTrue(publish.isEnabled());
    }

    @Test
    public void forbiddenWordsAreRefusedAsABlockedUser() throws Exception {
        login("13800000004", "dave-pass");
        final ActivityWriteQuickComments write = withFilmPicked("Paper Moon");
        ((EditText) write.findViewById(R.id.et_quick_comment)).setText("This is a forbiddenword review.");
        write.findViewById(R.id.btn_publish).performClick();
        // The button comes back on when the server's answer arrives, and that is the point at
        // which the page's state can be checked.
        assertTrue(until(() -> write.findViewById(R.id.btn_publish).isEnabled()));
        // A refused review keeps the writer open, so the user can edit the text, while the toast
        // gives the blocked-user message.
        assertFalse(write.isFinishing());
        assertTrue(Screens.toasted(write.getString(R.string.yf_common_user_has_block)));
    }
}
