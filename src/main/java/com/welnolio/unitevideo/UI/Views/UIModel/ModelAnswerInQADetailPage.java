/*
 * Answer block for the question detail page, made of a user header, the answer text and a
 * comment/like bar. initView inflates the layout into this view, and getViews looks up the parts
 * and hides the bar's user info at once. fillData copies a ShortCommentDetail into those parts,
 * and the getters expose the inner blocks so callers can wire them further.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;

public class ModelAnswerInQADetailPage extends BaseModel{

	// member views
	public TextView contentText;
	private ModelCommentAndLike_X002 commentLike;
	private ModelUserItem_H004 userItem;
	
	public ModelAnswerInQADetailPage(Context context) {
		super(context);
	}
	
	public ModelAnswerInQADetailPage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ModelAnswerInQADetailPage(Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void getViews() {
		userItem = (ModelUserItem_H004) findViewById(R.id.ymaiqp_user_item);
		commentLike = (ModelCommentAndLike_X002) findViewById(R.id.ymaiqp_comment_like);
		// Hidden once during setup; fillData sets no user info on this bar, and the header block
		// shows the user instead.
		commentLike.setUserInfoVisible(false);
		contentText = (TextView) findViewById(R.id.ymaiqp_text);
	}
	
	@Override
	protected View initView(Context context) {

		View.inflate(context, R.layout.yf_model_answer_in_qa_page, this);
		
		getViews();
		
		return this;
	}

	@Override
	protected void initEvent() {

	}
	
	@Override
	public void fillData(Object dataObj) {
		super.fillData(dataObj);
		// Null or any other type leaves every view untouched. For a match, the header's time is
		// shown relative to createTime and its active-text label is cleared to an empty string.
		if(dataObj != null && dataObj instanceof ShortCommentDetail){
			ShortCommentDetail shortCommentDetailInfo = (ShortCommentDetail)dataObj;
			setContent(shortCommentDetailInfo.content);
			commentLike.setCommentCnt(shortCommentDetailInfo.commentCount);
			commentLike.setLikeCnt(shortCommentDetailInfo.likeCount);
			userItem.setData(shortCommentDetailInfo.userInfo);
			userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetailInfo.createTime));
			userItem.setUserActiveText("");
		}
	}
	
	/**
	 * 设置回答的文字内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		contentText.setText(content);
	}
	
	/**
	 * 获取内部的点赞，赞查看评论组件对象
	 * 
	 * @return
	 */
	public ModelCommentAndLike_X002 getModelCommentAndLike() {
		return commentLike;
	}
	
	/**
	 * 获取内部的用户信息组件对象
	 * 
	 * @return
	 */
	public ModelUserItem_H004 getModelUserItem() {
		return userItem;
	}
}
