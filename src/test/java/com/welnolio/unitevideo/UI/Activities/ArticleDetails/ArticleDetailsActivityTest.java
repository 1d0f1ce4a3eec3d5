package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J26: an article opened with the "faid" extra its callers pass shows its title and its author's
 * name from the server, with room on a phone screen to read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleDetailsActivityTest {

    private static String text(View root, int modelId, int textId) {
        View model = root.findViewById(modelId);
        return model == null ? null : ((TextView) model.findViewById(textId)).getText().toString();
    }

    @Test
    public void articleShowsTitleAndAuthorFromTheServer() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("faid", "4001");
        ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The host's WebView renders nothing: the article page is reported finished as a device does.
        WebView page = (WebView) root.findViewById(R.id.wv_content);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        long end = System.currentTimeMillis() + 10000;
        while (!"carol".equals(text(root, R.id.mode_h007, R.id.fans_name)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("Why River of Lanterns lingers", text(root, R.id.mode_w006, R.id.tv_content));
        assertEquals("carol", text(root, R.id.mode_h007, R.id.fans_name));
        assertTrue(Screens.onScreen(root.findViewById(R.id.mode_w006).findViewById(R.id.tv_content)));
        assertTrue(Screens.onScreen(root.findViewById(R.id.mode_h007).findViewById(R.id.fans_name)));
    }
}
