package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J31: a user opens a film's comments and reads what the server holds for it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void filmCommentsFromTheServerAreListed() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("comment_type", 3).putExtra("res_id", "1001");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.ll_comment);
        List<String> shown = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !shown.contains("See it on a big screen.")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            shown.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof CommentInfo) {
                    shown.add(((CommentInfo) item).content);
                }
            }
        }
        assertTrue(shown.toString(), shown.contains("See it on a big screen."));
        assertTrue(shown.toString(), shown.contains("The lantern festival scene!"));
    }
}
