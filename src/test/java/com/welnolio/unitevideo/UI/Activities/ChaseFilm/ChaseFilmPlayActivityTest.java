package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A film's interview page, opened from its link on a phone, shows the player with the film's title and panel
 * below it and its release year as the server gives it (not read as a time); a tap on the title opens the synopsis over
 * the page, and back closes the page. Its user-works module reads title, rows, then its button, and the works'
 * and related topics' buttons show their word. Its scene pictures' "more" page opens the viewer at the tapped picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChaseFilmPlayActivityTest {

    @Test
    public void filmShowsUnderItsPlayerAndTheTitleOpensTheSynopsis() throws Exception {
        BusiRunner.server();
        ChaseFilmPlayActivity page = Robolectric.buildActivity(ChaseFilmPlayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("naifei://filminterview/detail?filmid=1001"))).setup().get();
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        assertTrue(Screens.waitFor(page, "2019 / "));
        assertTrue(Screens.onScreen(page.findViewById(R.id.video_wrapper)));
        assertTrue(Screens.onScreen(page.findViewById(R.id.tv_title_film)));
        assertTrue(Screens.onScreen(page.findViewById(R.id.modelControlPanel)));

        assertTrue(Screens.waitFor(page, "Lantern scene recut"));
        assertTrue(Screens.waitFor(page, "#Slow cinema#"));
        View works = page.findViewById(R.id.model_user_works);
        int title = top(works.findViewById(R.id.userCreateTitle)), rows = top(works.findViewById(R.id.rvUserCreate));
        View all = works.findViewById(R.id.userCreateAll);
        assertTrue(title + " " + rows + " " + top(all), title < rows && rows < top(all));
        for (View button : new View[]{all, page.findViewById(R.id.ymrt_m_w007_topic_show_more)}) {
            assertEquals(Collections.singletonList(page.getString(R.string.show_more)), Screens.texts(button));
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            assertTrue(Screens.onScreen(button));
        }

        Screens.tap(page, "River of Lanterns");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_contain) != null);

        // the back button of the bar over the player (a cast control in the player has its own)
        page.findViewById(R.id.top_bar).findViewById(R.id.img_btn_close).performClick();
        assertTrue(page.isFinishing());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void aPictureOfTheAllPicturesPageOpensTheViewer() throws Exception {
        // what the play page's "more" on its scene pictures hands on
        ArrayList<FilmWorkerPicInfo> pictures = new ArrayList<FilmWorkerPicInfo>();
        for (int i = 1; i <= 3; i++) {
            FilmWorkerPicInfo picture = new FilmWorkerPicInfo();
            picture.setRaw(BusiRunner.server().url() + "/files/img/scene" + i + ".png");
            picture.setThumb(picture.getRaw());
            pictures.add(picture);
        }
        ActivityAllPictures page = (ActivityAllPictures) Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ActivityAllPictures")
                .putParcelableArrayListExtra("parinfo", pictures));
        Screens.waitFor(page, "");
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv);
        Screens.touch(grid.getChildAt(2));
        DialogFragment viewer = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PictureBrowseDialogFragment");
        assertTrue(viewer != null && viewer.getDialog().isShowing());
        assertEquals("3/3", ((TextView) viewer.getDialog().findViewById(R.id.lblPicBrowseIndex)).getText().toString());
    }
}
