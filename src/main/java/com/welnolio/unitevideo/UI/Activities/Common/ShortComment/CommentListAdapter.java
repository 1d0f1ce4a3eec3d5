/*
 * Binds each ShortCommentDetail to a ModelAnswerInQADetailPage row view: the row fills itself from
 * the data, then the like CheckBox is set from likedMap and the comment's like count. likedMap is
 * keyed by the comment id as a string and is swapped in by setLikedMap. Rows are then redrawn from
 * whatever the map holds on the next notifyDataSetChanged.
 */
package com.welnolio.unitevideo.UI.Activities.Common.ShortComment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelAnswerInQADetailPage;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class CommentListAdapter extends BaseListViewAdapter<ShortCommentDetail> {

    /**
     * A missing key reads as null, which bindLikeCount treats as not liked.
     */
    private Map<String , Boolean> likedMap = new HashMap<>();

    public CommentListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, ShortCommentDetail data, int position) {
        // createItemViewHolder only ever returns CommentViewHolder, so this cast matches holders
        // made by this adapter.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder scHolder = (CommentViewHolder) holder;
            ImageView iv = scHolder.itemModel.getModelUserItem().avatarView;
            UiLogger.error("UIUtil", "position：" + position + "  ,url:" + data.userInfo.avatarUrl + "  ，iv：" + iv.hashCode());
            scHolder.itemModel.fillData(data);

            ModelCommentAndLike_X002 modelCommentAndLike = scHolder.itemModel.getModelCommentAndLike();
            Boolean liked = likedMap.get(String.valueOf(data.id));
            bindLikeCount(modelCommentAndLike.likeCheckBox, liked, data.likeCount);
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(new ModelAnswerInQADetailPage(context));
    }

    private class CommentViewHolder extends ListViewHolder {

        ModelAnswerInQADetailPage itemModel;

        public CommentViewHolder(View ItemView) {
            super(ItemView);
            itemModel = (ModelAnswerInQADetailPage) ItemView;
            // These child views and the whole row are passed to the base adapter's
            // bindClickListener; the fragment's item click listener tells them apart by view id.
            bindClickListener(itemModel.getModelCommentAndLike().likeCheckBox);
            bindClickListener(itemModel.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(itemModel.getModelUserItem().avatarView);
            bindClickListener(itemModel.contentText);
            bindClickListener(ItemView);
        }

    }

    /**
     * Checked only when liked is Boolean.TRUE. Example: liked true and likeCnt 0 gives a checked
     * box reading "1" instead of the formatted 0. Enabling here reverses the disable that
     * toggleLike applies while a like request is pending.
     */
    private void bindLikeCount(CheckBox likeCntCb, Boolean liked, int likeCnt) {
        likeCntCb.setText(DataTranslateUtil.formatCount(likeCnt));
        if (liked != null && liked) {
            likeCntCb.setChecked(true);
            if(likeCnt <= 0){
                likeCntCb.setText("1");
            }
        } else {
            likeCntCb.setChecked(false);
        }
        likeCntCb.setEnabled(true);
    }

    /**
     * Stores the caller's map reference, so later puts by the owner show on the next rebind.
     */
    public void setLikedMap(Map<String , Boolean> likeMap){
        likedMap = likeMap;
    }
}
