/*
 * Binds ReplyInfo rows to Model_U002 cards, reading each row's author object according to its
 * pageIndex. Value 1 treats author as an article, 4 as a recommended film list and 5 as a
 * published video bundle. Each case fills the cover, the title, a date formatted by
 * formatDateSmart and the user's nickname. Only the film-list case shows a film count, and any
 * other pageIndex leaves the card unchanged.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AdapterUserCreator extends BaseRecyclerViewAdapter<ReplyInfo> {
    public AdapterUserCreator(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ReplyInfo data) {
        if(holder == null || data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // pageIndex decides which runtime type author must have; a different type makes the cast
        // throw ClassCastException.
        if(data.pageIndex == 1) {
            ArticleInfo articleInfo = (ArticleInfo) data.author;
            UserInfo userInfo = data.user;

            viewHolder.card.setPlayBtnVisible(false);
            viewHolder.card.loadImage(articleInfo.cover);
            viewHolder.card.setTitle(articleInfo.title);
            // formatDateSmart receives two patterns, one with the year and one without; it picks
            // between them itself.
            viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(articleInfo.publish_time, "yyyy-MM-dd", "MM-dd"));
            viewHolder.card.setUserName(userInfo.nickName);
            viewHolder.card.setFilmCardFilmNumAreaVisible(false);
        } else if(data.pageIndex == 4) {
            RecommendFilmList filmCard = (RecommendFilmList) data.author;
            UserInfo userInfo = data.user;

            viewHolder.card.setPlayBtnVisible(false);
            viewHolder.card.loadImage(filmCard.coverUrl);
            viewHolder.card.setTitle(filmCard.title);

            viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(filmCard.createTime, "yyyy-MM-dd", "MM-dd"));
            viewHolder.card.setUserName(userInfo.nickName);
            // Only film lists show the film-count area, filled from filmNum.
            viewHolder.card.setFilmCardFilmNumAreaVisible(true);
            viewHolder.card.setFilmNum(filmCard.filmNum);
        } else if(data.pageIndex == 5) {
            PublishBundle userVideoInfo = (PublishBundle) data.author;
            UserInfo userInfo = data.user;

            // Only the video case shows the play button.
            viewHolder.card.setPlayBtnVisible(true);
            viewHolder.card.loadImage(userVideoInfo.coverUrl);
            viewHolder.card.setTitle(userVideoInfo.title);
            viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(userVideoInfo.updateTime, "yyyy-MM-dd", "MM-dd"));
            viewHolder.card.setUserName(userInfo.nickName);
            viewHolder.card.setFilmCardFilmNumAreaVisible(false);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Model_U002 card =  new Model_U002(context);
        return new ViewHolder(card);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder {
        Model_U002 card;
        public ViewHolder(View itemView) {
            super(itemView);
            this.card = (Model_U002) itemView;
            // The click listener is bound to the card, which is the item view itself.
            bindClickListener(card);
        }
    }

}
