/*
 * Full-screen picture viewer hosting a PictureBrowseDialogFragment. initData reads the start page,
 * the URL array and the total from the intent. initView then reuses a fragment already attached to
 * R.id.fragments or creates a new one, gives it the pictures, and adds it only when it is not
 * already added. initView relies on initData having run first.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;

public class PictureBrowseActivity extends BaseActivity {

    private int pageIndex;
    private String[] pictureUrls;
    private int pictureTotal;

    private PictureBrowseDialogFragment pictureDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_picture_browse);

        FragmentManager manager = getSupportFragmentManager();
        pictureDialog = (PictureBrowseDialogFragment) manager.findFragmentById(R.id.fragments);
        if (pictureDialog == null) {
            pictureDialog = new PictureBrowseDialogFragment();
        }
        // Pictures are set on a reused fragment as well as a new one, so a recreated fragment gets
        // this intent's values.
        pictureDialog.setPictures(pageIndex, pictureUrls, pictureTotal);
        if (!pictureDialog.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragments, pictureDialog);
            transaction.commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Missing extras give page 0 and total 0, and a missing URL array stays null.
        pageIndex = getIntent().getIntExtra("pic_browse_page",0);
        pictureUrls = getIntent().getStringArrayExtra("pic_browse_urls");
        pictureTotal = getIntent().getIntExtra("pic_browse_totals",0);
    }

    @Override
    protected void releaseResources() {

    }
}
