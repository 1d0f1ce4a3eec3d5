/*
 * Collects a web address in a full-screen dialog and hands it to a registered callback.
 * setupContent inflates the layout and finds the input field, and setupListeners, which reads that
 * field, wires the cancel and confirm buttons and a text watcher that enables confirm only while
 * the field holds text. Confirming passes the typed text to the callback and then closes the
 * dialog, while cancelling just closes it.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.FullScreenDialog;

/**
 * 第三方编辑url输入dialog
 * 
 * **/
public class ArticleHtmlDialog extends FullScreenDialog {
    
    /**
     * Assigned in setupContent, and read by both setupListeners and the click handler, so those
     * need setupContent to have run first.
     */
    private EditText urlInput;

    /**链接回调*/
    public interface UrlCallback {
        void onUrlConfirmed(String url);
    }

    private UrlCallback callback;	
	
	/**
	 * Package-private, so only classes in this package can create the dialog.
	 */
	ArticleHtmlDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.yf_dialog_article_third_html);
        urlInput = (EditText)findViewById(R.id.edit_copy_third_http);
    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.btn_cancle).setOnClickListener(new DialogClickListener());
        findViewById(R.id.btn_ok).setOnClickListener(new DialogClickListener());
        
        urlInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s, and any non-empty text, even a single
                // space, enables confirm.
                String content = urlInput.getText().toString();
                if(!content.isEmpty()){
                    findViewById(R.id.btn_ok).setEnabled(true);
                }else{
                    findViewById(R.id.btn_ok).setEnabled(false);
                }
            }
        });
    }

    private class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    //关闭
                    ArticleHtmlDialog.this.dismiss();
                    break;
                case R.id.btn_ok:
                    //确定
                    String htmlUrl = urlInput.getText().toString();
                    callback.onUrlConfirmed(htmlUrl);
                    ArticleHtmlDialog.this.dismiss();
                    break;
            }
        }

    }

    public void setCallback(UrlCallback callback) {
        this.callback = callback;
    }
    
}
