package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.login;
import static com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The special columns list opens a column, which shows its works; related columns are those holding a work. */
@RunWith(RobolectricTestRunner.class)
public class SpecilColumnListActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aColumnFromTheListShowsItsWorks() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity"));
        assertTrue(Screens.waitFor(list, "Director's corner"));
        assertEquals("[专栏]", Screens.texts(list.findViewById(R.id.activiy_title)).toString());
        Screens.tap(list, "Director's corner");
        Intent intent = Screens.started();
        assertEquals(11, intent.getIntExtra("id", 0));
        Activity column = Screens.open(intent);
        assertTrue(Screens.waitFor(column, "Directors on their craft."));
    }

    @Test
    public void relatedColumnsAreTheOnesHoldingTheWork() throws Exception {
        BusiRunner.server();
        Activity list = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity")
                .putExtra("type", 3).putExtra("id", "1002"));
        assertTrue(Screens.waitFor(list, "Mystery month"));
        assertFalse(Screens.texts(list.getWindow().getDecorView()).contains("Director's corner"));
    }

    /** A short video liked in a column shows as liked when the column opens again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLikedVideoInAColumnShowsLiked() throws Exception {
        BusiRunner.server();
        login("13800000004", "dave-pass");
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity").putExtra("id", 11);
        Activity column = Screens.open(intent);
        assertTrue(Screens.waitFor(column, "Directors on their craft."));
        videoLike(column).performClick();
        assertTrue(Screens.toasted("已点赞"));
        Activity again = Screens.open(intent);
        assertTrue(Screens.waitFor(again, "Directors on their craft."));
        final CheckBox like = videoLike(again);
        assertTrue(until(like::isChecked));
    }

    private static CheckBox videoLike(Activity column) {
        ViewGroup models = (ViewGroup) column.findViewById(R.id.layout);
        for (int i = 0; i < models.getChildCount(); i++) {
            if (models.getChildAt(i) instanceof ModelShortVideo) {
                return ((ModelShortVideo) models.getChildAt(i)).getModelCommentAndLike().getLikeCntCb();
            }
        }
        throw new AssertionError("the column shows no short video");
    }
}
