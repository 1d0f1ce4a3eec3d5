/*
 * Bottom-anchored comment dialog with one input and a publish button that keeps unsent text in
 * remainsWords across shows. The owner calls bindContext to build the main-thread handler, sets
 * the callbacks and hint, then calls showDialog with the reply target; onCreateDialog builds the
 * views and restores remainsWords. Publishing hides the keyboard, disables the button and passes
 * the trimmed text plus refId to SubmitCallback, and enablePublish turns the button back on. On
 * dismiss, LifetimeCallback receives the remaining text. A back key released while the keyboard is
 * up dismisses the dialog and hides the keyboard about 100 ms later.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.KeyboardUtils;
import com.dravilix.base.widget.KeyImeEditText;

public class CommentDialogFragment extends DialogFragment implements Handler.Callback, View.OnClickListener{

    private KeyImeEditText commentEdit;
    // 底部发表按钮
    private Button publishButton;
    // 保存输入框中未发表短评
    private String remainsWords;
    // 输入框提示文字
    private String hintText = "\u8bf7\u5199\u4e0b\u60a8\u7684\u8bc4\u8bba";
    // referid 
    private String refId = "";
    // 回复的评论人名称
    private String replyUserName = "";

    /**
     * Set only by bindContext; handleMessage uses it for the keyboard calls.
     */
    private Context context;

    private SubmitCallback submitCallback;
    private LifetimeCallback lifetimeCallback;

    // 子线程使用handler标识进行键盘显示隐藏
    private Handler handler;
    /**
     * Message codes checked in handleMessage; hideKeyboardDelayed sends msgHideKeyboard.
     */
    private int msgShowKeyboard = 1;
    private int msgHideKeyboard = 2;

    private boolean sendingInProgress = false;
    private int retryCount = 0;

    public void setLifetimeCallback(LifetimeCallback mLifetimeCallback){
        this.lifetimeCallback = mLifetimeCallback;
    }

    public String getRefId() {
        return refId;
    }

    public String getRemainsWords() {
        return remainsWords;
    }

    /**
     * Always stores the text. It pushes the text into the input only when the views exist and the
     * text is non-empty; otherwise onCreateDialog applies it.
     */
    public void setRemainsWords(String mRemainsWords) {
        this.remainsWords = mRemainsWords;
        if (commentEdit != null && !TextUtils.isEmpty(mRemainsWords)){
            commentEdit.setText(mRemainsWords);
        }
    }

    /**
     * Clears only the stored field; the input keeps whatever it currently shows.
     */
    public void clearRemainsWords(){
        this.remainsWords = "";
    }

    /**
     * Must run before hideKeyboardDelayed, because the handler built here on the context's main
     * looper receives the delayed hide message.
     */
    public void bindContext(Context mContext){
        this.context = mContext;
        this.handler = new Handler(context.getMainLooper(), this);
    }

    public void setSubmitCallback(SubmitCallback callback){
        this.submitCallback = callback;
    }

    @Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog = new Dialog(getActivity(), R.style.CommentDialogFragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yf_dialogfragment_window_article_comment);
        dialog.setCanceledOnTouchOutside(true);
        publishButton = (Button) dialog.findViewById(R.id.btn_publish_comment);
        publishButton.setOnClickListener(this);
        commentEdit = (KeyImeEditText)dialog.findViewById(R.id.et_comment_content);
        commentEdit.setHint(hintText);
        commentEdit.setKeyImeChangeListener(new KeyImeEditText.OnKeyPreImeListener() {
            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    hideKeyboardDelayed();
                }
            }
        });

        if (TextUtils.isEmpty(remainsWords)){
            // 无未发表过的短评内容
            publishButton.setEnabled(false);
        } else {
            //有未发表的短评内容
            commentEdit.setText(remainsWords);
            publishButton.setEnabled(true);
        }

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text on each edit, so spaces alone count as empty; for
                // example, "  ok " is kept as "ok" and enables publish.
                String content = commentEdit.getText().toString();
                content = content.trim();

                CommentDialogFragment.this.remainsWords = content;
                if (content.isEmpty()) {
                    publishButton.setEnabled(false);
                } else {
                    publishButton.setEnabled(true);
                }

            }
        });

        
        // The reply hint replaces hintText only when both refId and replyUserName are non-empty.
        if(!TextUtils.isEmpty(refId) && !TextUtils.isEmpty(replyUserName)){
        	commentEdit.setHint(String.format(getString(R.string.yf_common_comment_activtiy_hint_ref), replyUserName));
        }
        
        // Anchors the window at the bottom at full width, with a push-down animation.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Popup_Animation_PushDown); 

        
        return dialog;
        
        
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard as the dialog appears.
		commentEdit.requestFocus();

		// 或取Window
		Window window = getDialog().getWindow();
		if(window!=null){
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}
	

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports "" as content and the last trimmed text as remainsWords.
        super.onDismiss(dialog);
        // 如果未发表短评则返回未发表内容
        if (lifetimeCallback != null) {
            lifetimeCallback.onDismissed("", remainsWords);
        }
    }

    /**
     * executePendingTransactions flushes earlier queued adds so that isAdded is current. A
     * fragment that is already added, visible or removing returns without touching refId, so
     * repeated calls add it only once. commitAllowingStateLoss lets the add go ahead even after
     * the state has been saved.
     */
    public void showDialog(FragmentManager fragmentManager, String ref_id, String replyUserName) {
        // 判断activity生命周期
        fragmentManager.executePendingTransactions();
        if(isAdded() || isVisible() || isRemoving()){
            return;
        }
        this.refId = ref_id;
        this.replyUserName = replyUserName;

        fragmentManager.beginTransaction()
                .add(this, "dialog")
                .commitAllowingStateLoss();
	}

    /**
     * Returns unless the fragment is added and not hidden. It dismisses at once, then a worker
     * thread waits 100 ms and sends msgHideKeyboard, so the hide runs on the main looper.
     */
    public void hideKeyboardDelayed() {
        if (!isAdded() || isHidden()){
            return;
        }
        dismiss();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    Message msg = new Message();
                    msg.what = msgHideKeyboard;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_publish_comment:
        	KeyboardUtils.hideSoftKeyboard(commentEdit, getActivity());
        	String content = commentEdit.getText().toString();
            content = content.trim();

            // Without a SubmitCallback the click only hides the keyboard; with one, the button
            // stays disabled until enablePublish is called.
            if(submitCallback != null){
                if (publishButton!=null) publishButton.setEnabled(false);
                submitCallback.onSubmit(content, refId);
            }
            break;
        default:
        	break;
        }
		
	}

    public void enablePublish(){
        if (publishButton!=null) publishButton.setEnabled(true);
    }

    public void disablePublish(){
        if (publishButton!=null) publishButton.setEnabled(false);
    }

    /**
     * Returning false leaves the message marked as not handled by this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == msgShowKeyboard){
            KeyboardUtils.showSoftKeyboard(commentEdit, context);
        }else if (msg.what == msgHideKeyboard){
            KeyboardUtils.hideSoftKeyboard(commentEdit, context);
        }
        return false;
    }

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    public void setHintText(String hint) {
        this.hintText = hint;
    }

    public interface SubmitCallback{
        public void onSubmit(String content, String refId);
    }

    public interface LifetimeCallback{
        public void onDismissed(String content, String remainsWords);
    }
}
