/*
 * Binds article rows in a list: each row is a ModelArticle view wrapped in an ArticleViewHolder
 * and filled from an ArticleInfo. The row then gets comment and like counts read from the
 * LocalStore plugin under key 1 and the article id. Whether the row shows as liked comes from a
 * map keyed by article id, which callers replace through setLikedResources, so that map should be
 * set before rows are bound or refreshed. Views are re-bound as the list scrolls, so every bind
 * resets the like checkbox.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleAdapter extends BaseListViewAdapter<ArticleInfo> {
    /**
     * Article id to liked flag; an id with no entry reads as null and the row is shown as not
     * liked.
     */
    private Map<String, Boolean> likeStates = new HashMap<String, Boolean>();
    protected LocalStore resStateManager;
    private Context adapterContext;

    public ArticleAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, ArticleInfo data, int position) {
        if (null != data && null != holder) {
            if (holder instanceof ArticleViewHolder) {
                ArticleInfo item = data;
                ArticleViewHolder articleHodler = (ArticleViewHolder) holder;
                articleHodler.article.fillData(item);
                int commentCnt = resStateManager.getIndex(1, data.id);
                int likeCnt = resStateManager.getInt(1, data.id);
                articleHodler.article.getModelCommentAndLike().setCommentCnt(commentCnt);
                articleHodler.article.getModelCommentAndLike().setLikeCnt(likeCnt);
                ModelCommentAndLike_X002 modelCommentAndLike = articleHodler.article.getModelCommentAndLike();
                // The liked flag comes from likeStates, but the fallback count passed below is the
                // item's own likeCount, not the stored likeCnt read above.
                Boolean liked = likeStates.get(item.id);
                updateLikeState(modelCommentAndLike.likeCheckBox, liked, item.likeCount);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        ArticleViewHolder articlerHodler;
        ModelArticle modelArticle = new ModelArticle(adapterContext);
        articlerHodler = new ArticleViewHolder(modelArticle);
        return articlerHodler;
    }

    @Override
    public void setData(List<ArticleInfo> data) {
        super.setData(data);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ArticleViewHolder extends BaseListViewAdapter.ListViewHolder {
        public ModelArticle article;

        /**
         * Runs once per created view: hides the user and related-film parts and registers the like
         * checkbox, avatar, content area and comment count with bindClickListener, so binding
         * never repeats this.
         */
        public ArticleViewHolder(View itemView) {
            super(itemView);
            article = (ModelArticle) itemView;
            article.getModelUserItem().setVisibility(View.GONE);
            article.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(article.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(article.getModelCommentAndLike().avatarView);
            bindClickListener(article.contentContainer);
            bindClickListener(article.getModelCommentAndLike().getmCommentCntTv());
        }
    }

    public void setLikedResources(Map<String, Boolean> resourcesLikedData) {
        this.likeStates = resourcesLikedData;
    }

    /**
     * Checked rows whose likeCount is 0 or less get the text "1", so a liked row never shows zero;
     * e.g. liked with likeCount 0 shows checked and "1", liked with 5 keeps its text. Unliked rows
     * are only unchecked, and either way the box is re-enabled.
     */
    private void updateLikeState(CheckBox likeCntCb, Boolean liked, int likeCnt) {
        if (null != liked && liked) {
            likeCntCb.setChecked(true);
            if (likeCnt <= 0) {
                likeCntCb.setText("1");
            }
        } else {
            likeCntCb.setChecked(false);
        }
        likeCntCb.setEnabled(true);
    }
}
