/*
 * A full-screen popup for writing a comment or a reply. showForComment remembers the reply target,
 * shows the popup and starts a short-lived background thread. After about 100 ms that thread posts
 * a message to a main-looper Handler, which opens the soft keyboard. dismissAndClear empties the
 * input, closes the popup and hides the keyboard the same way. handleMessage is where both delayed
 * keyboard actions run, on the main thread. Publishing hands the trimmed text and the reply target
 * to CommentCallback.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;
import com.dravilix.base.utils.KeyboardUtils;
import com.dravilix.base.widget.KeyImeEditText;

public class CommentPopup extends BasePopupWindow implements Handler.Callback, KeyImeEditText.OnKeyPreImeListener {
    private Context context;
    private Handler handler;
    /**
     * Message codes that tell handleMessage whether to show (1) or hide (2) the keyboard; they
     * must stay different.
     */
    private int showMsgWhat = 1;
    private int hideMsgWhat = 2;
    private CommentCallback callback;
    private LinearLayout commentContainer;
    private KeyImeEditText commentInput;
    /**
     * Reply target passed through to onSubmit: whatever the last showForComment call gave,
     * including null.
     */
    private String replyCid;

    public CommentPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.yf_popup_window_article_comment, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        // Bound to the context's main looper so that messages sent from the delay threads reach
        // handleMessage on the UI thread, where keyboard calls can run.
        handler = new Handler(context.getMainLooper(), this);
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, so the input stays above
        // it. showForComment sets it again after show.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initView() {
        commentContainer = (LinearLayout) findView(R.id.popup_window_article_details_comment);
        commentInput = (KeyImeEditText) findView(R.id.et_comment_content);

    }

    @Override
    public void initListener() {
        CommentClickListener mViewClick = new CommentClickListener();
        commentContainer.setOnClickListener(mViewClick);
        findView(R.id.btn_publish_comment).setOnClickListener(mViewClick);
        // This id is the same one found as commentContainer in initView, so a tap on that
        // container reaches the dismiss branch of CommentClickListener.
        findView(R.id.popup_window_article_details_comment).setOnClickListener(mViewClick);
        commentInput.setKeyImeChangeListener(this);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The publish button is enabled only while the trimmed text is non-empty, so
                // whitespace-only input cannot be sent. Before the first edit the button keeps its
                // layout state.
                String content = commentInput.getText().toString();
                if (content.trim().isEmpty()) {
                    findView(R.id.btn_publish_comment).setEnabled(false);
                } else {
                    findView(R.id.btn_publish_comment).setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }

    public void showForComment(View parent, String replyCid) {
        this.replyCid = replyCid;
        show(parent);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Show the keyboard shortly after the popup appears
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sent from the worker thread; the Handler moves the keyboard work onto the main
                // thread.
                Message msg = new Message();
                msg.what = showMsgWhat;
                handler.sendMessage(msg);
            }

        }).start();
    }

    public void dismissAndClear() {
        // Clearing the text first triggers afterTextChanged, which disables the publish button for
        // the next opening.
        commentInput.setText("");
        dismiss();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = hideMsgWhat;
                handler.sendMessage(msg);
            }

        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == showMsgWhat) {
            KeyboardUtils.showSoftKeyboard(commentInput, context);
        } else if (msg.what == hideMsgWhat) {
            KeyboardUtils.hideSoftKeyboard(commentInput, context);
        }
        // Returning true marks every message as handled, including unknown codes.
        return true;
    }

    public class CommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_publish_comment:
                    // Submitting hides the keyboard but leaves the popup open with its text.
                    // dismissAndClear is the method here that empties and closes it.
                    KeyboardUtils.hideSoftKeyboard(commentInput, context);
                    String content = commentInput.getText().toString();
                    content = content.trim();
                    if (callback != null) {
                        callback.onSubmit(content, replyCid);
                    }
                    break;
                case R.id.popup_window_article_details_comment:
                    KeyboardUtils.hideSoftKeyboard(commentInput, context);
                    dismiss();
                    break;
            }
        }
    }

    public interface CommentCallback {
        void onSubmit(String content, String replyCid);
    }

    @Override
    public void onKeyPreIme(int keyCode, KeyEvent event) {
        // The back key is caught before the IME consumes it, and on release it closes both the
        // keyboard and the popup in one press. The down event is ignored, so one press acts once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyboardUtils.hideSoftKeyboard(commentInput, context);
                dismiss();
            }
        }
    }
}
