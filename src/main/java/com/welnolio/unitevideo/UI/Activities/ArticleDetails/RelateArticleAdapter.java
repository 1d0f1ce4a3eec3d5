/*
 * Binds each ArticleInfo of the related-article list to one Model_U003 card, which shows the
 * author name, cover, relative publish time and title.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U003;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelateArticleAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    public RelateArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ArticleInfo data) {
        // Skips binding when the data or the holder is missing, or when the holder was not made by
        // createItemViewHolder.
        if (data == null || holder == null || !(holder instanceof ArticleViewHolder)) {
            return;
        }
        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        // An article without userInfo shows an empty name, so a recycled card never keeps the
        // previous row's author.
        if (data.userInfo != null) {
            viewHolder.cardView.setUserName(data.userInfo.nickName);
        } else {
            viewHolder.cardView.setUserName("");
        }
        viewHolder.cardView.setIcon(data.cover);
        viewHolder.cardView.setPublish_time(DataTranslateUtil.formatRelativeTime(data.publish_time));
        viewHolder.cardView.setTitle(data.title);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_memedia_relate, null);
        return new ArticleViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // A single view type: every row uses ArticleViewHolder.
        return 0;
    }

    private class ArticleViewHolder extends BaseViewHolder {
        public Model_U003 cardView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // Finds the card once per holder, so binding needs no view lookups.
            cardView = (Model_U003) findView(R.id.mode_u003);
            bindClickListener(itemView);
        }
    }
}
