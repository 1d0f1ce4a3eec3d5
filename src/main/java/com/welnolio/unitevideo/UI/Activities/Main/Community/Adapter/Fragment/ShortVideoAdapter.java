/*
 * Binds short-video rows: each row is a ModelShortVideo in a ShortVideoViewHolder, filled from a
 * PublishBundle. Its liked flag, comment count and like count are all read from the LocalStore
 * plugin under key 5 and the bundle id. Unlike the article list, the liked state comes straight
 * from the store on every bind rather than from a map supplied by the caller.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

public class ShortVideoAdapter extends BaseListViewAdapter<PublishBundle> {
    private int itemWidth;
    protected LocalStore resStateManager;
    private VideoPlayerPresenter presenter;
    private Context adapterContext;

    public ShortVideoAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        // Screen width less a 16dp margin turned into pixels; e.g. at density 3 the margin is
        // 48px, so a 1080px-wide screen gives 1032.
        itemWidth = DensityUtils.getScreenWidth(adapterContext);
        itemWidth -= DensityUtils.dip2px(adapterContext, 16.0F);
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, PublishBundle data, int position) {
        if (null != data && null != holder) {
            // The cast has no type check; it relies on createItemViewHolder only ever returning a
            // ShortVideoViewHolder.
            ShortVideoViewHolder shortVideoHodler = (ShortVideoViewHolder) holder;
            shortVideoHodler.video.fillData(data);
            ModelCommentAndLike_X002 modelCommentAndLike = shortVideoHodler.video.getModelCommentAndLike();
            // Liked state is applied before the stored counts are set, the reverse of the order
            // used by the article adapter.
            Boolean liked = resStateManager.hasKey(5, data.id);
            updateLikeState(modelCommentAndLike.likeCheckBox, liked, data.likeCount);
            int commentCnt = resStateManager.getIndex(5, data.id);
            int likeCnt = resStateManager.getInt(5, data.id);
            modelCommentAndLike.setCommentCnt(commentCnt);
            modelCommentAndLike.setLikeCnt(likeCnt);
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ShortVideoViewHolder molderHodler;
        ModelShortVideo modelShortVideo = new ModelShortVideo(adapterContext);
        molderHodler = new ShortVideoViewHolder(modelShortVideo);
        return molderHodler;
    }

    @Override
    public void setData(List<PublishBundle> data) {
        super.setData(data);
    }

    public class ShortVideoViewHolder extends BaseListViewAdapter.ListViewHolder {
        public ModelShortVideo video;

        /**
         * Set up once per created view: the user and related-film parts are hidden, and the like
         * checkbox, avatar, comment count and content area are registered with bindClickListener.
         */
        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            video = (ModelShortVideo) itemView;
            video.getModelUserItem().setVisibility(View.GONE);
            video.getRelatedFilmItem().setVisibility(View.GONE);
            bindClickListener(video.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(video.getModelCommentAndLike().avatarView);
            bindClickListener(video.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(video.contentContainer);
        }
    }

    public void setPresenter(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Liked rows with a likeCount of 0 or less show "1" rather than zero; unliked rows are only
     * unchecked and keep their text, and either way the checkbox is re-enabled.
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
