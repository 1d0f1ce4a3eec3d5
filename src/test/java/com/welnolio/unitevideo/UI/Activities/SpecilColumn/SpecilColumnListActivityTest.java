package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: the special columns list opens a column, which shows its works; related columns are those holding a work. */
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
}
