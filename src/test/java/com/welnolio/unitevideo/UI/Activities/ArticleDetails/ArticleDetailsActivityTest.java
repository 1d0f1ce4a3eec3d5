package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.wasabeef.richeditor.JsShowCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An article opened with the "faid" extra its callers pass shows its title and its author's
 * name from the server with room on a phone screen to read them, its body in the page the app fetched at start, the
 * films it names and its pictures in the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleDetailsActivityTest {

    private static String text(View root, int modelId, int textId) {
        View model = root.findViewById(modelId);
        return model == null ? null : ((TextView) model.findViewById(textId)).getText().toString();
    }

    /** Opens the article with the "faid" extra and reports its page finished, as a device does. */
    private static ArticleDetailsActivity openArticle(String faid) {
        ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, new Intent().putExtra("faid", faid)).setup().get();
        WebView view = (WebView) activity.findViewById(R.id.wv_content);
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void articleShowsTitleAndAuthorFromTheServer() throws Exception {
        BusiRunner.server();
        // the start screen copies the article page and fetches its script beside it (busi 306)
        final File page = new File(PathConfig.articleDir, "artical_content.html");
        final File script = new File(PathConfig.articleDir, "detail.js");
        BusiRunner.run(306, new JSONObject(), 0);
        assertTrue(CommentActivityTest.until(() -> page.length() > 0 && script.length() > 0));
        assertTrue(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).contains("RE.setContent = function"));

        Intent intent = new Intent().putExtra("faid", "4001");
        ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        WebView view = (WebView) root.findViewById(R.id.wv_content);
        assertEquals("file://" + page.getPath(), shadowOf(view).getLastLoadedUrl());
        // The host's WebView renders nothing: the article page is reported finished as a device does.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertTrue(Screens.waitFor(activity, "carol"));
        assertEquals("Why River of Lanterns lingers", text(root, R.id.mode_w006, R.id.tv_content));
        assertEquals("carol", text(root, R.id.mode_h007, R.id.fans_name));
        assertTrue(Screens.onScreen(root.findViewById(R.id.mode_w006).findViewById(R.id.tv_content)));
        assertTrue(Screens.onScreen(root.findViewById(R.id.mode_h007).findViewById(R.id.fans_name)));
        // beside the name, a guest is offered to follow the author, in words with the follow mark
        assertTrue(Screens.onScreen(Screens.find(root.findViewById(R.id.mode_h007), activity.getString(R.string.yf_me_follows))));
        assertTrue(Screens.onScreen(root.findViewById(R.id.mode_h007).findViewById(R.id.img_state_ico_add)));
        // the body goes to the page's script, URL-encoded
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript:RE.setContent('"
                + URLEncoder.encode("<p>The film takes its time, and it is right to.</p>", "UTF-8") + "'"));

        // a film the page links to opens the film page
        ((JsShowCallback) shadowOf(view).getJavascriptInterface("android_cli")).jumpToFilm("1001");
        shadowOf(Looper.getMainLooper()).idle();
        Intent film = Screens.started();
        assertEquals("com.welnolio.unitevideo.ui.filmdetailsactivity", film.getAction());
        assertEquals(1001, film.getIntExtra("filmid", 0));

        // the film bag lists the films the article names
        View bag = activity.findViewById(R.id.yingpianbao);
        assertTrue(bag.isShown());
        bag.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filmListDialogFragment")).getDialog().getWindow().getDecorView();
        assertTrue(CommentActivityTest.until(() -> Screens.texts(dialog).contains("River of Lanterns")));

        // a picture tapped in the body (the script hands on all of them and which one) opens the picture viewer at it
        String picture = BusiRunner.server().url() + "/files/img/scene";
        ((JsShowCallback) shadowOf(view).getJavascriptInterface("android_cli")).viewLargeImage(new JSONObject().put("key", 1)
                .put("images", new JSONArray().put(new JSONObject().put("img", picture + "1.png")).put(new JSONObject().put("img", picture + "2.png"))).toString());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment viewer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PictureBrowseDialogFragment");
        assertTrue(viewer != null && viewer.getDialog().isShowing());
        assertEquals("2/2", ((TextView) viewer.getDialog().findViewById(R.id.lblPicBrowseIndex)).getText().toString());
    }

    /** A link in an article's body to another site is not loaded into the article's page, whose script reaches android_cli; the page's own anchors are. */
    @Test
    public void aLinkToAnotherSiteIsNotLoadedIntoTheArticlesPage() throws Exception {
        ArticleDetailsActivity activity = openArticle("4001");
        WebView view = (WebView) activity.findViewById(R.id.wv_content);
        String page = shadowOf(view).getLastLoadedUrl();
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "#top"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/"));
    }

    /** A comment published on an article shows in the article's comment list at once. */
    @Test
    public void aPublishedCommentShowsInTheArticlesListAtOnce() throws Exception {
        CommentActivityTest.login("13800000001", "alice-pass");
        ArticleDetailsActivity activity = openArticle("4003");
        assertTrue(Screens.waitFor(activity, "快来抢沙发吧"));
        // the comment input opens once the article is there (its author, bob, shows)
        assertTrue(Screens.waitFor(activity, "bob"));

        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        CommentActivityTest.publish(activity, "Cold light, well shot.");
        assertTrue(Screens.waitFor(activity, "Cold light, well shot."));
    }

    /** A reply to a comment does not open with the unsent comment on the article; each keeps its own unsent text. */
    @Test
    public void aReplyKeepsItsOwnUnsentTextApartFromTheArticlesComment() throws Exception {
        CommentActivityTest.login("13800000001", "alice-pass");
        ArticleDetailsActivity activity = openArticle("4001");
        assertTrue(Screens.waitFor(activity, "Agreed, the ending earns it."));

        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        typeAndClose(activity, "", "A comment for the article");
        Screens.tap(activity, "Agreed, the ending earns it.");
        typeAndClose(activity, "", "A reply to alice");

        activity.findViewById(R.id.tv_fake_open_comment).performClick();
        typeAndClose(activity, "A comment for the article", null);
        Screens.tap(activity, "Agreed, the ending earns it.");
        typeAndClose(activity, "A reply to alice", null);
    }

    /** Checks the text the open comment input shows, types the words (unless null) and closes the input unsent. */
    private static void typeAndClose(ArticleDetailsActivity activity, String shown, String words) {
        Dialog input = CommentActivityTest.commentDialog(activity);
        EditText edit = (EditText) input.findViewById(R.id.et_comment_content);
        assertEquals(shown, edit.getText().toString());
        if (words != null) {
            edit.setText(words);
        }
        input.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The related articles' "more" (ArticleDetailsActivity's show-more) opens their own list. */
    @Test
    public void relatedArticlesHaveTheirOwnPage() throws Exception {
        BusiRunner.server();
        Activity related = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ArticleDetails.ArticleRelateActivity").putExtra("articleid", "4001"));
        assertTrue(Screens.waitFor(related, "Harbor Lights, episode by episode"));
        assertTrue(Screens.onScreen(Screens.find(related.getWindow().getDecorView(), "Harbor Lights, episode by episode")));
        // for an article the server does not know, the list's failure shows in place of "加载中…"
        Activity failed = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ArticleDetails.ArticleRelateActivity").putExtra("articleid", "4999"));
        assertTrue(Screens.waitFor(failed, failed.getString(R.string.yf_common_list_retry)));
        assertTrue(!Screens.texts(failed.getWindow().getDecorView()).contains(failed.getString(R.string.yf_common_loding)));
    }
}
