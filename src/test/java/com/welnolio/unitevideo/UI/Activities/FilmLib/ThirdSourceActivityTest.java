package com.welnolio.unitevideo.UI.Activities.FilmLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: a film's third-party sources, from its details on the server; reporting a bad source. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSourceActivityTest {

    static Activity sources(int fid) throws Exception {
        BusiRunner.server();
        FilmInfo film = (FilmInfo) BusiRunner.run(72, new JSONObject().put("film_id", 1003).put("refresh_state", 0), 1, 164, 165).get(0).params.obj;
        film.third_Files.get(0).setFilmId(fid);
        return Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity").putExtra("film", film.third_Files.get(0)));
    }

    static void report(Activity activity) {
        activity.findViewById(R.id.text_btn_ok).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_feedbak_url).performClick();
    }

    @Test
    public void theSourcesAreListedAndABadOneIsReported() throws Exception {
        Activity activity = sources(1003);
        assertTrue(Screens.waitFor(activity, "优酷"));
        assertTrue(Screens.waitFor(activity, "哔哩哔哩"));
        report(activity);
        assertTrue(Screens.toasted("反馈成功"));
    }

    @Test
    public void aReportTheServerRefusesShowsItsError() throws Exception {
        Activity activity = sources(9999);
        report(activity);
        assertTrue(Screens.toasted("请求未被处理"));
    }
}
