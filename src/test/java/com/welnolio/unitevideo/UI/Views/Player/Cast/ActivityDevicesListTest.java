package com.welnolio.unitevideo.UI.Views.Player.Cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cast screen (J16) as a user reaches it: it opens, the refresh button searches the LAN and
 * the renderer found there (the DLNA library's stand-in) is listed by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDevicesListTest {
    @Test
    public void refreshListsTheRendererFoundOnTheLan() {
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList");
        ActivityDevicesList screen = Robolectric.buildActivity(ActivityDevicesList.class, intent).setup().get();

        screen.findViewById(R.id.create).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_devices);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.device_name);
        assertEquals("Living Room TV", name.getText().toString());
    }
}
