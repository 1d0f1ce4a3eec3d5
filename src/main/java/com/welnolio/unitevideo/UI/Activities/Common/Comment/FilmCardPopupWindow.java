/*
 * A full-screen popup with share, report, edit, delete and cancel actions for a comment on a film
 * card. bind stores the author id and comment id, and updateButtons uses them: the logged-in
 * author sees edit and delete, and everyone else sees report. Share is never hidden. Each action
 * passes the stored commentId to FilmCardActionListener.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BasePopupWindow;

public class FilmCardPopupWindow extends BasePopupWindow {

    private RelativeLayout  rootLayout;
    private RadioButton     shareButton, reportButton, editButton, deleteButton;
    private Button          cancelButton;
    private int commentId;
    private String userId;

    private FilmCardActionListener  actionListener;

    public FilmCardPopupWindow(Context context) {
        // The content fills the screen, so the root layout's click handler serves as the
        // tap-outside area.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_filmcard_detail, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    /**
     * Must be called after initViews, because updateButtons changes button visibility.
     */
    public void bind(String uid,int id) {
        this.commentId = id;
        this.userId=uid;
        updateButtons();
    }
    public void updateButtons(){
        // If the login plugin is missing or no one is logged in, isMe stays false and the
        // report-only set is shown.
        LoginService mLoginMgr = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        boolean isMe = false;
        if (mLoginMgr!=null && mLoginMgr.isLogin()) {
            LoginInfo mLoginInfo = mLoginMgr.getLoginInfo();
            // A null userId from bind never equals the login id, so the user is treated as not the
            // author.
            if (mLoginInfo!=null&&mLoginInfo.userId.equals(userId)){
                isMe=true;
            }
        }
        if (isMe){
            reportButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            reportButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void setActionListener(FilmCardActionListener mListener) {
        this.actionListener = mListener;
    }



    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findView(R.id.popup_window_filmcard_detail);
        reportButton = (RadioButton) findView(R.id.rbtn_report);
        shareButton = (RadioButton) findView(R.id.rbtn_share);
        editButton = (RadioButton) findView(R.id.rbtn_edit);
        deleteButton = (RadioButton) findView(R.id.rbtn_delete);
        cancelButton = (Button) findView(R.id.btn_cancle);
    }

    @Override
    public void bindListeners() {
        FilmCardClickListener mViewClick = new FilmCardClickListener();
        rootLayout.setOnClickListener(mViewClick);
        cancelButton.setOnClickListener(mViewClick);
        reportButton.setOnClickListener(mViewClick);
        editButton.setOnClickListener(mViewClick);
        deleteButton.setOnClickListener(mViewClick);
        shareButton.setOnClickListener(mViewClick);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }



    public interface FilmCardActionListener{
        void onShare();
        void onReport(int commentId);
        void onDelete(int commentId);
        void onEdit(int commentId);
    }
    private class FilmCardClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Share calls the listener before dismissing, while report, edit and delete
                // dismiss first.
                case R.id.rbtn_share:
                    if (actionListener!=null){
                        actionListener.onShare();
                        dismiss();
                    }

                    break;
                // 关闭按钮
                case R.id.btn_cancle:
                    // Cancel dismisses only when a listener is set; a tap on the blank area always
                    // dismisses.
                    if (actionListener!=null){
                        dismiss();
                    }
                    break;
                // 举报评论
                case R.id.rbtn_report:{
                    if (actionListener!=null){
                        dismiss();
                        actionListener.onReport(commentId);
                    }

                }
                break;
                // 编辑评论
                case R.id.rbtn_edit:{
                    if (actionListener!=null){
                        dismiss();
                        actionListener.onEdit(commentId);
                    }

                }
                break;
                // 删除用户自己的评论
                case R.id.rbtn_delete:{
                    if (actionListener!=null){
                        dismiss();
                        actionListener.onDelete(commentId);
                    }

                }
                break;
                // 点击空白区域
                case R.id.popup_window_filmcard_detail:
                    dismiss();
                    break;
            }
        }
    }
}
