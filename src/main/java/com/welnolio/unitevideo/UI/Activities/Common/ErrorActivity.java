/*
 * Error screen whose only action is a manual upgrade check. initData gets the update provider
 * plugin and prepares its view, turning on both the no-upgrade tip and the upgrade prompt. Tapping
 * the update label calls startCheck, and releaseResources releases the view. The click handler and
 * releaseResources both use upgrader, so both depend on initData having run.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.Upgrade.UpdateProvider;
import com.welnolio.unitevideo.Upgrade.UpdateView;

public class ErrorActivity extends BaseCustomToolBarActivity implements View.OnClickListener {

    private UpdateProvider upgradeManager;
    private UpdateView upgrader;

    @Override
    protected View createCustomView() {
        return LinearLayout.inflate(this, R.layout.activity_error, null);
    }

    @Override
    protected void initData() {
        upgradeManager = (UpdateProvider) FilmtalentApplication.queryPlugin("UPGRADE_MGR");
        upgrader = upgradeManager.getUpdateView();
        upgrader.setShowNoUpgradeTip(true);
        upgrader.setShowPromptUpgrade(true);
        upgrader.init(this);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void releaseResources() {

        // Pairs with the init(this) call in initData.
        upgrader.release();
    }

    @Override
    protected void initView() {
        super.initView();

        findView(R.id.lbl_update).setOnClickListener(this);
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lbl_update:
                // Tapping the update label starts the version check.
                upgrader.startCheck();
                break;
            default:
                break;
        }
    }
}
