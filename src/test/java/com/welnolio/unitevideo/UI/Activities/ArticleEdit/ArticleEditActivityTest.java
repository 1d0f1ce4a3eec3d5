package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Data.Article.DraftsInfo;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Activities.Me.Account.RegistPerfectInfoActivityTest;
import com.welnolio.unitevideo.UI.Activities.Start.AppStart;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import jp.wasabeef.richeditor.JsCallback;
import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user writes an article (title and text in the editor page), picks and crops a cover and publishes it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleEditActivityTest {

	/**
	 * A film's user works page "create" → "write article" (the "+" dialog of Discover). The user logs in while the app
	 * runs, as on a device: the app's foreground start logs out a user whose stored info has no auth token.
	 */
	private static Activity writeArticle() throws Exception {
		BusiRunner.server();
		FragmentActivity works = (FragmentActivity) Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.UserAllWorksActiviy").putExtra("fid", 1001));
		login("13800000001", "alice-pass");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		works.findViewById(R.id.create).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) works.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.ll_write_article).performClick();
		return Screens.open(shadowOf(works).getNextStartedActivity());
	}

	/** The editor page's script bridge, which the activity registers on its WebView. */
	private static JsCallback page(Activity editor) {
		return (JsCallback) shadowOf((WebView) editor.findViewById(R.id.add_material_editor)).getJavascriptInterface("android_cli");
	}

	/** Types a title and text into the editor page, as its script reports them. */
	private static void type(Activity editor, String title, String text) {
		page(editor).onTitleChanged(title);
		page(editor).setContent(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's answers to the activity's requests (resources, related films, content, summary, then title). */
	private static void answer(Activity editor, String title, String text) {
		JsCallback page = page(editor);
		page.setResourcesIds("");
		page.setRelateFilmIds("");
		page.setContent(text);
		page.setSummary(text);
		page.setTitle(title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject article(String title) throws Exception {
		JSONArray rows = BusiRunner.server().table("articles");
		for (int i = 0; i < rows.length(); i++) {
			if (title.equals(rows.optJSONObject(i).optString("title"))) {
				return rows.optJSONObject(i);
			}
		}
		return null;
	}

	/** Picks the files with the image button, once the text has the focus, and gives the first upload's event (41). */
	private static EventParams insertImages(Activity editor, String... paths) throws Exception {
		final EventParams[] uploaded = new EventParams[1];
		EventListener done = new EventListener() {
			@Override
			public void EventNotify(int eventId, EventParams params) {
				uploaded[0] = params;
			}
		};
		((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).registerEvent(41, done);
		page(editor).setFocus("3");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.findViewById(R.id.add_materials_action_img).isEnabled());
		editor.findViewById(R.id.add_materials_action_img).performClick();
		RegistPerfectInfoActivityTest.returnResult(editor, new Intent().putStringArrayListExtra("default_list", new ArrayList<String>(Arrays.asList(paths))));
		assertTrue(until(() -> uploaded[0] != null));
		((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).unregisterEvent(41, done);
		return uploaded[0];
	}

	private static File image() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void writtenArticleWithCroppedCoverIsPublished() throws Exception {
		final Activity editor = writeArticle();
		assertTrue(editor instanceof ArticleEditActivity);
		String title = "Night trains on film";
		type(editor, title, "<p>Three films about night trains.</p>");
		assertTrue(editor.findViewById(R.id.tv_next).isEnabled());
		editor.findViewById(R.id.tv_next).performClick();
		answer(editor, title, "<p>Three films about night trains.</p>");

		final Activity cover = Screens.open(shadowOf(editor).getNextStartedActivity());
		assertTrue(cover instanceof ArticleEditAddCover);
		cover.findViewById(R.id.aaeac_add_cover_tv).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(image().getPath());
		RegistPerfectInfoActivityTest.returnResult(cover, new Intent().putStringArrayListExtra("default_list", picked));
		RegistPerfectInfoActivityTest.returnResult(cover, null);
		assertTrue(until(() -> cover.findViewById(R.id.aaeac_publish_tv).isEnabled()));
		cover.findViewById(R.id.aaeac_publish_tv).performClick();
		assertTrue(until(() -> editor.isFinishing() && cover.isFinishing()));

		JSONObject row = article(title);
		assertTrue(row != null);
		assertEquals("<p>Three films about night trains.</p>", row.optString("content"));
		assertTrue(row.optString("cover"), row.optString("cover").contains("/files/up/"));
		assertEquals("10001", row.optString("user_id"));
	}

	@Test
	public void nextNeedsATitleAndPublishNeedsACover() throws Exception {
		final Activity editor = writeArticle();
		type(editor, "", "<p>No title yet.</p>");
		assertTrue(!editor.findViewById(R.id.tv_next).isEnabled());

		String title = "Coverless";
		type(editor, title, "<p>No cover yet.</p>");
		editor.findViewById(R.id.tv_next).performClick();
		answer(editor, title, "<p>No cover yet.</p>");
		Activity cover = Screens.open(shadowOf(editor).getNextStartedActivity());
		cover.findViewById(R.id.aaeac_publish_tv).setEnabled(true);
		cover.findViewById(R.id.aaeac_publish_tv).performClick();
		assertEquals("请先添加封面", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!editor.isFinishing());
		assertTrue(article(title) == null);
	}

	@Test
	public void savedDraftIsListedAndReopened() throws Exception {
		final Activity editor = writeArticle();
		String title = "Draft about ferries";
		type(editor, title, "<p>Half written.</p>");
		editor.onBackPressed();
		answer(editor, title, "<p>Half written.</p>");
		Dialog ask = ((DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("")).getDialog();
		ask.findViewById(R.id.ycd_tv_right).performClick();
		answer(editor, title, "<p>Half written.</p>");
		assertTrue(until(() -> editor.isFinishing()));
		assertTrue(editor.isFinishing());

		final Activity drafts = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.draft"));
		assertTrue(until(() -> AppStart.texts(drafts.getWindow().getDecorView()).contains(title)));
		ListView list = (ListView) drafts.findViewById(R.id.list_drafts);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof DraftsInfo && title.equals(((DraftsInfo) list.getAdapter().getItem(i)).title)) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		list.getAdapter().getView(row, null, list).performClick();
		Intent reopen = shadowOf(drafts).getNextStartedActivity();
		assertEquals(((DraftsInfo) list.getAdapter().getItem(row)).id, reopen.getIntExtra("artilce_draft_id", -1));
		final Activity again = Screens.open(reopen);
		WebView page = (WebView) again.findViewById(R.id.add_material_editor);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
		assertTrue(until(() -> "<p>Half written.</p>".equals(((RichEditor) again.findViewById(R.id.add_material_editor)).getHtml())));
		assertEquals("<p>Half written.</p>", ((RichEditor) again.findViewById(R.id.add_material_editor)).getHtml());
	}

	/**
	 * Drafts of another user of the same phone stay out of a user's drafts list, also when the app comes back
	 * (stopped in the background) straight into the editor of an own draft.
	 */
	@Test
	public void anotherUsersDraftIsNotListed() throws Exception {
		DraftsService drafts = (DraftsService) FilmtalentApplication.queryPlugin("ARTICLE_DRAFTS");
		drafts.saveDrafts(draft(7001, "Bob's notes on glaciers", "10002", 1700000500L));
		drafts.saveDrafts(draft(7002, "Alice's notes on ferries", "10001", 1700000600L));
		// the app starts again with these drafts stored (nothing read yet)
		drafts.clearMemDrafts();
		Screens.open(new Intent("com.welnolio.unitevideo.ui.article.details").putExtra("faid", "4001"));
		login("13800000001", "alice-pass");

		final Activity editor = Screens.open(new Intent("com.welnolio.unitevideo.ArticleEdit").putExtra("artilce_draft_id", 7002));
		WebView page = (WebView) editor.findViewById(R.id.add_material_editor);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
		assertTrue(until(() -> "<p>Ferries.</p>".equals(((RichEditor) page).getHtml())));

		final Activity list = Screens.open(new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.draft"));
		assertTrue(until(() -> AppStart.texts(list.getWindow().getDecorView()).contains("Alice's notes on ferries")));
		assertTrue(!AppStart.texts(list.getWindow().getDecorView()).contains("Bob's notes on glaciers"));
	}

	private static DraftsInfo draft(int id, String title, String userId, long time) {
		DraftsInfo draft = new DraftsInfo();
		draft.id = id;
		draft.title = title;
		draft.cover = "";
		draft.content = "<p>Ferries.</p>";
		draft.relateFilmIds = "";
		draft.userId = userId;
		draft.updateTime = time;
		return draft;
	}

	/** The author opens an own published article, taps "edit" in its menu, changes the text and publishes again. */
	@Test
	public void publishedArticleIsEditedFromItsPage() throws Exception {
		// The app runs (here on another article's page) before the user logs in, as in writeArticle.
		Screens.open(new Intent("com.welnolio.unitevideo.ui.article.details").putExtra("faid", "4001"));
		login("13800000001", "alice-pass");
		String title = "Ferries on film";
		BusiRunner.run(36, new JSONObject().put("title", title).put("cover", BusiRunner.server().url() + "/files/img/a4002.png")
				.put("content", "<p>First cut.</p>").put("summary", "First cut.").put("relation_film_ids", new JSONArray()), 1, 127, 128);
		final Activity details = Screens.open(new Intent("com.welnolio.unitevideo.ui.article.details").putExtra("faid", article(title).optString("id")));
		WebView body = (WebView) details.findViewById(R.id.wv_content);
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		assertTrue(until(() -> AppStart.texts(details.getWindow().getDecorView()).contains(title)));
		details.findViewById(R.id.create).performClick();
		final Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(until(() -> menu.findViewById(R.id.img_edit).isEnabled()));
		menu.findViewById(R.id.img_edit).performClick();

		final Activity editor = Screens.open(shadowOf(details).getNextStartedActivity());
		WebView page = (WebView) editor.findViewById(R.id.add_material_editor);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
		assertTrue(until(() -> "<p>First cut.</p>".equals(((RichEditor) page).getHtml())));
		type(editor, title, "<p>Second cut, with ferries.</p>");
		editor.findViewById(R.id.tv_next).performClick();
		answer(editor, title, "<p>Second cut, with ferries.</p>");
		final Activity cover = Screens.open(shadowOf(editor).getNextStartedActivity());
		cover.findViewById(R.id.aaeac_publish_tv).performClick();
		assertTrue(until(() -> editor.isFinishing() && cover.isFinishing()));

		assertEquals("<p>Second cut, with ferries.</p>", article(title).optString("content"));
		assertTrue(article(title).optString("cover").endsWith("/files/img/a4002.png"));
	}

	/** The image button (enabled once the text has the focus) picks an image, which is uploaded and shown in the text. */
	@Test
	public void insertedImageIsUploadedIntoTheText() throws Exception {
		final Activity editor = writeArticle();
		assertTrue(!editor.findViewById(R.id.add_materials_action_img).isEnabled());
		EventParams uploaded = insertImages(editor, image().getPath());

		WebView page = (WebView) editor.findViewById(R.id.add_material_editor);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
		String url = (String) uploaded.obj;
		// scripts sent before the page loaded run 100 ms after each was sent: wait for the one of the upload's answer (41)
		assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(url)));
		assertTrue(url, url.contains("/files/up/"));
		assertEquals("javascript:RE.updateImage('" + uploaded.busiId + "','100%','" + url + "',true,0);", shadowOf(page).getLastEvaluatedJavascript());
	}

	/** A picked file that can not be read as a picture is skipped: the next picked image is still uploaded and the image button works again. */
	@Test
	public void aPickedPictureThatIsGoneDoesNotStopTheOthers() throws Exception {
		final Activity editor = writeArticle();
		// a picked picture that is gone from the phone by the time it is read
		insertImages(editor, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath(), image().getPath());
		shadowOf(Looper.getMainLooper()).idle();

		editor.findViewById(R.id.add_materials_action_img).performClick();
		assertTrue(shadowOf(editor).getNextStartedActivityForResult() != null);
	}
}
