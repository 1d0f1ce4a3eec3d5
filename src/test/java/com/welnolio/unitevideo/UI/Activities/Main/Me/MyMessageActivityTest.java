package com.welnolio.unitevideo.UI.Activities.Main.Me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.resstate.PlaybackInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.CollectActivityTest;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.InfoAboutMeAdapter;
import com.welnolio.unitevideo.UI.Activities.Main.MainActivity;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A logged-in user opens the message center from the Me tab, reads a reply to their comment, who liked their content, then a notification's thread; the tabs' badges and the Me tab's count what is unread, until it is read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyMessageActivityTest {
	/** Logs in, opens the Me tab and taps the message center. */
	private MyMessageActivity openMessages(String tel, String password) throws Exception {
		BusiRunner.server();
		// logged in on the login screen first: the app's start-up check ends a login made while it runs
		CollectActivityTest.login(tel, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.yf_btn_menu_me).performClick();
		AppStart.waitFor(main, 300, null);
		main.findViewById(R.id.ll_message).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return (MyMessageActivity) AppStart.open(main, intent);
	}

	/** The unread badge of a tab. */
	private static View badge(MyMessageActivity activity, int tab) {
		return activity.findViewById(tab).findViewById(R.id.yitt_count_tv);
	}

	/** Taps the notification session that shows text; returns the thread's intent. */
	private Intent openThread(MyMessageActivity activity, String text) {
		ListView sessions = (ListView) activity.findViewById(R.id.lv_notify);
		for (int i = 0; i < sessions.getChildCount(); i++) {
			View row = sessions.getChildAt(i);
			if (AppStart.texts(row).contains(text)) row.performClick();
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void repliesAndNotificationThreadsShow() throws Exception {
		MyMessageActivity activity = openMessages("13800000002", "bob-pass");
		// alice answered bob's comment on the article (seed.json)
		final View screen = activity.getWindow().getDecorView();
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(screen).toString().contains("Agreed, the ending earns it.")));
		// the notification tab counts the unread sessions (the welcome session is never read by the tests), lists them, and a tap opens a thread
		final View notifications = badge(activity, R.id.yamm_tab3);
		assertTrue(CommentActivityTest.until(() -> notifications.isShown()));
		activity.findViewById(R.id.yamm_tab3).performClick();
		assertTrue(AppStart.waitFor(activity, 10000, "Free screenings all week."));
		Intent thread = openThread(activity, "Free screenings all week.");
		assertEquals(2, thread.getIntExtra("sid", 0));
		Activity messages = AppStart.open(activity, thread);
		assertTrue(AppStart.waitFor(messages, 10000, "Free screenings all week."));
		// the thread sizes its list 150 ms after loading; let it, while still logged in (its rows read the login)
		AppStart.waitFor(messages, 300, null);
	}

	@Test
	public void aCommentOnMyVideoAndALikeOfItNameTheVideo() throws Exception {
		// bob comments on alice's video (seed.json) and likes it
		CollectActivityTest.login("13800000002", "bob-pass");
		BusiRunner.run(91, new JSONObject().put("type", 5).put("res_id", "5001").put("comment_content", "Nice cut."), 1, 230, 231);
		BusiRunner.run(80, new JSONObject().put("type", 5).put("res_id", "5001"), 1, 200, 201);
		MyMessageActivity activity = openMessages("13800000001", "alice-pass");
		View replies = activity.findViewById(R.id.lv_comment_reply);
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(replies).contains("Nice cut.")));
		assertTrue(AppStart.texts(replies).contains("Lantern scene recut"));
		activity.findViewById(R.id.yamm_tab2).performClick();
		View likes = activity.findViewById(R.id.lv_favorite_like);
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(likes).contains("Lantern scene recut")));
	}

	@Test
	public void aReplyInAnOpenThreadIsSentAndKept() throws Exception {
		// the help desk session takes replies (seed.json: reply_status 1)
		MyMessageActivity activity = openMessages("13800000002", "bob-pass");
		activity.findViewById(R.id.yamm_tab3).performClick();
		assertTrue(AppStart.waitFor(activity, 10000, "Ask us anything here."));
		Intent thread = openThread(activity, "Ask us anything here.");
		Activity messages = AppStart.open(activity, thread);
		assertTrue(AppStart.waitFor(messages, 10000, "Ask us anything here."));
		EditText input = (EditText) messages.findViewById(R.id.yand_input_msg);
		View send = messages.findViewById(R.id.yand_send_btn);
		// blank text can't be sent
		input.setText("   ");
		assertFalse(send.isEnabled());
		input.setText("Where is the festival schedule?");
		send.performClick();
		final View list = messages.findViewById(R.id.yand_recycler_view);
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(list).contains("Where is the festival schedule?")));
		assertEquals("", input.getText().toString());
		// the server kept it: a fresh open of the thread shows it
		Activity again = AppStart.open(activity, thread);
		assertTrue(AppStart.waitFor(again, 10000, "Where is the festival schedule?"));
		AppStart.waitFor(again, 300, null);
		// as bob's own, beside the help desk's
		assertEquals("[Where is the festival schedule?]", AppStart.texts(again.findViewById(R.id.ylimm_msg_content)).toString());
		assertEquals("[Ask us anything here.]", AppStart.texts(again.findViewById(R.id.ylimo_msg_content)).toString());
		// and the message center lists it under the session's name
		MyMessageActivity centre = (MyMessageActivity) AppStart.open(activity, activity.getIntent());
		centre.findViewById(R.id.yamm_tab3).performClick();
		assertTrue(AppStart.waitFor(centre, 10000, "Where is the festival schedule?"));
		List<String> sessions = AppStart.texts(centre.findViewById(R.id.lv_notify));
		assertTrue(sessions.contains("help"));
		assertFalse(sessions.contains("user"));
	}

	@Test
	public void textTypedWhileAReplyIsSentStaysInTheInput() throws Exception {
		MyMessageActivity activity = openMessages("13800000002", "bob-pass");
		activity.findViewById(R.id.yamm_tab3).performClick();
		assertTrue(AppStart.waitFor(activity, 10000, "Ask us anything here."));
		Activity messages = AppStart.open(activity, openThread(activity, "Ask us anything here."));
		assertTrue(AppStart.waitFor(messages, 10000, "Ask us anything here."));
		EditText input = (EditText) messages.findViewById(R.id.yand_input_msg);
		input.setText("Where is the festival schedule?");
		messages.findViewById(R.id.yand_send_btn).performClick();
		// bob types on before the server has answered: the thread shows what was sent, the input keeps the new text
		input.setText("And the venue?");
		final View list = messages.findViewById(R.id.yand_recycler_view);
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(list).contains("Where is the festival schedule?")));
		assertFalse(AppStart.texts(list).contains("And the venue?"));
		assertEquals("And the venue?", input.getText().toString());
	}

	@Test
	public void theMeTabCountsUnreadNoticesFromTheStart() throws Exception {
		// dave has no replies, likes or new fans: just the four notices every user gets (seed.json)
		BusiRunner.server();
		CollectActivityTest.login("13800000004", "dave-pass");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.yf_btn_menu_me).performClick();
		assertTrue(CommentActivityTest.until(() -> {
			TextView count = (TextView) main.findViewById(R.id.tv_message_num);
			TextView badge = (TextView) main.findViewById(R.id.yf_btn_menu_me_badge);
			return count != null && count.isShown() && "4".equals(count.getText().toString()) && "4".equals(badge.getText().toString());
		}));
		assertTrue(main.findViewById(R.id.yf_btn_menu_me_badge).isShown());
	}

	@Test
	public void theLikesTabListsWhoLikedMyContent() throws Exception {
		// bob liked carol's article (seed.json)
		final MyMessageActivity activity = openMessages("13800000003", "carol-pass");
		// its badge counts the likes she has not seen
		assertTrue(CommentActivityTest.until(() -> badge(activity, R.id.yamm_tab2).isShown()));
		activity.findViewById(R.id.yamm_tab2).performClick();
		View likes = activity.findViewById(R.id.lv_favorite_like);
		// in the likes list: the replies tab beside it names the article too (bob's comment on it)
		assertTrue(CommentActivityTest.until(() -> AppStart.texts(likes).contains("Why River of Lanterns lingers")));
		assertTrue(AppStart.texts(likes).contains("bob"));
		// seen now: the badge goes, and stays gone when the message center is opened again
		assertTrue(CommentActivityTest.until(() -> !badge(activity, R.id.yamm_tab2).isShown()));
		MyMessageActivity again = (MyMessageActivity) AppStart.open(activity, activity.getIntent());
		assertTrue(AppStart.waitFor(again, 10000, "Why River of Lanterns lingers"));
		assertFalse(badge(again, R.id.yamm_tab2).isShown());
	}

	/** A like of a film in the likes list shows the film and names it a film. */
	@Test
	public void aLikedFilmShowsInTheLikesList() throws Exception {
		PlaybackInfo item = new PlaybackInfo();
		item.position = 3;
		item.extra = BusiTool.parseTypeData(new JSONObject().put("fid", 1001).put("name", "River of Lanterns"), 3);
		InfoAboutMeAdapter adapter = new InfoAboutMeAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		adapter.setData(Collections.singletonList(item));
		List<String> texts = AppStart.texts(adapter.getView(0, null, null));
		assertTrue(texts.contains("喜欢了你的电影"));
		assertTrue(texts.contains("River of Lanterns"));
	}
}
