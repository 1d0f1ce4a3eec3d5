/*
 * A DialogFragment showing the comment quoted by a given comment, with close and reply actions.
 * The comment and listener must be set before the view is created, because onCreateView reads them
 * once to fill the text. Close dismisses the dialog, while reply only notifies the listener and
 * leaves the dialog open.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.R;

public class CommentRefDialogFragment extends DialogFragment{
    private CommentInfo comment;
    private CommentReplyListener replyListener;
    public void setCommentInfo(CommentInfo commentInfo) {
        this.comment = commentInfo;
    }

    public void setReplyListener(CommentReplyListener commentRefCallBack) {
        this.replyListener = commentRefCallBack;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dialog dialog= getDialog();
        // This must run before DialogFragment sets the content view on the dialog, which happens
        // after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the close action or a back press can end the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();

        if(window!=null)
        {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Inflated without a parent, so the layout params on the layout's root are not applied.
        View rootview = inflater.inflate(R.layout.yf_dialogfragment_comment_ref,null);

        TextView tv_content = (TextView)rootview.findViewById(R.id.tv_content);
        TextView author = (TextView)rootview.findViewById(R.id.author);

        // Without a comment or a quoted comment, both labels keep their layout defaults.
        if (comment!=null&&comment.refComment!=null){
            tv_content.setText(comment.refComment.content);
            author.setText(comment.refComment.user.nickName);
        }

        TextView tv_close = (TextView)rootview.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(clickListener);
        TextView tv_reply = (TextView)rootview.findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(clickListener);

        return rootview;
    }
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_close:{
                    dismiss();
                }
                break;
                case R.id.tv_reply:{
                    // Reply does not dismiss; the listener decides whether to close the dialog.
                    if (replyListener!=null){
                        replyListener.onReply(comment);
                    }
                }
                break;
            }
        }

    };
    public interface CommentReplyListener{
        void onReply(CommentInfo comment);
    }
    /**
     * Skipping show when the fragment is already added prevents adding the same fragment twice
     * under the "dialog" tag.
     */
    public void showDialog(FragmentManager manager){
        if (!isAdded()){

            show(manager,"dialog");
        }
    }
}
