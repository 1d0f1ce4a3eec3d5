/*
 * Shows RecommendFilmList items in a recycler list where every row uses one small-image card
 * layout. getItemType returns 0 for all positions, so createItemViewHolder always inflates the
 * small-image layout and builds a FilmCardHolderSmallImg. bindItemViewHolder then fills that
 * holder's card with the item and its user's nickname. The holders pass their clickable views to
 * bindClickListener, which is how clicks reach the base adapter. A map of liked flags by resource
 * id can be swapped in through setLikedStates.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmCard;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U002;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class FilmCardAdapter extends BaseRecyclerViewAdapter<RecommendFilmList> {

    /**
     * Liked flag per resource id. setLikedStates assigns the caller's map itself, not a copy, so
     * later changes the caller makes to that map are seen here.
     */
    private Map<String, Boolean> likedStates = new HashMap<String, Boolean>();


    public FilmCardAdapter(Context context) {
        super(context);
    }

    /**
     *  绑定卡片数据
     */
    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, RecommendFilmList data) {
        // A null item or holder is skipped, and a holder of any other class is left unbound.
        // data.userInfo is dereferenced without a check, so each item must carry user info.
        if (data != null && holder != null) {
            if (holder instanceof FilmCardHolderSmallImg) {
                FilmCardHolderSmallImg filmCardHodler = (FilmCardHolderSmallImg) holder;
                filmCardHodler.cardView.setFilmCardInfo(data);
                filmCardHodler.cardView.setUserName(data.userInfo.nickName);
            }

        }
    }

    /**
     *  生成卡片的ViewHolder
     */
    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_film_card_item_small_img, parent, false);
        return new FilmCardHolderSmallImg(view);
    }

    /**
     *  返回卡片的类型
     */
    @Override
    protected int getItemType(int position) {
        // Every position reports type 0, the only type createItemViewHolder knows how to build.
        return 0;
    }

    public void setLikedStates(Map<String, Boolean> resourcesLikedData) {
        likedStates = resourcesLikedData;
    }

    /**
     *  更新赞状态
     */
    private void updateLikeState(CheckBox likeCntCb, Boolean liked, int likeCnt) {
        // A null liked flag counts as not liked. When liked with a count of 0 or less, the text is
        // forced to "1" so a fresh like never reads zero. When not liked, the box is only
        // unchecked and its text is left as it was.
        if (liked != null && liked) {
            likeCntCb.setChecked(true);
            if (likeCnt <= 0) {
                likeCntCb.setText("1");
            }
        } else {
            likeCntCb.setChecked(false);
        }

        // 标记为可以点击
        likeCntCb.setEnabled(true);
    }


    /**
     * Casts the whole item view to ModelFilmCard, so the layout's root must be that view type. It
     * hides the user row and sends avatar, image, like box and comment count clicks to the
     * adapter's listener.
     */
    public class FilmCardHodler extends BaseViewHolder {
        public ModelFilmCard cardView;

        public FilmCardHodler(View itemView) {
            super(itemView);
            cardView = (ModelFilmCard) itemView;
            // 设置点击事件：评论数，点赞数，用户个人主页
            cardView.getModelUserItem().setVisibility(View.GONE);
            bindClickListener(cardView.getModelCommentAndLike().avatarView);
            bindClickListener(cardView.imageItem);
            bindClickListener(cardView.getModelCommentAndLike().likeCheckBox);
            bindClickListener(cardView.getModelCommentAndLike().getmCommentCntTv());

        }
    }

    public class FilmCardHolderSmallImg extends BaseViewHolder {

        public Model_U002 cardView;

        public FilmCardHolderSmallImg(View itemView) {
            super(itemView);
            // The card is found by id inside the inflated small-image layout. Its creation time is
            // hidden, and both the card and its user name view forward clicks.
            cardView = (Model_U002) itemView.findViewById(R.id.yfcisi_u002);
            cardView.createTimeView.setVisibility(View.GONE);
            bindClickListener(cardView);
            bindClickListener(cardView.userNameView);
        }

    }

}
