/*
 * Shows a list of ArticleInfo items in ModelArticle rows and keeps each row's like and comment
 * counts in step with a local store through event notifications. createItemViewHolder builds a
 * row, keeps its holder in a list and registers it for events 3000, 3001 and 3002 on the event
 * manager. bind stores the article, fills the view, reads like state from the store and sets a
 * status text and color from article.status. clearHolders unregisters every holder and empties the
 * list, so the owner must call it when it tears down or the holders stay registered.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public  class ArticleAdapter extends BaseListViewAdapter<ArticleInfo> {
    /**
     * Context passed in by the caller, used to build each ModelArticle row.
     */
    private Context appContext;
    protected LocalStore resStateMgr;
    private EventApi eventMgr;
    /**
     * Every holder ever created, in creation order; nothing removes entries except clearHolders.
     */
    private List<ArticleHolder> holders;
    public ArticleAdapter(Context context) {
        super(context);
        appContext = context;
        // Both plugins are looked up by name once here; registerEvents tolerates a null eventMgr,
        // but refreshLikeState uses resStateMgr with no check.
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        holders = new ArrayList<>();
    }

    public void clearHolders() {
        for (ArticleHolder holder : holders) {
            holder.unregisterEvents(eventMgr);
        }
        holders.clear();
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, ArticleInfo data, int position) {
        // Null data or a null holder skips binding, and holders of any other type are left
        // untouched.
        if (data != null && holder != null) {
            if (holder instanceof ArticleHolder) {
                ArticleHolder articleHolder = (ArticleHolder) holder;
                articleHolder.bind(data);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        ModelArticle modelArticle = new ModelArticle(appContext);
        ArticleHolder holder = new ArticleHolder(modelArticle);
        // Registration happens when the holder is created, not on bind, so a recycled row keeps
        // listening and simply answers for whatever article it last bound.
        holders.add(holder);
        holder.registerEvents(eventMgr);
        return holder;
    }

    @Override
    public void setData(List<ArticleInfo> datas) {
        super.setData(datas);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ArticleHolder extends ListViewHolder implements EventListener {
        public ModelArticle modelArticle;
        private ArticleInfo article;

        /**
         * itemView must be a ModelArticle, or the cast throws ClassCastException; the constructor
         * then hides the user, film and like-user parts and shows the more button and the
         * time/state row.
         */
        public ArticleHolder(View itemView) {
            super(itemView);
            modelArticle = (ModelArticle) itemView;
            //隐藏个人信息
            modelArticle.getModelUserItem().setVisibility(View.GONE);
            //隐藏影片信息
            modelArticle.getRelatedFilmItem().setVisibility(View.GONE);
            //隐藏点赞个人信息
            modelArticle.getModelCommentAndLike().setUserInfoVisible(false);
            //竖点显示
            modelArticle.getModelCommentAndLike().setUserMoreVisible(true);
            modelArticle.setmModelH014Visible(true);
            // Clicks on these five subviews (like box, avatar, content, comment count, more
            // button) go through the base holder's bindClickListener.
            bindClickListener(modelArticle.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(modelArticle.getModelCommentAndLike().avatarView);
            bindClickListener(modelArticle.contentContainer);
            bindClickListener(modelArticle.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(modelArticle.getModelCommentAndLike().getUserMoreView());
        }

        @android.support.annotation.CallSuper
        public void bind(ArticleInfo data) {
            article = data;
            modelArticle.fillData(article);
            // Like count and checked state come from the local store keyed by article.id, not from
            // the ArticleInfo fields.
            refreshLikeState(article.id);
            Model_H014 modelH014 = modelArticle.getModelH014();
            modelH014.setTvTime(DataTranslateUtil.formatDate(article.publish_time));
            String text;
            // colorTextApp4 stays only for status -1 and 2; 0 and the default branch switch to
            // colorTextApp2. Example: status 1 falls to default, giving the success text in
            // colorTextApp2 with likes and comments shown.
            int color = R.color.colorTextApp4;
            boolean isShowLikeAndComment = true;
            switch (article.status) {
                case -1://审核未过
                    text = "审核未通过";
                    break;
                case 0://审核中
                    text = "审核中";
                    color = R.color.colorTextApp2;
                    break;
                case 2:
                    text = "该作品因违规被删除";
                    // Only status 2 hides the like and comment area.
                    isShowLikeAndComment = false;
                    break;
                default:
                    text = "发布成功";
                    color = R.color.colorTextApp2;
                    break;
            }
            ModelCommentAndLike_X002 modelCommentAndLike_x002 = modelArticle.getModelCommentAndLike();
            modelCommentAndLike_x002.setCommentAndLikeVisble(isShowLikeAndComment);
            modelH014.setStateTextAndColor(text, color);
        }

        public void registerEvents(EventApi eventMgr) {
            if (eventMgr != null) {
                eventMgr.registerEvent(3001, this);
                eventMgr.registerEvent(3002, this);
                eventMgr.registerEvent(3000, this);
            }
        }

        public void unregisterEvents(EventApi eventMgr) {
            if (eventMgr != null) {
                eventMgr.unregisterEvent(3001, this);
                eventMgr.unregisterEvent(3002, this);
                eventMgr.unregisterEvent(3000, this);
            }
        }

        protected void refreshLikeState(String resID)  {
            ModelCommentAndLike_X002 modelCommentAndLike_x002 = modelArticle.getModelCommentAndLike();
            // Presence of the key counts as liked; if liked while the stored count is 0 or below,
            // 1 is shown, so a checked box never sits next to a count of 0. getIndex supplies the
            // comment count.
            Boolean hasLike = resStateMgr.hasKey(1, resID);
            int likeCnt = resStateMgr.getInt(1, resID);
            if (likeCnt <= 0 && hasLike) {//if hasLike likeCnt = 1
                likeCnt = 1;
            }
            int cmmCnt = resStateMgr.getIndex(1, resID);
            modelCommentAndLike_x002.likeCheckBox.setChecked(hasLike);
            // Enabled on every refresh, so a box disabled while a like request is pending becomes
            // usable again once state is reloaded.
            modelCommentAndLike_x002.likeCheckBox.setEnabled(true);
            modelCommentAndLike_x002.setLikeCnt(likeCnt);
            modelCommentAndLike_x002.setCommentCnt(cmmCnt);
        }

        @Override
        public void EventNotify(int eventID, EventParams eventParams) {
            // 3000 refreshes any holder that has an article; 3001 refreshes only the holder whose
            // article.did equals BusiData.pos, e.g. pos 42 updates just the row with did 42; 3002
            // passes the checks but triggers nothing.
            if (eventID == 3000) {
                if (article != null) {
                    refreshLikeState(article.id);
                }
            } else {
                if (eventParams.obj instanceof BusiDataCache.BusiData) {
                    BusiDataCache.BusiData busiData = (BusiDataCache.BusiData) eventParams.obj;
                    if (article != null && busiData.pos == article.did) {
                        if (eventID == 3001) {
                            refreshLikeState(article.id);
                        }
                    }
                }
            }
        }
    }
}
