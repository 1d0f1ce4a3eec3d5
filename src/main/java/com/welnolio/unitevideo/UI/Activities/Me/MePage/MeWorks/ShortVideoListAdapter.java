/*
 * Fills a list with the user's published short videos, one ModelShortVideo per row, with its user
 * and related-film parts hidden and its header and comment-and-like bar shown.
 * createItemViewHolder builds a ShortVideoViewHolder, keeps it in holders and registers it for
 * events 3000, 3001 and 3002, and clearHolders unregisters and clears them. Binding a
 * PublishBundle fills the video view and sets the date from updateTime and a status label from
 * bundleType. It also reads the like and comment counts from the LocalStore plugin under type 5,
 * keyed by the item id, and matching events read those counts again in place.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends BaseListViewAdapter<PublishBundle> {
    private Context mContext;
    private EventApi eventManager;
    /**
     * Read by every holder's updateLikeState for the liked state and both counts.
     */
    protected LocalStore resStateManager;
    private List<ShortVideoViewHolder> holders;

    public ShortVideoListAdapter(Context context) {
        super(context);
        mContext = context;
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        holders = new ArrayList<>();
    }

    public void clearHolders() {
        // Each holder registered itself when created, so skipping this leaves every one of them
        // registered with the event manager after the list goes away.
        for (ShortVideoViewHolder holder : holders) {
            holder.unregisterEvents(eventManager);
        }

        holders.clear();
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, PublishBundle data, int position) {
        if (data != null && holder != null && holder instanceof ShortVideoViewHolder) {
            ShortVideoViewHolder userVideoHodler = (ShortVideoViewHolder) holder;
            userVideoHodler.bind(data);
            // Rows are recycled, so the gray bottom divider has to be set both ways. With 5 items,
            // position 4 hides it and positions 0 to 3 show it again.
            if (getCount() == position + 1) {//最后一个去掉下边框
                userVideoHodler.videoView.getLayout_gray().setVisibility(View.GONE);
            } else {
                userVideoHodler.videoView.getLayout_gray().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ModelShortVideo modelShortVideo =  new ModelShortVideo(mContext);
        ShortVideoViewHolder articlerHodler = new ShortVideoViewHolder(modelShortVideo);
        // Registered once at creation rather than on each bind, so a reused holder never registers
        // twice.
        holders.add(articlerHodler);
        articlerHodler.registerEvents(eventManager);
        return articlerHodler;
    }

    @Override
    public void setData(List<PublishBundle> data) {
        super.setData(data);
    }

    @Override
    public int getViewTypeCount() {
        return 2;//类型数目,根据getItemViewType()返回的数据而定
    }

    public class ShortVideoViewHolder extends ListViewHolder implements EventListener {
        public ModelShortVideo videoView;
        /**
         * Null until the first bind; EventNotify does nothing item-specific until then.
         */
        private PublishBundle item;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (ModelShortVideo) itemView;
            // The user row and related-film row are hidden, and in the bar the author info is
            // swapped for the more view; the H014 header is turned on to carry the date and
            // status.
            videoView.getModelUserItem().setVisibility(View.GONE);
            videoView.getRelatedFilmItem().setVisibility(View.GONE);
            videoView.getModelCommentAndLike().setUserInfoVisible(false);
            videoView.getModelCommentAndLike().setUserMoreVisible(true);
            videoView.setmModelH014Visible(true);

            // Like count, avatar, comment count, content area and more view all report clicks
            // through the base holder's bindClickListener.
            bindClickListener(videoView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(videoView.getModelCommentAndLike().avatarView);
            bindClickListener(videoView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(videoView.contentContainer);
            bindClickListener(videoView.getModelCommentAndLike().getUserMoreView());
        }

        @Override
        public void EventNotify(int eventId, EventParams eventParams) {
            // Event 3000 reads the counts again for any bound item. Other events need a BusiData
            // whose pos matches item.did, and only 3001 then triggers a new read.
            if (eventId == 3000) {
                //acquire new value
                if (item != null) {
                    updateLikeState(item.id);
                }
            } else if (eventParams.obj instanceof BusiDataCache.BusiData) {
                BusiDataCache.BusiData data = (BusiDataCache.BusiData)eventParams.obj;
                if(item == null || data.pos != item.did){
                    return;
                }
                if (eventId == 3001) {
                    //acquire new value
                    updateLikeState(item.id);
                }
            }
        }

        @android.support.annotation.CallSuper
        public void bind(PublishBundle data) {
            item = data;
            videoView.fillData(item);
            // The id is already a String here and is used directly as the LocalStore key.
            updateLikeState(item.id);

            Model_H014 modelH014 = videoView.getModelH014();
            modelH014.setTvTime(DataTranslateUtil.formatDate(item.updateTime));

            String strText;
            boolean showCommentAndLike = true;
            int colorResId = R.color.colorTextApp4;
            // Here the removed state is bundleType 5, the only value that hides the
            // comment-and-like bar. -1 keeps the default colorTextApp4, while 0 and every unlisted
            // value use colorTextApp2; for example bundleType 3 shows the published label in
            // colorTextApp2.
            switch (item.bundleType) {
                case -1:
                    strText = "审核未通过";
                    break;
                case 0:
                    strText = "审核中";
                    colorResId = R.color.colorTextApp2;
                    break;
                case 5:
                    showCommentAndLike = false;
                    strText = "该作品因违规被删除";
                    break;
                default:
                    strText = "发布成功";
                    colorResId = R.color.colorTextApp2;
                    break;
            }
            ModelCommentAndLike_X002 modelCommentAndLike = videoView.getModelCommentAndLike();
            modelCommentAndLike.setCommentAndLikeVisble(showCommentAndLike);
            modelH014.setStateTextAndColor(strText, colorResId);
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
         * A liked item whose stored count is zero or less shows 1: hasKey true with getInt -1
         * gives 1. Otherwise the stored count is shown. The comment count comes from getIndex
         * under the same type 5 and key, and the checkbox is enabled again on each call.
         */
        protected void updateLikeState(String resID) {
            ModelCommentAndLike_X002 modelCommentAndLike = videoView.getModelCommentAndLike();
            Boolean isliked = resStateManager.hasKey(5, resID);
            int likeCnt = resStateManager.getInt(5, resID);
            if (likeCnt <= 0) {
                if (isliked) {
                    likeCnt = 1;
                }
            }
            int cmmCnt = resStateManager.getIndex(5, resID);
            modelCommentAndLike.likeCheckBox.setChecked(isliked);
            modelCommentAndLike.likeCheckBox.setEnabled(true);
            modelCommentAndLike.setLikeCnt(likeCnt);
            modelCommentAndLike.setCommentCnt(cmmCnt);
        }
    }
}
