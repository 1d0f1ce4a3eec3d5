/*
 * Tests the third-party sources screen against the test server. sources() fetches film 1003's
 * details with a direct business call, puts the chosen film id on the first source and opens the
 * screen with it, so a test can pick an id the server accepts (1003) or refuses (9999). report()
 * taps the ok button, then the item in the popup that tap shows. One test reaches the screen from
 * the film page and from the play page. Another replaces a site's link to check the intent a
 * tapped site starts.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A film's third-party sources, from its details on the server; reporting a bad source; a film
 * with no sources of its own opens them from its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSourceActivityTest {

    /**
     * The details always come from film 1003. fid replaces only the film id on the first source.
     */
    static Activity sources(int fid) throws Exception {
        BusiRunner.server();
        // Takes the film from the first result's params. The cast fails if that object is not a
        // FilmInfo.
        FilmInfo film = (FilmInfo) BusiRunner.run(72, new JSONObject().put("film_id", 1003).put("refresh_state", 0), 1, 164, 165).get(0).params.obj;
        film.third_Files.get(0).setFilmId(fid);
        // Opened by action, as the app opens it. Only the first source goes in, as the "film"
        // extra.
        return Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity").putExtra("film", film.third_Files.get(0)));
    }

    /**
     * The popup is taken as Robolectric's latest one, so nothing else may open a popup between the
     * two clicks.
     */
    static void report(Activity activity) {
        activity.findViewById(R.id.text_btn_ok).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_feedbak_url).performClick();
    }

    @Test
    public void theSourcesAreListedAndABadOneIsReported() throws Exception {
        Activity activity = sources(1003);
        // Both site labels must appear. Each waitFor idles and lays out for up to 10 s.
        assertTrue(Screens.waitFor(activity, "优酷"));
        assertTrue(Screens.waitFor(activity, "哔哩哔哩"));
        report(activity);
        // toasted waits up to 10 s for the toast that the server's answer brings.
        assertTrue(Screens.toasted("反馈成功"));
    }

    /** The started ThirdSourceActivity, opened as the system would, lists the film's sites. */
    private static void listsTheSites(Intent started) throws Exception {
        // The screen is started by action, not by class, so the check is on getAction and
        // Screens.open resolves it the way the system would.
        assertEquals("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity", started.getAction());
        assertTrue(Screens.waitFor(Screens.open(started), "优酷"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFilmWithOnlyThirdPartySourcesOpensThemFromItsPages() throws Exception {
        BusiRunner.server();
        // the film page (DetailsVideoViewWrapper): its play button opens the sources
        FilmDetailsActivity page = Robolectric.buildActivity(FilmDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://film/detail?filmid=1003"))).setup().get();
        DetailsVideoViewWrapper wrapper = (DetailsVideoViewWrapper) page.findViewById(R.id.video_wrapper);
        // The play button is checked only after the wrapper has a play type and the film's page
        // has loaded its texts.
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, wrapper::hasPlayType));
        assertTrue(Screens.waitFor(page, "Paper Moon Garden"));
        View play = wrapper.findViewById(R.id.img_play_ico);
        // (its size and icon come from its layout)
        assertTrue(play.isShown());
        // Empties the started-activity queue, so the intent read after the click is the one the
        // click started.
        Screens.started();
        play.performClick();
        listsTheSites(Screens.started());

        // the play page (ChaseFilmViewWrapper) plays at once, which opens the sources
        Robolectric.buildActivity(ChaseFilmPlayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://filminterview/detail?filmid=1003"))).setup();
        // An array, so the lambda can keep the intent it polled. Each poll takes one intent off
        // the queue, so intents with other actions are passed over until the sources one comes or
        // 10000 ms pass.
        Intent[] started = new Intent[1];
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> (started[0] = Screens.started()) != null
                && "com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity".equals(started[0].getAction())));
        listsTheSites(started[0]);
    }

    @Test
    public void aReportTheServerRefusesShowsItsError() throws Exception {
        // 9999 is an id the server refuses, so the expected toast is the server's error text, not
        // the success one.
        Activity activity = sources(9999);
        report(activity);
        assertTrue(Screens.toasted("请求未被处理"));
    }

    /** A site whose app link has no query yet opens that link, with the app's source mark as its query. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aYoukuLinkWithoutAQueryOpensInYouku() throws Exception {
        BusiRunner.server();
        FilmInfo film = (FilmInfo) BusiRunner.run(72, new JSONObject().put("film_id", 1003).put("refresh_state", 0), 1, 164, 165).get(0).params.obj;
        ThirdFile file = film.third_Files.get(0);
        // The first site's action and link are replaced before the screen opens. The set link has
        // no '?', so the expected data below is that link plus the source query.
        file.getDetailList().get(0).setAct(Intent.ACTION_VIEW);
        file.getDetailList().get(0).setDat("youku://play/XMTAwMw");
        Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity").putExtra("film", file));
        assertTrue(Screens.waitFor(activity, "优酷"));
        Screens.tap(activity, "优酷");
        // The tap must start exactly this intent: ACTION_VIEW on the rewritten link, not the
        // sources screen or a browser link.
        Intent started = Screens.started();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("youku://play/XMTAwMw?source=filmtalent", started.getDataString());
    }
}
