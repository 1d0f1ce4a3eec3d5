/*
 * Opens the share activity with the extras a quick-comment screen passes and checks the film name
 * and comment it renders. It then taps the WeChat Moments button while listening on the app's
 * event manager. One listener, registered for events 2300 and 2301, records each event as
 * id:payload. After the tap, 2300 must arrive first and carry the resource id. 2301 must follow
 * with the message that no WEIXIN_CIRCLE client is installed.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Share;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After a quick review the share card shows the review; sharing it to WeChat Moments, tapped where it shows on a phone, goes through the share SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareActivityTest {

    @Test
    public void shareCardIsSnapshotAndHandedToTheShareSdk() throws Exception {
        login("13800000004", "dave-pass");
        // As ActivityWriteQuickComments opens it after publishing.
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.common.share.shareactivity").putExtra("resId", "6004")
                .putExtra("film_name", "Harbor Lights").putExtra("film_cover_16_9", "").putExtra("comment_text", "Episode three got me.");
        // visible() attaches the window, so the share views are laid out before the touch below.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
        assertEquals("Harbor Lights", ((TextView) activity.findViewById(R.id.as_tv_film_name)).getText().toString());
        // The check uses contains, so other text rendered alongside the comment does not fail it.
        assertTrue(((ShowTitleAndNumTextView) activity.findViewById(R.id.as_tv_comment_text)).getText().toString().contains("Episode three got me."));

        final List<Object> reported = new ArrayList<Object>();
        // queryPlugin returns a plain object looked up by key; it is cast to EventApi so listeners
        // can be registered.
        EventApi events = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        EventListener listener = new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                // Entries are kept in arrival order, so indexes 0 and 1 below check the order of
                // the events as well as their content.
                reported.add(eventId + ":" + params.obj);
            }
        };
        // The same listener serves both ids, so one list collects everything.
        events.registerEvent(2300, listener);
        events.registerEvent(2301, listener);
        Screens.touch(activity.findViewById(R.id.as_model_share).findViewById(R.id.yf_share_3rd_wexin_zone_btn));
        // Polled, since the events arrive after the touch returns.
        assertTrue(until(() -> reported.size() == 2));
        // The whole list is the failure message, so a wrong event shows what was actually
        // reported.
        assertTrue(reported.toString(), reported.get(0).toString().startsWith("2300:") && reported.get(0).toString().contains("6004"));
        assertEquals("2301:no WEIXIN_CIRCLE client installed", reported.get(1));
    }
}
