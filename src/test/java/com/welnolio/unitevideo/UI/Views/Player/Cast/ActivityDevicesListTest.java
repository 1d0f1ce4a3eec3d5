package com.welnolio.unitevideo.UI.Views.Player.Cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.FilmDetailsActivity;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapper;
import com.welnolio.unitevideo.UI.Views.Player.widget.DetailsVideoViewWrapperTest;
import com.dravilix.base.utils.network.NetworkType;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The cast screen as a user reaches it: it opens, the refresh button searches the LAN and
 * the renderer found there (the DLNA library's stand-in) is listed by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDevicesListTest {
    /** Opens the list as the intent asks, searches the LAN and returns the list with the renderer's row. */
    private static RecyclerView devices(Intent intent) throws Exception {
        ActivityDevicesList screen = Robolectric.buildActivity(ActivityDevicesList.class, intent).setup().get();
        screen.findViewById(R.id.create).performClick();
        // the search runs on the cast manager's thread
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_devices);
        assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void refreshListsTheRendererFoundOnTheLan() throws Exception {
        RecyclerView list = devices(new Intent("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList"));
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.device_name);
        assertEquals("Living Room TV", name.getText().toString());
    }

    /** Casting from the film page: its full-screen cast button opens this list, and the renderer picked there plays the film. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFilmPagesCastButtonCastsTheFilmToThePickedRenderer() throws Exception {
        final ICast cast = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        BusiRunner.server();
        DetailsVideoViewWrapperTest.onNetwork(NetworkType.NETWORK_WIFI);
        ActivityController<FilmDetailsActivity> page = DetailsVideoViewWrapperTest.playingInFullScreen("naifei://film/detail?filmid=1001");
        try {
            View player = DetailsVideoViewWrapperTest.player((DetailsVideoViewWrapper) page.get().findViewById(R.id.video_wrapper)).getView();
            Screens.started();
            player.findViewById(R.id.btn_cast).findViewById(R.id.img_castscreen).performClick();
            Intent pick = Screens.started();
            assertEquals("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList", pick.getAction());
            RecyclerView list = devices(new Intent(pick));
            list.getChildAt(0).performClick();
            shadowOf(page.get()).receiveResult(pick, 100, null);

            assertTrue(DetailsVideoViewWrapperTest.waitFor(10000, () -> cast.getCurPlayInfo().url.endsWith("/media/v1001e1_720p.m3u8")));
            assertTrue(cast.getCurPlayInfo().url, cast.getCurPlayInfo().url.endsWith("/media/v1001e1_720p.m3u8"));
            assertEquals(View.VISIBLE, player.findViewById(R.id.cast_view).getVisibility());
        } finally {
            page.pause().stop().destroy();
        }
    }
}
