/*
 * Answer block in a question list. It combines a user header, the answer text, an optional
 * related-film title, a W011 block and a comment/like bar. initView inflates the layout, and
 * getViews resolves every part before any data arrives. setData fills these parts from a
 * ShortCommentDetail; only type 15 entries touch the related-film row and the W011 block, so for
 * other types those keep what an earlier bind left.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;

public class ModelAnswerOfQuestion extends BaseModel{
	
	public LinearLayout relatedFilmContainer;

	// member views
	public TextView answerText;
	public ModelCommentAndLike_X002 commentLike;
	private ModelRelatedFilmItem_U011 relatedFilmItem;
	private ModelUserItem_H004 userItem;
	public ShowTitleAndNumTextView relatedFilmTitle;
	public Model_W011 w011View;
	
	public ModelAnswerOfQuestion(Context context) {
		super(context);
	}
	
	public ModelAnswerOfQuestion(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ModelAnswerOfQuestion(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void getViews() {
		userItem = (ModelUserItem_H004) findViewById(R.id.ymaoq_user_item);
		commentLike = (ModelCommentAndLike_X002) findViewById(R.id.ymaoq_comment_like);
		relatedFilmItem = (ModelRelatedFilmItem_U011) findViewById(R.id.ymaoq_relate_film);
		w011View = (Model_W011) findViewById(R.id.ymaoq_w011);
		answerText = (TextView) findViewById(R.id.ymaoq_answer);
		relatedFilmTitle = (ShowTitleAndNumTextView) findViewById(R.id.ymaoq_related_film_tv);
		relatedFilmContainer = (LinearLayout)findViewById(R.id.ymaoq_related_film_tv_container);
	}
	
	@Override
	protected View initView(Context context) {

		View.inflate(context, R.layout.yf_model_answer_of_question, this);
		
		getViews();
		
		return this;
	}

	@Override
	protected void initEvent() {

	}
	
	public void setData(BaseData datas) {
		if(datas != null && datas instanceof ShortCommentDetail){
			// Becomes true only when the first related film is a FilmInfo; otherwise the
			// related-film row is hidden below.
			boolean haveFilmInfo = false;
			ShortCommentDetail shortCommentDetail =  (ShortCommentDetail) datas;
			answerText.setText(shortCommentDetail.content);
			// Type 15 entries carry a CuriousnessInfo in extra. If extra holds anything else, W011
			// is cleared and the related-film row is hidden.
			if(shortCommentDetail.type == 15){
				// 关于相关影片的处理
				if(shortCommentDetail.extra instanceof CuriousnessInfo){
					CuriousnessInfo curiousnessInfo = (CuriousnessInfo)shortCommentDetail.extra;
					w011View.setCuriousnessInfo(curiousnessInfo);

					// Only the first related film is read, and an empty list leaves the row
					// hidden.
					if(curiousnessInfo.relatedFilms.size() > 0){
						BaseData detailInfo = curiousnessInfo.relatedFilms.get(0);
						if(detailInfo instanceof FilmInfo){
							haveFilmInfo = true;
							relatedFilmContainer.setVisibility(View.VISIBLE);
							FilmInfo filminfo = (FilmInfo)detailInfo;
							// The title is built from the film-from label, an opening 《 and the
							// film name; the closing 》 and the count 2 go to setTitleWithNum as
							// separate arguments.
							relatedFilmTitle.setTitleWithNum(mContext.getString(R.string.str_film_form) + "《" + filminfo.name, "》", 2);
						}

					}
					if(!haveFilmInfo){
						relatedFilmContainer.setVisibility(View.GONE);
					}
				}else{
					w011View.setCuriousnessInfo(null);
					relatedFilmContainer.setVisibility(View.GONE);
				}
			}
			
			// Unlike the detail-page block, this bar also gets the user info, and the header's
			// active text is always set to 回答问题.
			commentLike.setCommentCnt(shortCommentDetail.commentCount);
			commentLike.setLikeCnt(shortCommentDetail.likeCount);
			commentLike.setUserInfo(shortCommentDetail.userInfo);
			
			userItem.setData(shortCommentDetail.userInfo);
			userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetail.createTime));
			userItem.setUserActiveText("回答问题");
		}
	}
	
	/**
	 * 设置回答的文字内容
	 * 
	 * @param answer
	 */
	public void setAnswerText(String answer) {
		answerText.setText(answer);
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
	 * 获取内部的相关影片组件对象
	 * 
	 * @return
	 */
	public ModelRelatedFilmItem_U011 getRelatedFilmItem() {
		// Looked up in getViews but never filled by setData; callers reach it only through this
		// getter.
		return relatedFilmItem;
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
