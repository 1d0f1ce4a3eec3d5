/*
 * Lets the user edit a motto passed in the user_motto extra and returns it in the user_motto_r
 * extra with RESULT_OK. The close button and the back key both save the trimmed text and finish.
 * The confirm button starts hidden and disabled, and when used it returns the text as typed. A
 * text watcher enables confirm only while the text differs from the original.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

public class RegistEditMotto extends BaseCustomToolBarActivity {
    private EditText mottoInput;

    private String originalMotto;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_regist_edit_motto, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCloseClicked() {
        saveMotto();
    }

    @Override
    protected void initView() {
        super.initView();

        setConfirmButtonVisible(false);
        confirmButton.setEnabled(false);
        originalMotto = getIntent().getStringExtra("user_motto");
        mottoInput = (EditText) findView(R.id.edit_motto);
        // Shows at most the first 36 characters: a 40-character motto is cut to its first 36, and
        // a shorter one is shown whole.
        String str = originalMotto.length() > 36 ? originalMotto.substring(0, 36) : originalMotto;
        mottoInput.setText(str);
        mottoInput.setSelection(str.length());

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Consumes Enter key events so the motto stays on one line; every other action returns
        // false and keeps its default handling.
        mottoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 屏蔽回车换行
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });

        mottoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comparison is against the full original, not the truncated text shown, so
                // after a 40-character motto was cut, even an edit that restores the shown 36
                // characters enables confirm.
                if (originalMotto != null) {
                    if(originalMotto.equals(mottoInput.getText().toString())) {
                        confirmButton.setEnabled(false);
                    }else {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Back saves and finishes; returning false leaves every key, back included, to the default
     * handling as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveMotto();
        }
        return false;
    }

    /**
     * Trims leading and trailing whitespace before returning, so "  hi " comes back as "hi".
     */
    private void saveMotto() {
        String motto = mottoInput.getText().toString();
        motto = motto.trim();
        Intent intent = new Intent();
        intent.putExtra("user_motto_r", motto);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        Intent intent = new Intent();
        intent.putExtra("user_motto_r", mottoInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

}
