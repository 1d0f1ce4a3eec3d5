/*
 * Binds liked items of different kinds into one card view, Model_U002. Each item carries a type
 * code and a payload. bindItemViewHolder chooses the payload class from the code, then copies the
 * cover, title, formatted date and author name into the card. It also switches the play button and
 * the film-count area to suit each kind. Holders are built in code rather than inflated, so each
 * holder's item view is the card itself.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class MyLikeListAdapter extends BaseRecyclerViewAdapter<LikeItem> {
    public MyLikeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, LikeItem data) {
        if (holder != null && data != null) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            // Type 1 needs an ArticleInfo payload. These cards hide both the play button and the
            // film-count area.
            if (data.getType() == 1 && data.resInfo instanceof ArticleInfo) {
                ArticleInfo articleInfo = (ArticleInfo) data.resInfo;

                viewHolder.card.setPlayBtnVisible(false);
                viewHolder.card.loadImage(articleInfo.cover);
                viewHolder.card.setTitle(articleInfo.title);
                viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(articleInfo.publish_time, "yyyy-MM-dd", "MM-dd"));
                viewHolder.card.setUserName(articleInfo.userInfo.nickName);
                viewHolder.card.setFilmCardFilmNumAreaVisible(false);
            } else if (data.getType() == 4 && data.resInfo instanceof RecommendFilmList) {
                RecommendFilmList filmCard = (RecommendFilmList) data.resInfo;

                viewHolder.card.setPlayBtnVisible(false);
                viewHolder.card.loadImage(filmCard.coverUrl);
                viewHolder.card.setTitle(filmCard.title);
                viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(filmCard.createTime, "yyyy-MM-dd", "MM-dd"));
                viewHolder.card.setUserName(filmCard.userInfo.nickName);
                viewHolder.card.setFilmCardFilmNumAreaVisible(true);
                viewHolder.card.setFilmNum(filmCard.filmNum);
            } else if (data.getType() == 5 && data.resInfo instanceof PublishBundle) {
                PublishBundle userVideoInfo = (PublishBundle) data.resInfo;

                viewHolder.card.setPlayBtnVisible(true);
                viewHolder.card.loadImage(userVideoInfo.coverUrl);
                viewHolder.card.setTitle(userVideoInfo.title);
                viewHolder.card.setCreateTime(DataTranslateUtil.formatDateSmart(userVideoInfo.updateTime, "yyyy-MM-dd", "MM-dd"));
                viewHolder.card.setUserName(userVideoInfo.author.nickName);
                // Any other type, or a payload of a different class, sets nothing on the card.
                viewHolder.card.setFilmCardFilmNumAreaVisible(false);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The card is created directly with the adapter's context and becomes the holder's item
        // view. That is what lets CardViewHolder cast itemView to Model_U002.
        Model_U002 model_u002 = new Model_U002(context);
        CardViewHolder viewHolder = new CardViewHolder(model_u002);

        return viewHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class CardViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        Model_U002 card;

        public CardViewHolder(View itemView) {
            super(itemView);
            card = (Model_U002) itemView;
            // The click listener covers the whole card.
            bindClickListener(card);
        }
    }

}
