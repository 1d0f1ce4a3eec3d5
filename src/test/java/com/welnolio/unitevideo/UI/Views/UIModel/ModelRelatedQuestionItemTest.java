/*
 * Fills a related-question row with a question and then passes null, and checks that the title and
 * both counts from the first call are still shown.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The related-question row shows a question from the server with its answer and follower counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRelatedQuestionItemTest {

    @Test
    public void showsQuestionAndCountsAndKeepsThemForANullItem() {
        ModelRelatedQuestionItem row = new ModelRelatedQuestionItem(RuntimeEnvironment.getApplication());
        CuriousnessInfo info = new CuriousnessInfo();
        info.title = "结局是什么意思？";
        info.answerCount = 12;
        // 25000 followers is expected to read as 2.5万, while 12 answers stays a plain number; each
        // follows a fixed label.
        info.followCount = 25000;

        row.setCuriousnessInfo(info);
        // A null item must not throw, and it must leave the texts from the previous call in place.
        row.setCuriousnessInfo(null);

        assertEquals("结局是什么意思？", ((TextView) row.findViewById(R.id.ymrqi_title_tv)).getText().toString());
        assertEquals("回答 12", ((TextView) row.findViewById(R.id.ymrqi_answer_cnt_tv)).getText().toString());
        assertEquals("关注问题 2.5万", ((TextView) row.findViewById(R.id.ymrqi_ask_cnt_tv)).getText().toString());
    }
}
