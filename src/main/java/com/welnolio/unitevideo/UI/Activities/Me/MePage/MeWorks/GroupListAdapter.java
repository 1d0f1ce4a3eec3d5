/*
 * Fills a list with the user's published group entries, one ModelGroupBase per row holding a
 * time/status header, a card model and a comment-and-like bar. createItemViewHolder builds a
 * GroupViewHolder, keeps it in holders and registers it for events 3000, 3001 and 3002 on the
 * event plugin, and clearHolders unregisters and drops them all. bindItemViewHolder hands each
 * RecommendFilmList to its holder, which writes the date, a status label and the like and comment
 * counts. The counts come from the LocalStore plugin under type 4, keyed by the item id, and are
 * read again when matching events arrive, so a row updates without a rebind.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.GroupModel.ModelGroupBase;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U023;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseListViewAdapter<RecommendFilmList> {
    private Context mContext;
    private EventApi eventManager;
    /**
     * Shared by every holder of this adapter, since updateLikeState reads the liked state and both
     * counts from it.
     */
    protected LocalStore resStateManager;
    /**
     * Every holder ever created, kept so clearHolders can reach each one; it grows on each
     * createItemViewHolder call and is emptied only by clearHolders.
     */
    private List<GroupViewHolder> holders;

    public GroupListAdapter(Context context) {
        super(context);
        mContext = context;
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        holders = new ArrayList<>();
    }

    /**
     * Holders register themselves when created, so without this call they stay registered with the
     * event manager and keep receiving events after the list is gone; call it when the list is
     * torn down.
     */
    public void clearHolders() {
        for (GroupViewHolder holder : holders) {
            holder.unregisterEvents(eventManager);
        }

        holders.clear();
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, RecommendFilmList data, int position) {
        // Rows with null data, or a holder of another type, are left untouched.
        if (data != null && holder != null && holder instanceof GroupViewHolder) {
            GroupViewHolder articleHodler = (GroupViewHolder) holder;
            articleHodler.bind(data);
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ModelGroupBase modelArticle =  new ModelGroupBase(mContext);
        GroupViewHolder articlerHodler = new GroupViewHolder(modelArticle);
        // Registration happens here, once per holder, not in bind, so a recycled holder is
        // registered only once while its bound item changes.
        holders.add(articlerHodler);
        articlerHodler.registerEvents(eventManager);
        return articlerHodler;
    }

    @Override
    public void setData(List<RecommendFilmList> data) {
        super.setData(data);
    }

    @Override
    public int getViewTypeCount() {
        return 2;//类型数目,根据getItemViewType()返回的数据而定
    }

    public class GroupViewHolder extends ListViewHolder implements EventListener {
        public ModelGroupBase groupView;
        private Model_H014 titleModel;
        private Model_U023 userModel;
        private ModelCommentAndLike_X002 commentModel;
        /**
         * Item last bound; it is null until the first bind, and EventNotify ignores item-specific
         * events until then.
         */
        private RecommendFilmList item;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupView = (ModelGroupBase) itemView;
            // The 16dp white band layouts sit between the models in the order the calls are made,
            // so moving an addModel call changes where that model sits relative to the bands.
            groupView.inflateLayout(R.layout.yf_band_white_16dp);

            titleModel = new Model_H014(mContext);
            groupView.addModel(titleModel);

            groupView.inflateLayout(R.layout.yf_band_white_16dp);
            userModel = new Model_U023(mContext);
            groupView.addModel(userModel);

            groupView.inflateLayout(R.layout.yf_band_white_16dp);
            commentModel = new ModelCommentAndLike_X002(mContext);
            commentModel.setUserInfoVisible(false);
            commentModel.setUserMoreVisible(true);
            groupView.addModel(commentModel);

            groupView.inflateLayout(R.layout.yf_band_white_16dp);
            groupView.inflateLayout(R.layout.yf_band_gray_1dp);
            // Clicks on the card, like box, comment count and more view are all routed through the
            // base holder's bindClickListener.
            bindClickListener(userModel.findViewById(R.id.model_u023));
            bindClickListener(commentModel.likeCheckBox);
            bindClickListener(commentModel.getmCommentCntTv());
            bindClickListener(commentModel.getUserMoreView());
        }

        @Override
        public void EventNotify(int eventId, EventParams eventParams) {
            // Event 3000 refreshes the row whenever an item is bound. Any other event is acted on
            // only when it carries a BusiData whose pos equals item.did, and of those only 3001
            // reads the counts again, so 3002 passes the filter and changes nothing.
            if (eventId == 3000) {
                //acquire new value
                if (item != null) {
                    updateLikeState(""+item.id);
                }
            } else if (eventParams.obj instanceof BusiDataCache.BusiData) {
                BusiDataCache.BusiData data = (BusiDataCache.BusiData)eventParams.obj;
                if(item == null || data.pos != item.did){
                    return;
                }
                if (eventId == 3001) {
                    //acquire new value
                    updateLikeState(""+item.id);
                }
            }
        }

        @android.support.annotation.CallSuper
        public void bind(RecommendFilmList data) {
            item = data;
            userModel.setFilmCardInfo(data);
            titleModel.setTvTime(DataTranslateUtil.formatDate(item.createTime));

            String strText;
            boolean showCommentAndLike = true;
            int colorResId = R.color.colorTextApp4;
            // Status -1 keeps the default colorTextApp4, 0 switches to colorTextApp2, and 2 hides
            // the comment-and-like bar. Any unlisted value falls to default: for example status 1
            // shows the published label in colorTextApp2.
            switch (item.status) {
            case -1:
                strText = "审核未通过";
                break;
            case 0:
                strText = "审核中";
                colorResId = R.color.colorTextApp2;
                break;
            case 2:
                showCommentAndLike = false;
                strText = "该作品因违规被删除";
                break;
            default:
                strText = "发布成功";
                colorResId = R.color.colorTextApp2;
                break;
            }
            commentModel.setCommentAndLikeVisble(showCommentAndLike);
            titleModel.setStateTextAndColor(strText, colorResId);

            // Counts are read after the status is applied, keyed by the id as a string, so id 42
            // becomes the key "42".
            updateLikeState(""+item.id);
        }

        public void registerEvents(EventApi event) {
            if (event != null) {
                event.registerEvent(3001, this);
                event.registerEvent(3002, this);
                event.registerEvent(3000, this);
            }
        }

        public void unregisterEvents(EventApi event) {
            if (event != null) {
                event.unregisterEvent(3001, this);
                event.unregisterEvent(3002, this);
                event.unregisterEvent(3000, this);
            }
        }

        /**
         * A stored like count of zero or less is shown as 1 when the key marks the item as liked:
         * hasKey true with getInt 0 gives 1. Otherwise the stored number is shown as it is. The
         * comment count comes from getIndex under the same type 4 and key, and the checkbox is
         * enabled again on every call.
         */
        protected void updateLikeState(String resID) {
            Boolean isliked = resStateManager.hasKey(4, resID);
            int likeCnt = resStateManager.getInt(4, resID);
            if (likeCnt <= 0) {
                if (isliked) {
                    likeCnt = 1;
                }
            }
            int cmmCnt = resStateManager.getIndex(4, resID);
            commentModel.likeCheckBox.setChecked(isliked);
            commentModel.likeCheckBox.setEnabled(true);
            commentModel.setLikeCnt(likeCnt);
            commentModel.setCommentCnt(cmmCnt);
        }
    }
}
