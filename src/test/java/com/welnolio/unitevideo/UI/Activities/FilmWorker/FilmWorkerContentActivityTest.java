package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J15: a film worker's page, opened with the extras its callers pass, shows the worker's hometown
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmWorkerContentActivityTest {

    @Test
    public void profileShowsTheWorkersHometownFromTheServer() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("film_id", 3001).putExtra("film_worker_name", "Lin Mo");
        FilmWorkerContentActivity activity = Robolectric.buildActivity(FilmWorkerContentActivity.class, intent).setup().get();
        TextView hometown = (TextView) activity.findViewById(R.id.lbl_filmworker_hometown);
        long end = System.currentTimeMillis() + 10000;
        while (!hometown.getText().toString().endsWith("Hangzhou") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(hometown.getText().toString(), hometown.getText().toString().endsWith(" Hangzhou"));
    }
}
