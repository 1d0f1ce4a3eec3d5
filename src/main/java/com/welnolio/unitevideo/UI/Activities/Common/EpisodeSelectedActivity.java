/*
 * Shows an episode picker for one film. initData reads the film id, the video type and a list of
 * PublishFileEx from the launching intent, and turns each file into a SerialsItem. initView then
 * hands those items to the SerialsSelector, so initData has to fill serialsItems before initView
 * runs. Tapping an episode builds a detail URI with the chosen vid, passes it to the Router and
 * closes this screen.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelector;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSelectedActivity extends BaseCustomToolBarActivity {

    private int filmId;
    private int videoType;
    private SerialsSelector serialsSelector;
    private List<SerialsItem> serialsItems = new ArrayList<>();
    private List<PublishFileEx> publishFiles;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_episode_selected, null);
    }

    @Override
    protected void initData() {
        // Missing extras default to -1 and are put into the detail URI unchanged.
        filmId = getIntent().getIntExtra("episode_selected_fid", -1);
        publishFiles = getIntent().getParcelableArrayListExtra("episode_selected_vid");
        videoType = getIntent().getIntExtra("episode_selected_type", -1);
        if (null != publishFiles) {
            addSerialsItems(publishFiles);
        }
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        super.initView();
        serialsSelector = (SerialsSelector) findViewById(R.id.ss_select);
        serialsSelector.setMultiItemClickCallBack(new SerialsSelector.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, SerialsItem item) {
                // The episode number is used as a 1-based position in publishFiles, so episode 3
                // reads publishFiles.get(2). This only picks the right file when the idx values
                // run 1, 2, 3 in list order.
                Uri uri = Uri.parse("naifei://film/detail"
                        + "?filmid=" + filmId + "&vid=" + publishFiles.get(item.getEpisodeNumber() - 1).vid
                        + "&videotype=" + videoType + "&immediately=1");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                // The VIEW intent goes through the Router's interception rather than straight to
                // startActivity. finish then takes the picker off the back stack, so Back does not
                // return to it.
                Router.getInstance().startIntercepted(EpisodeSelectedActivity.this, intent);
                finish();
            }
        });
        serialsSelector.setData(serialsItems);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onConfirmClicked() {

    }

    /**
     * Appends one SerialsItem per file, in list order, copying idx, local_index and type onto it.
     */
    private void addSerialsItems(List<PublishFileEx> fileList) {
        for (PublishFileEx file : fileList) {
            SerialsItem serialsItem = new SerialsItem();
            serialsItem.setEpisodeNumber(file.idx);
            serialsItem.setLocalIndex(file.local_index);
            serialsItem.setEpisodeType(file.type);
            serialsItems.add(serialsItem);
        }
    }
}
