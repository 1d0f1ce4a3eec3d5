/*
 * A full-screen dialog with one text field: OK sends the entered text to ComplaintCallback and
 * closes the dialog, and cancel just closes it. setupContent loads the layout and finds the field,
 * and setupListeners wires the two buttons.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.FullScreenDialog;

public class ComplaintDialog extends FullScreenDialog {
    private ComplaintCallback callback;
    private EditText complaintInput;

    public ComplaintDialog(Context context) {
        super(context);


    }

    @Override
    protected void setupContent() {

        setContentView(R.layout.yf_dialog_article_details_complaint);
        complaintInput = (EditText)findViewById(R.id.edit_complaint_comment);
        complaintInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the enter key so the input stays on one line
                if (event == null) {
                    // A null event comes from an editor action, such as the IME's action button,
                    // rather than a key. Returning false leaves it to default handling.
                    return false;
                }
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void setupListeners() {
        // Each button gets its own ComplaintClickListener instance, which tells the buttons apart
        // by view id.
        findViewById(R.id.btn_cancle).setOnClickListener(new ComplaintClickListener());
        findViewById(R.id.btn_ok).setOnClickListener(new ComplaintClickListener());
    }

    public void setCallback(ComplaintCallback callback) {
        this.callback = callback;
    }

    private class ComplaintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    dismiss();
                    break;
                case R.id.btn_ok:
                    // Sent untrimmed and possibly empty. callback has no null check, so
                    // setCallback must be called before OK is pressed.
                    String htmlUrl = complaintInput.getText().toString();
                    callback.onComplaintSubmit(htmlUrl);
                    // Closes after the callback returns, so the dialog is still showing while the
                    // callback runs.
                    dismiss();
                    break;
            }
        }
    }

    public interface ComplaintCallback {
        void onComplaintSubmit(String htmlUrl);
    }
}
