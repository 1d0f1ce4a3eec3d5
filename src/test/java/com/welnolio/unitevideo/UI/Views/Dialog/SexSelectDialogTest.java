/*
 * Checks the sex chooser's listener wiring by clicking its views directly. The two choices and
 * cancel are recorded in click order, and the backdrop click adds nothing.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The sex chooser popup: each choice is reported as a number, cancel is reported, and a tap on
 * the backdrop only closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SexSelectDialogTest {

    @Test
    public void choicesAndCancelReachTheListenerButTheBackdropDoesNot() {
        // Built on the application context and never shown; only its content view is used.
        SexSelectDialog dialog = new SexSelectDialog(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        View content = dialog.getContentView();

        // A choice clicked before any listener is set reports nothing and does not throw.
        content.findViewById(R.id.radio_btn_select_man).performClick();
        assertEquals(0, heard.size());

        dialog.setListener(new SexSelectDialog.SelectListener() {
            @Override
            public void onSexSelected(int selected) {
                heard.add("sex " + selected);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        content.findViewById(R.id.radio_btn_select_man).performClick();
        content.findViewById(R.id.radio_btn_select_woman).performClick();
        content.findViewById(R.id.btn_cancle).performClick();
        content.findViewById(R.id.popup_window_select_sex).performClick();

        // The man button reports 1 and the woman button 0, and the backdrop click after cancel
        // left no entry.
        assertEquals("[sex 1, sex 0, cancel]", heard.toString());
    }
}
