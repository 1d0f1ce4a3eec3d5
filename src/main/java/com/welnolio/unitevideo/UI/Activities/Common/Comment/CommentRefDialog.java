/*
 * A centered dialog showing the comment that a given comment quotes, with its author and text,
 * plus close and reply actions. Reply passes the outer comment, not the quoted one, to
 * CommentRefCallBack and then dismisses. setCommentInfo writes into views found in initViews, so
 * it must be called after them.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.LayoutDialog;

public class CommentRefDialog extends LayoutDialog{

	private TextView closeView,replyView,authorView,contentView;

	private CommentInfo commentInfo ;

	private CommentRefCallBack callBack;


	public CommentRefDialog(Context context) {
		super(context, R.layout.yf_dialogfragment_comment_ref_ex, R.style.Dialog_CommentRefDialg);
	}

	@Override
	public void initViews() {
		closeView=(TextView)findView(R.id.tv_close);
		replyView=(TextView)findView(R.id.tv_reply);
		authorView = (TextView)findView(R.id.author);
		contentView=(TextView)findView(R.id.tv_content);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void bindListeners() {
		CommentRefClickListener mViewClick= new CommentRefClickListener();
		closeView.setOnClickListener(mViewClick);
		replyView.setOnClickListener(mViewClick);
	}

	/**
	 * If the comment or its refComment is null, the record is still stored but the views keep
	 * their previous text.
	 */
	public void setCommentInfo(CommentInfo mComment){
		this.commentInfo =mComment ;
		if (commentInfo!=null && commentInfo.refComment!=null){
			contentView.setText(mComment.refComment.content);
			authorView.setText(commentInfo.refComment.user.nickName);
		}
	}

	public void setCallBack(CommentRefCallBack callBack) {
		this.callBack = callBack;
	}

	public interface CommentRefCallBack{
		public void onReply(CommentInfo comment);
	}
	public class CommentRefClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_close:{
					dismiss();
				}
				break;
				case R.id.tv_reply:{
					// Reply dismisses the dialog even when no callback is set.
					if(callBack!=null){
						callBack.onReply(commentInfo);
					}
					dismiss();
				}
				break;
			}
		}

	}
}
