/*
 * Test screen that inflates yf_test_activity1 and points its question view and related-topic view
 * at film id "-1". Both loads start as soon as the view is built. initData and initListener do
 * nothing, and releaseResources tears the two views down.
 */
package com.welnolio.unitevideo.UI.Utils;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQA;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelRelatedTopic;

public class TestActivity1 extends BaseActivity {
    private ModelRelatedTopic relatedTopicView ;
    private ModelQA qaView ;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_test_activity1);
        qaView = (ModelQA)findViewById(R.id.model_qa);

        relatedTopicView = (ModelRelatedTopic)findViewById(R.id.model_related_topic);

        String id = "-1";
        // Each view gets the id set before its load call receives the same id.
        qaView.setFilmId(id);
        relatedTopicView.setFilmId(id);
        qaView.loadCuriousness(id);
        relatedTopicView.requestTopics(id);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void releaseResources() {
        // Each view is torn down with its own call. Both views were found in initView, so this
        // assumes initView ran.
        qaView.release();
        relatedTopicView.destroy();
    }
}
