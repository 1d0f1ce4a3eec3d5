/*
 * Binds feed ResourceItems, each wrapping a BaseData payload and a numeric resource type, to one
 * of six item views. getItemType turns the resource type into a view-type code,
 * createItemViewHolder builds the matching model view and holder, and bindItemViewHolder fills a
 * holder only when its class and the payload class agree. Like flags and like and comment counts
 * come from the LocalStore plugin looked up once per adapter, while the film row's saved state
 * comes from a map the caller supplies.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelActive;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelCommentsFilminfo;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmCard;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortComment;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeaturedContentsAdapter extends BaseRecyclerViewAdapter<ResourceItem> {
    /**
     * Saved flags keyed by film fid as a string and replaced wholesale by setResourcesSavedData; a
     * missing key reads as not saved.
     */
    private Map<String , Boolean> savedStates = new HashMap<>();
    private Map<String , Boolean> likedStates = new HashMap<>();
    /**
     * View-type codes chosen by getItemType; none of them is 0, so unmapped resource types reach
     * the default holder.
     */
    private static  final int TYPE_ARTICLE = 0X0A;
    private static  final int TYPE_SHORT_VIDEO =0X0B ;
    private static  final int TYPE_FILM_CARD = 0X0C;
    private static  final int TYPE_SPECIAL = 0X0D;
    private static  final int TYPE_SHORT_COMMENT = 0X0E;
    private static  final int TYPE_ACTIVE = 0X05;
    private static final String TAG = "FeaturedContentsAdapter";

    /**
     * Looked up from the application's plugin registry by the name "ResStateMgr" when the adapter
     * is constructed. The article, film card, short comment and short video branches read it with
     * the same resource type number that getItemType maps.
     */
    protected LocalStore resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

    public FeaturedContentsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ResourceItem data) {
        // data must not be null, since its payload is read before any check.
        BaseData dataInfo = data.getBaseData();
        Boolean tempBoolean;

        // Each branch needs both the holder class and the payload class to match; on a mismatch,
        // or for a DefaultViewHolder, nothing is bound.
        if(holder instanceof ArticleViewHolder && dataInfo instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) data.getBaseData();
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            articleViewHolder.articleView.fillData(articleInfo);
            ModelCommentAndLike_X002 modelCommentAndLike = articleViewHolder.articleView.getModelCommentAndLike();
            // hasKey with type 1 and the article id gives the like flag, and the getInt result
            // feeds setLikeCnt while getIndex feeds setCommentCnt. Both run after bindLikeCount
            // has set the checkbox from the article's own likeCount.
            tempBoolean = resStateMgr.hasKey(1,articleInfo.id);
            bindLikeCount(modelCommentAndLike.likeCheckBox,tempBoolean,articleInfo.likeCount);
            int likeCnt  = resStateMgr.getInt(1,articleInfo.id);
            int commentCnt = resStateMgr.getIndex(1,articleInfo.id);
            modelCommentAndLike.setLikeCnt(likeCnt);
            modelCommentAndLike.setCommentCnt(commentCnt);

        } else if (holder instanceof FilmCardViewHolder && dataInfo instanceof RecommendFilmList) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) data.getBaseData();
            FilmCardViewHolder filmCardViewHolder = (FilmCardViewHolder) holder;
            filmCardViewHolder.filmCardView.fillData(filmCardInfo);
            ModelCommentAndLike_X002 modelCommentAndLike = filmCardViewHolder.filmCardView.getModelCommentAndLike();
            // The film card id is numeric, so it is turned into its decimal string; String.valueOf
            // here and the "" + concatenation below give the same key for hasKey, getInt and
            // getIndex.
            tempBoolean = resStateMgr.hasKey(4,String.valueOf(filmCardInfo.id));
            bindLikeCount(modelCommentAndLike.likeCheckBox,tempBoolean,filmCardInfo.likeCount);
            int likeCnt  = resStateMgr.getInt(4,""+filmCardInfo.id);
            int commentCnt = resStateMgr.getIndex(4,""+filmCardInfo.id);
            modelCommentAndLike.setLikeCnt(likeCnt);
            modelCommentAndLike.setCommentCnt(commentCnt);

        } else if (holder instanceof ShortCommentViewHolder && dataInfo instanceof ShortCommentDetail) {
            ShortCommentDetail shortCommentInfo = (ShortCommentDetail) data.getBaseData();
            ShortCommentViewHolder shortCommentViewHolder = (ShortCommentViewHolder) holder;
            shortCommentViewHolder.shortCommentView.bindShortComment(shortCommentInfo);
            ModelCommentAndLike_X002 modelCommentAndLike = shortCommentViewHolder.shortCommentView.getModelCommentAndLike();
            // Short comments use resource type 11 for every store lookup, matching their type
            // number in getItemType.
            tempBoolean = resStateMgr.hasKey(11,shortCommentInfo.id);
            bindLikeCount(modelCommentAndLike.likeCheckBox,tempBoolean,shortCommentInfo.likeCount);
            int likeCnt  = resStateMgr.getInt(11,shortCommentInfo.id);
            int commentCnt = resStateMgr.getIndex(11,shortCommentInfo.id);
            modelCommentAndLike.setLikeCnt(likeCnt);
            modelCommentAndLike.setCommentCnt(commentCnt);

        }else if(holder instanceof ShortVideoViewHolder && dataInfo instanceof PublishBundle) {
            PublishBundle userVideoInfo = (PublishBundle) data.getBaseData();
            ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
            shortVideoViewHolder.shortVideoView.fillData(userVideoInfo);
            ModelCommentAndLike_X002 modelCommentAndLike = shortVideoViewHolder.shortVideoView.getModelCommentAndLike();
            // Short videos are keyed under type 5, and their like count is taken from likeCount.
            tempBoolean = resStateMgr.hasKey(5,userVideoInfo.id);
            bindLikeCount(modelCommentAndLike.likeCheckBox,tempBoolean,userVideoInfo.likeCount);
            int likeCnt  = resStateMgr.getInt(5,userVideoInfo.id);
            int commentCnt = resStateMgr.getIndex(5,userVideoInfo.id);
            modelCommentAndLike.setLikeCnt(likeCnt);
            modelCommentAndLike.setCommentCnt(commentCnt);

        }else if(holder instanceof ActiveViewHolder && dataInfo instanceof AdsInfo) {
            AdsInfo adsListInfo =(AdsInfo) data.getBaseData();
            ActiveViewHolder activeViewHolder = (ActiveViewHolder) holder;
            // Active rows carry an AdsInfo and show only its image; no like or count state is read
            // for them.
            activeViewHolder.activeView.showBigImage(adsListInfo.getImageUrl());
        }else if(holder instanceof FilmViewHolder && dataInfo instanceof FilmBundle) {
            // A featured film with its guests' comments; its saved state comes from savedStates, keyed by fid.
            FilmBundle filmBundle = (FilmBundle) dataInfo;
            // The guests are copied into a new ArrayList of BaseData before being passed to
            // fillFilmInfo.
            ModelCommentsFilminfo filmView = ((FilmViewHolder) holder).filmView;
            filmView.fillFilmInfo(filmBundle.filmInfo, new ArrayList<BaseData>(filmBundle.guests));
            // Map.get returns null for an unknown fid, and the null check keeps unboxing from
            // failing, so such films show unchecked.
            tempBoolean = savedStates.get(String.valueOf(filmBundle.filmInfo.fid));
            filmView.getmRelatedFilmItem().getSaveCb().setChecked(tempBoolean != null && tempBoolean);
        }
    }


    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type must produce a holder. Unlisted types, including 0, go to the default
        // branch.
        BaseViewHolder holder;
        switch (viewType){
            case TYPE_ARTICLE:
                ModelArticle modelArticle = new ModelArticle(context);
                holder = new ArticleViewHolder(modelArticle);
                break;
            case TYPE_FILM_CARD:
                ModelFilmCard modelFilmCard = new ModelFilmCard(context);
                FilmCardViewHolder filmCardViewHolder = new FilmCardViewHolder(modelFilmCard);
                holder = filmCardViewHolder;
                break;
            case TYPE_SHORT_COMMENT:
                ModelShortComment modelShortComment = new ModelShortComment(context);
                ShortCommentViewHolder shortCommentViewHolder = new ShortCommentViewHolder(modelShortComment);
                holder = shortCommentViewHolder;
                break;
            case TYPE_SHORT_VIDEO:
                ModelShortVideo modelShortVideo = new ModelShortVideo(context);
                ShortVideoViewHolder shortVideoViewHolder = new ShortVideoViewHolder(modelShortVideo);
                holder = shortVideoViewHolder;
                break;
            case TYPE_SPECIAL:
                holder = new FilmViewHolder(new ModelCommentsFilminfo(context));
                break;
            case TYPE_ACTIVE:
                ModelActive modelActive = new ModelActive(context);
                ActiveViewHolder activeViewHolder = new ActiveViewHolder(modelActive);
                holder = activeViewHolder;
                break;
            default:
                // The unknown viewType is logged under the adapter's tag before an empty
                // yf_item_none row is inflated against parent.
                UiLogger.error(TAG,"onCreateViewHolder  不识别的type   viewType:"+viewType);
                View v = LayoutInflater.from(context).inflate(R.layout.yf_item_none, parent, false);
                holder = new DefaultViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        int type = 0;
        // With a header view, adapter positions run one ahead of data, so position 3 reads data
        // index 2.
        if(headerView!=null){
            position--;
        }
        // Positions at or past the end of data keep type 0 and get the default holder.
        if(position<data.size()){
            UiLogger.debug("21","position:"+position+"type:"+data.get(position).getType());
            // Resource type numbers map as 1 article, 3 film, 4 film card, 5 short video, 11
            // short comment and 18 active. Any other number stays 0.
            switch (data.get(position).getType()){
                case 1:
                    type = TYPE_ARTICLE;
                    break;
                case 3:
                    type = TYPE_SPECIAL;
                    break;
                case 4:
                    type = TYPE_FILM_CARD;
                    break;
                case 5:
                    type = TYPE_SHORT_VIDEO;
                    break;
                case 11:
                    type = TYPE_SHORT_COMMENT;
                    break;
                case 18:
                    type = TYPE_ACTIVE;
                    break;
            }
        }
        return type;
    }



    /**
     * Hides the user and related-film sections and passes the like checkbox, avatar, content
     * container and comment count to bindClickListener.
     */
    private class ArticleViewHolder extends BaseViewHolder {
        public ModelArticle articleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            articleView = (ModelArticle) itemView;
            articleView.getModelUserItem().setVisibility(View.GONE);
            articleView.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(articleView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(articleView.getModelCommentAndLike().avatarView);
            bindClickListener(articleView.contentContainer);
            bindClickListener(articleView.getModelCommentAndLike().getmCommentCntTv());
        }
    }

    /**
     * Same setup as the article holder: the user and related-film sections are hidden, with the
     * like checkbox, avatar, content container and comment count as click targets.
     */
    private class ShortVideoViewHolder extends BaseViewHolder {
        public ModelShortVideo shortVideoView;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            shortVideoView = (ModelShortVideo) itemView;
            shortVideoView.getModelUserItem().setVisibility(View.GONE);
            shortVideoView.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(shortVideoView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(shortVideoView.getModelCommentAndLike().avatarView);
            bindClickListener(shortVideoView.contentContainer);
            bindClickListener(shortVideoView.getModelCommentAndLike().getmCommentCntTv());
        }
    }

    /**
     * Unlike the other holders, the film card hides only the user section and takes clicks on its
     * image item instead of a content container.
     */
    private class FilmCardViewHolder extends BaseViewHolder {
        public ModelFilmCard filmCardView;

        public FilmCardViewHolder(View itemView) {
            super(itemView);
            filmCardView = (ModelFilmCard) itemView;
            filmCardView.getModelUserItem().setVisibility(View.GONE);
            bindClickListener(filmCardView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(filmCardView.getModelCommentAndLike().avatarView);
            bindClickListener(filmCardView.imageItem);
            bindClickListener(filmCardView.getModelCommentAndLike().getmCommentCntTv());
        }
    }

    /**
     * Registers the like checkbox, avatar and comment count as click targets, but no content
     * container.
     */
    private class ShortCommentViewHolder extends BaseViewHolder {
        public ModelShortComment shortCommentView;

        public ShortCommentViewHolder(View itemView) {
            super(itemView);
            shortCommentView = (ModelShortComment) itemView;
            shortCommentView.getModelUserItem().setVisibility(View.GONE);
            shortCommentView.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(shortCommentView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(shortCommentView.getModelCommentAndLike().avatarView);
            bindClickListener(shortCommentView.getModelCommentAndLike().getmCommentCntTv());
        }
    }

    /**
     * The big image is the only click target for active rows.
     */
    private class ActiveViewHolder extends BaseViewHolder {
        public ModelActive activeView;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            activeView = (ModelActive) itemView;
            bindClickListener(activeView.bigImage);
        }
    }

    /**
     * The film holder registers no click targets.
     */
    private class FilmViewHolder extends BaseViewHolder {
        public ModelCommentsFilminfo filmView;

        public FilmViewHolder(View itemView) {
            super(itemView);
            filmView = (ModelCommentsFilminfo) itemView;
        }
    }

    /**
     * Placeholder holder for view types createItemViewHolder does not recognise;
     * bindItemViewHolder has no branch for it.
     */
    private class DefaultViewHolder extends BaseViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show on the next
     * bind; no notify call is made here.
     */
    public void setResourcesSavedData(Map<String , Boolean> resourcesSavedData){
        this.savedStates = resourcesSavedData;
    }

    public void setResourcesLikedData(Map<String ,Boolean> resourcesLikedData){
        this.likedStates = resourcesLikedData;
    }

    /**
     * Shows the formatted count, then sets the check from like, with null treated as not liked. A
     * liked item with a count of 0 or less shows "1" and is checked instead of showing zero, while
     * a liked item with 12 keeps the formatted text. The checkbox is enabled in every case.
     */
    private void bindLikeCount(CheckBox likeCntCb, Boolean like, int likeCount) {
        likeCntCb.setText(DataTranslateUtil.formatCount(likeCount));
        if (like != null && like) {
            likeCntCb.setChecked(true);
            if (likeCount <= 0) {
                likeCntCb.setText("1");
            }
        } else {
            likeCntCb.setChecked(false);
        }
        likeCntCb.setEnabled(true);
    }


}
