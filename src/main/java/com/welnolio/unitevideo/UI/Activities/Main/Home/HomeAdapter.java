/*
 * Drives a home-feed list in which each LayoutResInfo item becomes a view type, a matching model
 * view and holder, and a bind of the item's resource and ref data. getItemType only yields the
 * codes that createItemViewHolder knows, or 0, which gets an empty view. Holders for known types
 * register with the event manager for ids 3000–3002 when they are built and are kept in holders,
 * so unregisterAllEvents can detach them all. When an event arrives, a holder re-reads like,
 * comment-count and saved-film state from the shared resource-state store for the item it
 * currently shows.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Home;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.Film.LayoutResInfo;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Views.UIModel.GroupModel.Common.ModelFilmCardForHomeAndUser;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelActive;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelCommentsFilminfo;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortComment;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Empty;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseRecyclerViewAdapter<LayoutResInfo> {
    /**
     * Looked up once per adapter from the application's plugin registry and handed to every
     * holder, so registration and unregistration use the same instance; if the lookup yields null,
     * registerEvents and unregisterEvents return early and no holder gets updates.
     */
    private EventApi eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
    /**
     * Read by every holder's updateStatus and updateSaveState, keyed by an int category plus a
     * resource id string; like and comment state uses the same numbers as the view types (1, 4, 5,
     * 11), while saved films use category 3 keyed by film id.
     */
    private LocalStore resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

    HomeAdapter(Context context) {
        super(context);

    }

    /**
     * Every holder built for a recognized view type is added here and none is removed one by one,
     * so the list grows with each holder the RecyclerView creates until unregisterAllEvents clears
     * it.
     */
    private List<HomeViewHolder> holders = new ArrayList<>();

    /**
     * Detaches each tracked holder from all three event ids and then forgets it; holders still on
     * screen stop refreshing afterwards, while holders created later register again on their own.
     */
    public void unregisterAllEvents() {
        for (HomeViewHolder holder : holders) {
            holder.unregisterEvents(eventManager);
        }
        holders.clear();
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, LayoutResInfo data) {
        // A null holder or item is skipped, so the row keeps whatever it showed before.
        if (null == holder || null == data) return;
        // Only HomeViewHolder subclasses are bound, which includes the empty fallback holder; it
        // just records currentData.
        if (holder instanceof HomeViewHolder) {
            HomeViewHolder homeHoder = (HomeViewHolder) holder;
            homeHoder.bind(data);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed below, including the 0 that getItemType returns
        // for unsupported items.
        HomeViewHolder d1 = null;
        switch (viewType) {
            case 1: { // 文章
                ModelArticle view = new ModelArticle(context);
                d1 = new ArticleHolder(view, eventManager);
            }
            break;
            case 5: { //短视频
                ModelShortVideo view = new ModelShortVideo(context);
                d1 = new ShortVideoHolder(view, eventManager);
            }
            break;
            case 2: { //影片信息
                ModelCommentsFilminfo view = new ModelCommentsFilminfo(context);
                d1 = new Comment_FilmHolder(view, eventManager);
            }
            break;
            case 11: { //短评
                ModelShortComment view = new ModelShortComment(context);
                d1 = new ShortCommentHolder(view, eventManager);
            }
            break;
            case 4: { //电影卡片
                ModelFilmCardForHomeAndUser view = new ModelFilmCardForHomeAndUser(context);
                d1 = new FilmCardHolder(view, eventManager);
            }
            break;
            case 18: { //活动
                ModelActive view = new ModelActive(context);
                d1 = new ActiveHolder2(view, eventManager);
            }
            break;

        }
        // Only event-registered holders are tracked; the fallback uses the plain HomeViewHolder
        // constructor, which never calls registerEvents, so it is not added and needs no
        // unregistering.
        if (null != d1) holders.add(d1);
        else {
            Model_Empty view = new Model_Empty(context);
            d1 = new HomeViewHolder(view);
        }
        return d1;
    }

    @Override
    protected int getItemType(int position) {

        // Starts at 0 so that anything not matched below falls to the empty view.
        int type = 0;
        int pos = position;
        // With a header view the adapter position is one ahead of the data index, e.g. position 3
        // reads data index 2; position 0 then gives -1 and returns 0.
        if (null != headerView) {
            pos--;
        }
        if (pos < 0) return 0;
        int realtype;
        // A missing list or an index past its end also returns 0 rather than throwing.
        if (null == data || data.size() <= pos) return 0;
        realtype = data.get(pos).getType();
        // Type 3 items take their view type from the referenced resource type, but only for 5, 1,
        // 2 and 11; types 4 and 18 map to themselves. For example, type 3 with refType 11 gives 11
        // and a ShortCommentHolder, while type 3 with refType 4 gives 0 and an empty view.
        switch (realtype) {
            case 3: { //按资源类型显示
                realtype = data.get(pos).getRefType();
                switch (realtype) {
                    case 5:
                    case 1:
                    case 2:
                    case 11:
                        type = data.get(pos).getRefType();
                        break;
                    default:
                        break;
                }

            }
            break;
            case 4: //电影卡片
            case 18: {
                type = data.get(pos).getType();
            }
            break;

            default:
                type = 0;
                break;

        }
        return type;

    }

    /**
     * Base holder that keeps the last bound item in currentData, so an event callback refreshes
     * whatever row the recycled holder shows now. The four hooks do nothing or return null or ""
     * by default; a subclass that overrides none of them, such as ActiveHolder2, receives events
     * with no visible effect.
     */
    private class HomeViewHolder extends BaseViewHolder implements EventListener {
        public HomeViewHolder(View itemView) {
            super(itemView);
        }

        protected LayoutResInfo currentData;

        @CallSuper
        public void bind(LayoutResInfo data) {
            currentData = data;
        }

        // 3001: 点赞状态, 3002: 收藏影片状态, 3000: 全部状态
        public void registerEvents(EventApi event) {
            // The same holder listens for all three ids; a null event manager leaves the holder
            // silent.
            if (null == event) return;
            event.registerEvent(3001, this);
            event.registerEvent(3002, this);
            event.registerEvent(3000, this);
        }

        public void unregisterEvents(EventApi event) {
            // Must mirror registerEvents id for id, or the event manager keeps calling a detached
            // holder for the missing id.
            if (null == event) return;
            event.unregisterEvent(3001, this);
            event.unregisterEvent(3002, this);
            event.unregisterEvent(3000, this);
        }

        protected void updateStatus(String resID) {
            // override it if you need update the status of res
        }

        protected void updateSaveState(FilmInfo fInfo) {
            //override it if need change the state of saved button
        }

        protected FilmInfo extractFilm(LayoutResInfo data) {
            return null;
        }

        protected String extractResId(Object data) {
            // override it
            return "";
        }

        @Override
        public void EventNotify(int eventId, EventParams eventParams) {
            // Event 3000 refreshes both like and saved state for the bound item and returns before
            // eventParams is read, so its params are never used.
            if (eventId == 3000) {
                if (null != currentData) {
                    // The resInfo argument is only used by FilmCardHolder; the other holders read
                    // the resource id from currentData's ref list instead.
                    updateStatus(extractResId(currentData.getResInfo()));
                    FilmInfo fInfo = extractFilm(currentData);
                    updateSaveState(fInfo);
                }
                return;
            }
            // For 3001 and 3002, eventParams is read without a null check, and only a BusiData
            // payload whose pos equals the bound item's did causes a refresh; e.g. pos 42 updates
            // only the holder whose currentData.did is 42.
            if (eventParams.obj instanceof BusiDataCache.BusiData) {
                BusiDataCache.BusiData data = (BusiDataCache.BusiData) eventParams.obj;
                if (null != currentData && data.pos == currentData.did) {
                    if (eventId == 3001) {
                        updateStatus(extractResId(currentData.getResInfo()));
                    } else if (eventId == 3002) {
                        FilmInfo fInfo = extractFilm(currentData);
                        updateSaveState(fInfo);
                    }
                }
            }
        }
    }

    /**
     * Shows only the big image of an AdsInfo; the whole item view is clickable, and since no hook
     * is overridden, its event registration changes nothing on screen.
     */
    private class ActiveHolder2 extends HomeViewHolder {
        ModelActive activeView;

        public ActiveHolder2(View itemView, EventApi event) {
            super(itemView);
            this.activeView = (ModelActive) itemView;
            bindClickListener(itemView);
            registerEvents(event);
        }

        @Override
        public void bind(LayoutResInfo data) {
            super.bind(data);
            // For type 18 the resInfo must be an AdsInfo or null; a resInfo of another class
            // throws ClassCastException.
            AdsInfo info = (AdsInfo) data.getResInfo();
            if (null != info) {
                activeView.showBigImage(info.getBigImage());
            }

        }
    }

    /**
     * For short-video rows, resInfo holds the related film and the first ref entry holds the
     * PublishBundle with the video; the author row is hidden and eight child views forward clicks.
     */
    private class ShortVideoHolder extends HomeViewHolder {
        ModelShortVideo shortVideoView;

        ShortVideoHolder(View itemView, EventApi event) {
            super(itemView);
            this.shortVideoView = (ModelShortVideo) itemView;
            this.shortVideoView.getModelUserItem().setVisibility(View.GONE);
            bindClickListener(shortVideoView.contentContainer);
            bindClickListener(shortVideoView.relatedFilmItem.getmFilmImg());
            bindClickListener(shortVideoView.getModelCommentAndLike().likeCheckBox);
            bindClickListener(shortVideoView.getModelCommentAndLike().avatarView);
            bindClickListener(shortVideoView.getModelCommentAndLike().userNameView);
            bindClickListener(shortVideoView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(shortVideoView.getRelatedFilmItem().getSaveCb());
            bindClickListener(shortVideoView.relatedFilmItem.container);
            registerEvents(event);
        }

        @Override
        protected void updateStatus(String resID) {
            // extractResId returns "" when the ref list is empty or holds another type, and such
            // an id is not looked up in the store.
            if (null == resID || resID.isEmpty()) return;
            // Category 5: like count from getInt, liked flag from hasKey, comment count from
            // getIndex; the like box is enabled again on every refresh.
            shortVideoView.getModelCommentAndLike().setLikeCnt(resStateManager.getInt(5, resID));
            shortVideoView.getModelCommentAndLike().likeCheckBox.setChecked(resStateManager.hasKey(5,
                    resID));
            shortVideoView.getModelCommentAndLike().setCommentCnt(resStateManager.getIndex(5,
                    resID));
            shortVideoView.getModelCommentAndLike().likeCheckBox.setEnabled(true);
        }

        @Override
        protected String extractResId(Object data) {
            String res_id = "";
            if (null != currentData && null != currentData.getRef()) {
                List<BaseData> datas = currentData.getRef();
                if (!CollectionUtils.isEmpty(datas) && datas.get(0) instanceof PublishBundle) {
                    PublishBundle userVideoInfo = (PublishBundle) datas.get(0);
                    res_id = userVideoInfo.resId;
                }
            }
            return res_id;
        }

        @Override
        protected void updateSaveState(FilmInfo fInfo) {
            if (null != fInfo) {
                // The film id is turned into a string key, e.g. fid 123 looks up "123" in category
                // 3.
                shortVideoView.getRelatedFilmItem().getSaveCb().setChecked(resStateManager.isSet(3, ""
                        + fInfo.fid));
                shortVideoView.getRelatedFilmItem().getSaveCb().setEnabled(true);
            }
        }

        @Override
        protected FilmInfo extractFilm(LayoutResInfo data) {
            if (null == data || !(data.getResInfo() instanceof FilmInfo)) return null;
            return (FilmInfo) data.getResInfo();
        }

        @Override
        public void bind(LayoutResInfo data) {
            // The film part is filled before the video part; either may be absent, in which case
            // that part of the view is left as it was.
            super.bind(data);
            FilmInfo fInfo = extractFilm(data);
            if (null != fInfo) {
                shortVideoView.getRelatedFilmItem().bind(fInfo);
                // Uses the 1:1 image, so simpleImage must be non-null whenever a film is present.
                shortVideoView.getRelatedFilmItem().loadImage(fInfo.simpleImage.img_1_1);
                updateSaveState(fInfo);
            }
            List<BaseData> datas = data.getRef();
            if (!CollectionUtils.isEmpty(datas)) {
                // Unlike extractResId, this cast has no type check, so a short-video item whose
                // first ref is not a PublishBundle throws here.
                PublishBundle userVideoInfo = (PublishBundle) datas.get(0);
                shortVideoView.fillData(userVideoInfo);
                updateStatus(userVideoInfo.resId);
            }
        }
    }


    /**
     * Same layout and flow as the short-video holder, but the first ref entry is a
     * ShortCommentDetail, store category 11 is used, and the comment is bound before the related
     * film.
     */
    private class ShortCommentHolder extends HomeViewHolder {
        ModelShortComment shortCommentView;

        ShortCommentHolder(View itemView, EventApi event) {
            super(itemView);
            this.shortCommentView = (ModelShortComment) itemView;
            this.shortCommentView.getModelUserItem().setVisibility(View.GONE);
            bindClickListener(shortCommentView.contentContainer);
            bindClickListener(shortCommentView.getRelatedFilmItem().getmFilmImg());
            bindClickListener(shortCommentView.getModelCommentAndLike().avatarView);
            bindClickListener(shortCommentView.getModelCommentAndLike().userNameView);
            bindClickListener(shortCommentView.getModelCommentAndLike().likeCheckBox);
            bindClickListener(shortCommentView.getRelatedFilmItem().getSaveCb());
            bindClickListener(shortCommentView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(shortCommentView.getRelatedFilmItem().container);
            registerEvents(event);
        }

        @Override
        protected FilmInfo extractFilm(LayoutResInfo data) {
            if (null == data || !(data.getResInfo() instanceof FilmInfo)) return null;
            return (FilmInfo) data.getResInfo();
        }

        @Override
        protected void updateStatus(String resID) {
            if (null == resID || resID.isEmpty()) return;
            // Category 11 holds like count, liked flag and comment count for short comments, read
            // the same way as for short videos.
            this.shortCommentView.getModelCommentAndLike().setLikeCnt(resStateManager.getInt(11, resID));
            this.shortCommentView.getModelCommentAndLike().likeCheckBox.setChecked(resStateManager.hasKey(11, resID));
            this.shortCommentView.getModelCommentAndLike().likeCheckBox.setEnabled(true);
            this.shortCommentView.getModelCommentAndLike().setCommentCnt(resStateManager.getIndex(11, resID));
        }

        @Override
        protected String extractResId(Object data) {
            String res_id = "";
            if (null != currentData && null != currentData.getRef()) {
                List<BaseData> datas = currentData.getRef();
                if (!CollectionUtils.isEmpty(datas) && datas.get(0) instanceof ShortCommentDetail) {
                    ShortCommentDetail info = (ShortCommentDetail) datas.get(0);
                    res_id = info.resId;
                }
            }
            return res_id;
        }

        @Override
        protected void updateSaveState(FilmInfo fInfo) {
            if (null != fInfo) {
                shortCommentView.getRelatedFilmItem().getSaveCb().setChecked(resStateManager.isSet(3, ""
                        + fInfo.fid));
                shortCommentView.getRelatedFilmItem().getSaveCb().setEnabled(true);
            }
        }

        @Override
        public void bind(LayoutResInfo data) {
            super.bind(data);
            List<BaseData> datas = data.getRef();
            if (!CollectionUtils.isEmpty(datas)) {
                // The first ref entry is cast without a type check, so it must be a
                // ShortCommentDetail.
                ShortCommentDetail userVideoInfo = (ShortCommentDetail) datas.get(0);
                shortCommentView.setShortCommentData(userVideoInfo);
                updateStatus(userVideoInfo.resId);
            }
            FilmInfo fInfo = extractFilm(data);
            if (null != fInfo) {
                shortCommentView.getRelatedFilmItem().bind(fInfo);
                shortCommentView.getRelatedFilmItem().loadImage(fInfo.simpleImage.img_1_1);
                updateSaveState(fInfo);
            }
        }
    }

    /**
     * Article rows: the related film comes from resInfo and the article from the first ref entry;
     * like and comment state uses store category 1.
     */
    private class ArticleHolder extends HomeViewHolder {
        ModelArticle articleView;

        ArticleHolder(View itemView, EventApi event) {
            super(itemView);
            this.articleView = (ModelArticle) itemView;
            this.articleView.getModelUserItem().setVisibility(View.GONE);
            bindClickListener(articleView.getRelatedFilmItem().getmFilmImg());
            bindClickListener(articleView.contentContainer);
            bindClickListener(articleView.getModelCommentAndLike().avatarView);
            bindClickListener(articleView.getModelCommentAndLike().userNameView);
            bindClickListener(articleView.getModelCommentAndLike().likeCheckBox);
            bindClickListener(articleView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(articleView.getRelatedFilmItem().getSaveCb());
            bindClickListener(articleView.getRelatedFilmItem().container);
            registerEvents(event);
        }

        @Override
        protected void updateStatus(String resID) {
            if (null == resID || resID.isEmpty()) return;
            this.articleView.getModelCommentAndLike().setLikeCnt(resStateManager.getInt(1, resID));
            this.articleView.getModelCommentAndLike().likeCheckBox.setChecked(resStateManager.hasKey(1, resID));
            this.articleView.getModelCommentAndLike().setCommentCnt(resStateManager.getIndex(1, resID));
            this.articleView.getModelCommentAndLike().likeCheckBox.setEnabled(true);
        }

        @Override
        protected String extractResId(Object data) {
            String res_id = "";
            if (null != currentData && null != currentData.getRef()) {
                List<BaseData> datas = currentData.getRef();
                if (!CollectionUtils.isEmpty(datas) && datas.get(0) instanceof ArticleInfo) {
                    ArticleInfo info = (ArticleInfo) datas.get(0);
                    // The resource id is the article id as a string, the same value bind passes to
                    // updateStatus.
                    res_id = info.id + "";
                }
            }
            return res_id;
        }

        @Override
        protected FilmInfo extractFilm(LayoutResInfo data) {
            if (null == data || !(data.getResInfo() instanceof FilmInfo)) return null;
            return (FilmInfo) data.getResInfo();
        }

        @Override
        protected void updateSaveState(FilmInfo fInfo) {
            if (null != fInfo) {
                articleView.getRelatedFilmItem().getSaveCb().setChecked(resStateManager.isSet(3, "" + fInfo.fid));
                articleView.getRelatedFilmItem().getSaveCb().setEnabled(true);
            }
        }

        @Override
        public void bind(LayoutResInfo data) {
            super.bind(data);
            // Unlike extractFilm, this cast has no type check, so the article's resInfo must be a
            // FilmInfo or null.
            FilmInfo fInfo = (FilmInfo) data.getResInfo();
            if (null != fInfo) {
                articleView.getRelatedFilmItem().bind(fInfo);
                articleView.getRelatedFilmItem().loadImage(fInfo.simpleImage.img_1_1);
                updateSaveState(fInfo);
            }


            List<BaseData> datas = data.getRef();
            if (!CollectionUtils.isEmpty(datas)) {
                // The first ref entry must be an ArticleInfo; bind casts it without the check that
                // extractResId makes.
                ArticleInfo userVideoInfo = (ArticleInfo) datas.get(0);
                articleView.fillData(userVideoInfo);
                updateStatus(userVideoInfo.id);
            }
        }
    }

    /**
     * Film-card rows bind a RecommendFilmList from resInfo and use store category 4; there is no
     * save-state hook, so event 3002 has no effect here.
     */
    private class FilmCardHolder extends HomeViewHolder {
        ModelFilmCardForHomeAndUser filmCardView;

        FilmCardHolder(View itemView, EventApi event) {
            super(itemView);
            this.filmCardView = (ModelFilmCardForHomeAndUser) itemView;
            // Like clicks are bound on the like-count checkbox, while updateStatus drives
            // likeCheckBox.
            bindClickListener(filmCardView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(filmCardView.getModelCommentAndLike().avatarView);
            bindClickListener(filmCardView.getModelCommentAndLike().userNameView);
            bindClickListener(filmCardView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(filmCardView.getmContainer());

            registerEvents(event);
        }

        @Override
        protected void updateStatus(String resID) {
            // Unlike the other holders, there is no empty-id guard, so an empty string is looked
            // up in the store as is.
            int like_cnt = resStateManager.getInt(4, resID);
            this.filmCardView.getModelCommentAndLike().setLikeCnt(like_cnt);
            this.filmCardView.getModelCommentAndLike().likeCheckBox.setChecked(resStateManager.hasKey(4, resID));
            this.filmCardView.getModelCommentAndLike().setCommentCnt(resStateManager.getIndex(4, resID));
            this.filmCardView.getModelCommentAndLike().likeCheckBox.setEnabled(true);
        }

        @Override
        protected String extractResId(Object data) {
            String res_id = "";
            // Reads the id from the argument, which EventNotify supplies as
            // currentData.getResInfo(), rather than from the ref list.
            if (null != data && data instanceof RecommendFilmList) {
                RecommendFilmList filmCardInfo = (RecommendFilmList) data;
                res_id = filmCardInfo.id + "";
            }
            return res_id;
        }

        @Override
        public void bind(LayoutResInfo data) {
            super.bind(data);
            // When resInfo is not a RecommendFilmList, nothing is bound and the recycled view
            // keeps its earlier content.
            if (null != data && data.getResInfo() instanceof RecommendFilmList) {
                RecommendFilmList filmCardInfo = (RecommendFilmList) data.getResInfo();
                filmCardView.bindData(filmCardInfo);
                updateStatus("" + filmCardInfo.id);
            }
        }
    }

    /**
     * Film-info rows show a film with its ref list of user data; only saved state is refreshed, so
     * event 3001 has no effect here.
     */
    public class Comment_FilmHolder extends HomeViewHolder {
        public ModelCommentsFilminfo commentsFilmView;

        Comment_FilmHolder(View itemView, EventApi event) {
            super(itemView);
            this.commentsFilmView = (ModelCommentsFilminfo) itemView;
            bindClickListener(this.commentsFilmView.getmRelatedFilmItem().getmFilmImg());
            bindClickListener(this.commentsFilmView.nameView);
            bindClickListener(this.commentsFilmView.cover);
            bindClickListener(this.commentsFilmView.getmRelatedFilmItem().getSaveCb());
            bindClickListener(this.commentsFilmView.getmRelatedFilmItem().container);
            registerEvents(event);
        }

        @Override
        protected void updateSaveState(FilmInfo fInfo) {
            if (null != fInfo) {
                commentsFilmView.getmRelatedFilmItem().getSaveCb().setChecked(resStateManager.isSet(3, ""
                        + fInfo.fid));
                commentsFilmView.getmRelatedFilmItem().getSaveCb().setEnabled(true);

            }
        }

        @Override
        protected FilmInfo extractFilm(LayoutResInfo data) {
            if (null == data || !(data.getResInfo() instanceof FilmInfo)) return null;
            return (FilmInfo) data.getResInfo();
        }

        @Override
        public void bind(LayoutResInfo data) {
            super.bind(data);
            FilmInfo fInfo = extractFilm(data);
            // The ref list goes to fillFilmInfo unchecked, and with no FilmInfo in resInfo the
            // view is not refilled at all.
            if (null != fInfo) {
                List<BaseData> userDatas = data.getRef();
                this.commentsFilmView.fillFilmInfo(fInfo, userDatas);
                updateSaveState(fInfo);
            }

        }
    }
}
