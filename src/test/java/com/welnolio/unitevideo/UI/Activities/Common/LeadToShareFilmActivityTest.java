package com.welnolio.unitevideo.UI.Activities.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.IntentKeys;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The film share page: with its film and nothing typed, 发布 is off and greyed until words are typed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LeadToShareFilmActivityTest {

    @Test
    public void publishWaitsForWords() throws Exception {
        BusiRunner.server();
        FilmInfo film = new FilmInfo();
        film.fid = 1001;
        film.name = "River of Lanterns";
        LeadToShareFilmActivity page = (LeadToShareFilmActivity) Screens.open(new Intent(IntentKeys.leadToShareFilmActivity).putExtra("data", film));
        assertTrue(Screens.waitFor(page, "River of Lanterns"));
        TextView publish = (TextView) page.findViewById(R.id.btn_publish);
        assertTrue(Screens.onScreen(publish));
        assertFalse(publish.isEnabled());
        assertEquals(page.getResources().getColor(R.color.colorTextApp2), publish.getCurrentTextColor());
        ((EditText) page.findViewById(R.id.et_quick_comment)).setText("Lovely.");
        assertTrue(publish.isEnabled());
    }
}
