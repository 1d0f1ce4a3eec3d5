/*
 * Renders mixed resource records through one Model_U002 list item view, choosing the fields by
 * resource type: articles, film cards or published videos. Each record's payload is cast to the
 * class that matches its type. Its fields are then copied into the item view: cover, title,
 * formatted time, author nickname, play button and a film-count area.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ModelML001Adapter extends BaseRecyclerViewAdapter<BaseData> {

    public ModelML001Adapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BaseData data) {
        if(holder != null && data != null && data instanceof ResourceRecord) {
            ResourceRecord info = (ResourceRecord) data;
            ML001ViewHolder viewHolder = (ML001ViewHolder)holder;
            // A resType of -1 counts as unset, so the plain type is used instead; for example,
            // resType -1 with type 4 is bound as a film card.
            int type = (info.getResType() != -1 ? info.getResType() : info.getType());
            // Types other than 1, 4 and 5 match no branch and set nothing, so a reused item view
            // keeps the previous record's content.
            if(type == 1) {

                // For type 1 the payload must be an ArticleInfo with non-null userInfo; otherwise
                // the cast or the nickName read throws.
                ArticleInfo articleInfo = (ArticleInfo)info.getResInfo();
                viewHolder.listItemView.setPlayBtnVisible(false);
                viewHolder.listItemView.loadImage(articleInfo.cover);
                viewHolder.listItemView.setTitle(articleInfo.title);
                // formatDateSmart receives a full date pattern and a short month-day pattern;
                // which one applies is decided inside DataTranslateUtil.
                viewHolder.listItemView.setCreateTime(DataTranslateUtil.formatDateSmart(articleInfo.publish_time, "yyyy-MM-dd", "MM-dd"));
                viewHolder.listItemView.setUserName(articleInfo.userInfo.nickName);
                viewHolder.listItemView.setFilmCardFilmNumAreaVisible(false);

            } else if(type == 4) {

                RecommendFilmList filmCard = (RecommendFilmList)info.getResInfo();
                viewHolder.listItemView.setPlayBtnVisible(false);
                viewHolder.listItemView.loadImage(filmCard.coverUrl);
                viewHolder.listItemView.setTitle(filmCard.title);
                viewHolder.listItemView.setCreateTime(DataTranslateUtil.formatDateSmart(filmCard.createTime, "yyyy-MM-dd", "MM-dd"));
                viewHolder.listItemView.setUserName(filmCard.userInfo.nickName);
                // Film cards are the only type that shows the film-count area and fills it with
                // filmNum.
                viewHolder.listItemView.setFilmCardFilmNumAreaVisible(true);
                viewHolder.listItemView.setFilmNum(filmCard.filmNum);

            } else if(type == 5) {

                PublishBundle userVideoInfo = (PublishBundle)info.getResInfo();
                // Published videos are the only type that shows the play button; the other two
                // types hide it.
                viewHolder.listItemView.setPlayBtnVisible(true);
                viewHolder.listItemView.loadImage(userVideoInfo.coverUrl);
                viewHolder.listItemView.setTitle(userVideoInfo.title);
                viewHolder.listItemView.setCreateTime(DataTranslateUtil.formatDateSmart(userVideoInfo.updateTime, "yyyy-MM-dd", "MM-dd"));
                viewHolder.listItemView.setUserName(userVideoInfo.author.nickName);
                viewHolder.listItemView.setFilmCardFilmNumAreaVisible(false);
            }

        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The item view is created in code with no layout, and only one view type exists.
        Model_U002 model = new Model_U002(context);
        return new ML001ViewHolder(model);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ML001ViewHolder extends BaseViewHolder {
        Model_U002 listItemView;
        public ML001ViewHolder(View itemView) {
            super(itemView);
            listItemView = (Model_U002)itemView;
            bindClickListener(listItemView);
        }
    }
}
