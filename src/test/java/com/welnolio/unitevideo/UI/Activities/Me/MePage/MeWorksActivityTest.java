package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Alice opens "my works" (Me's action), deletes a film list of hers through its "more" menu, then sees her video under its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MeWorksActivityTest {

    /** Taps the "more" button of the list row that shows the title, and returns the menu it opens. */
    private static Dialog openMenu(Activity activity, String title) {
        View row = Screens.find(activity.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ymicl_user_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myFilmListIsDeletedFromItsMenuAndMyVideoIsShown() throws Exception {
        CollectActivityTest.login("13800000001", "alice-pass");
        // a film list of her own to delete (busi 811 publishes it: 1312/1313)
        JSONObject list = new JSONObject().put("name", "Old favourites").put("desc", "To go.").put("surface", "").put("film_list_id", -1)
                .put("status", 1).put("films", new JSONArray().put(new JSONObject().put("film_id", 1001).put("film_recommend", "")));
        BusiRunner.run(811, list, 1, 1312, 1313);
        final Activity activity = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorksActivity"));
        assertTrue(Screens.waitFor(activity, "Old favourites"));
        final Dialog menu = openMenu(activity, "Old favourites");
        assertTrue(menu.isShowing());
        // delete is enabled once the server says she may delete it
        assertTrue(CommentActivityTest.until(() -> menu.findViewById(R.id.btn_del).isEnabled()));
        menu.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Screens.toasted(activity.getString(R.string.yf_film_card_del_ok)));
        // the tab reloads without it
        assertTrue(CommentActivityTest.until(() -> Screens.waitFor(activity, "Rainy weekend")
                && !Screens.texts(activity.getWindow().getDecorView()).contains("Old favourites")));
        Screens.tap(activity, activity.getString(R.string.yf_outlook_wemedia));
        assertTrue(Screens.waitFor(activity, "Lantern scene recut"));
        // her video's menu offers delete alone: no edit, no report
        final Dialog videoMenu = openMenu(activity, "Lantern scene recut");
        assertTrue(CommentActivityTest.until(() -> videoMenu.findViewById(R.id.btn_del).isEnabled() && videoMenu.findViewById(R.id.rg_btn).isShown()));
        assertEquals(Arrays.asList(activity.getString(R.string.yf_common_del), activity.getString(R.string.yf_common_cancle)),
                Screens.texts(videoMenu.getWindow().getDecorView()));
    }
}
