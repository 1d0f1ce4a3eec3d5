/*
 * Full-screen dialog that shows an update's title and up to three description lines, then switches
 * into a progress view once the user confirms. The type set by setDialogType decides which buttons
 * show and whether the dialog can be dismissed. Button clicks are reported through Callback2,
 * which must be set before the user taps, and setProgress updates the bar and percentage label
 * while a download runs.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.upgrade.UpgradeInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.FullScreenDialog;

import java.util.ArrayList;

/**
 * 升级提示框
 *
 */

public class UpgradeDialog extends FullScreenDialog {

    private TextView titleView;
    private TextView describeView1;
    private TextView describeView2;
    private TextView describeView3;
    private TextView percentView;
    private LinearLayout describeLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;

    /**
     * Defaults to optional; only force and optional values change it, and it is what onCancel
     * reports.
     */
    private int dialogType = UpgradeInfo.TYPE_OPTIONAL;

    /**
     * Holds the three description views in display order so setDescribe can fill them by index.
     */
    private ArrayList<TextView> describeViews;

    private Callback2 callback;

    UpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.yf_dialog_upgrade);

        titleView = (TextView) findViewById(R.id.tv_upgrade_title);

        describeViews = new ArrayList<>();
        describeView1 = (TextView) findViewById(R.id.tv_describe_1);
        describeViews.add(describeView1);

        describeView2 = (TextView) findViewById(R.id.tv_describe_2);
        describeViews.add(describeView2);

        describeView3 = (TextView) findViewById(R.id.tv_describe_3);
        describeViews.add(describeView3);
        describeLayout = (LinearLayout) findViewById(R.id.ll_describe);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        progressLayout = (LinearLayout) findViewById(R.id.ll_download_progress);
        percentView = (TextView) findViewById(R.id.tv_process_percent);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Splits on newlines and fills at most three views: "a\nb\nc\nd" sets a, b, c and drops d,
     * while "a" sets only the first view and leaves the other two unchanged. A null description
     * changes nothing.
     */
    public void setDescribe(String describe) {
        if (describe != null) {
            String[] arrDescribe = describe.split("\n");
            int count = 3;
            if (arrDescribe.length <= 3) {
                count = arrDescribe.length;
            }
            for (int index = 0; index < count; index++) {
                describeViews.get(index).setText(arrDescribe[index]);
            }
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setDialogType(int dialogType) {
        // Forced dialogs hide cancel and block back-press and outside-touch dismissal; optional
        // ones allow all three. Other values leave the type and buttons as they were.
        if (dialogType == UpgradeInfo.TYPE_FORCE) {
            this.dialogType = UpgradeInfo.TYPE_FORCE;
            findViewById(R.id.btn_cancle).setVisibility(View.GONE);
            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else if (dialogType == UpgradeInfo.TYPE_OPTIONAL) {
            this.dialogType = UpgradeInfo.TYPE_OPTIONAL;
            findViewById(R.id.btn_cancle).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    public void setProgress(int per) {
        // For example 45 sets the bar to 45 and the label to "45%".
        progressBar.setProgress(per);
        percentView.setText(per + "%");
    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.btn_cancle).setOnClickListener(new ButtonListener());
        findViewById(R.id.btn_ok).setOnClickListener(new ButtonListener());
    }

    public interface Callback2 {
        void onConfirm();

        void onCancel(int dialogType);
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    // Dismisses before reporting the type, so the callback runs with the dialog
                    // already closed.
                    dismiss();
                    callback.onCancel(dialogType);
                    break;

                case R.id.btn_ok:
                    // After confirming, the dialog becomes a progress view: ok is hidden, cancel
                    // returns relabeled, and the description gives way to the progress area. With
                    // UpgradeController a forced dialog stays open in this state, and its cancel
                    // then reports TYPE_FORCE.
                    callback.onConfirm();
                    findViewById(R.id.btn_ok).setEnabled(false);
                    findViewById(R.id.btn_ok).setVisibility(View.GONE);
                    findViewById(R.id.btn_cancle).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_cancle).setEnabled(true);
                    ((Button) findViewById(R.id.btn_cancle)).setText(R.string.yf_common_cancle);

                    progressLayout.setVisibility(View.VISIBLE);
                    describeLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
