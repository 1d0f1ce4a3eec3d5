/*
 * Turns PlaybackInfo records into rows of ModelInfoAboutMeItem, a view built in code rather than
 * inflated, or into a placeholder row for kinds it does not handle. getItemViewType accepts kinds
 * 1, 2, 3, 4, 5, 11 and 15 from item.position. bindItemViewHolder gives the kind to the item view
 * and fills its user section. It then passes the cast extra to one of the setDataForLikeList
 * overloads. Last, it writes a Chinese sentence from an action word chosen by item.count and a
 * label chosen by the kind.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.PlaybackInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelInfoAboutMeItem;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserItem_H004;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;

public class InfoAboutMeAdapter extends BaseListViewAdapter<PlaybackInfo> {


    /**
     * createItemViewHolder tests only for likeViewType; unknownViewType and the 0 returned for an
     * invalid position both produce the placeholder row.
     */
    private final int likeViewType = 17238;
    private final int unknownViewType = 17239;

    private DisplayImageOptions displayOptions;

    public InfoAboutMeAdapter(Context context) {
        super(context);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build(); // 设置成圆角图片
    }

    public class InfoAboutMeViewHolder extends ListViewHolder {

        ModelInfoAboutMeItem infoItem;

        public InfoAboutMeViewHolder(View itemView) {
            super(itemView);
            // The cast holds because createItemViewHolder passes a new ModelInfoAboutMeItem as the
            // item view itself. The film card content and the comment text start out hidden.
            infoItem = (ModelInfoAboutMeItem) itemView;
            infoItem.getFilmCardItem().contentView.setVisibility(View.GONE);
            infoItem.commentText.setVisibility(View.GONE);
            bindClickListener(infoItem.getModelUserItem().avatarView);
            bindClickListener(infoItem.getModelUserItem().userNameView);
            bindClickListener(infoItem.commentText);
            bindClickListener(infoItem.filmCardItem);
            bindClickListener(infoItem.articleItem);
            bindClickListener(infoItem.shortCommentContainer);
            bindClickListener(infoItem.curiousnessContainer);
        }
    }

    public class NoneViewHolder extends ListViewHolder {
        private TextView tipText = (TextView) findView(R.id.tv_item_none_tip);

        public NoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, PlaybackInfo item, int position) {
        if (item == null || holder == null) {
            return;
        }
        if (holder instanceof InfoAboutMeViewHolder) {
            InfoAboutMeViewHolder viewHolder = ((InfoAboutMeViewHolder) holder);
            ModelInfoAboutMeItem infoItem = viewHolder.infoItem;
            String type = "";
            // item.position, the kind code, is handed to the item view before the kind-specific
            // data below is set.
            infoItem.setInfoType(item.position);
            //ModelCommentText 动态内容暂时不用
            infoItem.commentText.setVisibility(View.GONE);
            //用户信息
            ModelUserItem_H004 userItem = infoItem.getModelUserItem();
            userItem.setData(item.user);
            // item.duration goes to formatRelativeTime unscaled, unlike the favorite list, which
            // multiplies it by 1000 before formatting.
            userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(item.duration));

            // Each case sets the kind label and passes extra, cast to that kind's class, to the
            // matching setDataForLikeList overload. Kind 3 here casts to FilmInfo, and kind 15
            // uses the question label. The default case sets an empty label and passes no data.
            switch (item.position) {
                case 1: {
                    type = context.getString(R.string.yf_common_article);

                    ArticleInfo info = (ArticleInfo) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 2: {
                    type = context.getString(R.string.yf_common_comment);
                    CommentInfo info = (CommentInfo) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 3: {
                    type = context.getString(R.string.yf_common_film);
                    FilmInfo info = (FilmInfo) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 4: {
                    type = context.getString(R.string.yf_common_film_card);
                    RecommendFilmList info = (RecommendFilmList)item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 5: {
                    type = context.getString(R.string.yf_common_user_video);
                    PublishBundle info = (PublishBundle) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 11: {
                    type = context.getString(R.string.yf_common_short_comment);
                    // A short comment whose ShortCommentDetail type is 15 is relabeled with the
                    // answer string, and setInfoTypeShortComment(15) is called on the item view.
                    // An extra of any other class skips this relabeling.
                    if (item.extra instanceof ShortCommentDetail) {
                        ShortCommentDetail scd = (ShortCommentDetail)item.extra;
                        if (scd.type ==  15) {
                            //居然是问题！
                            type = context.getString(R.string.yf_common_answer);
                            infoItem.setInfoTypeShortComment(15);
                        }
                    }
                    ShortCommentDetail info = (ShortCommentDetail) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                case 15: {
                    type = context.getString(R.string.yf_question);
                    CuriousnessInfo info = (CuriousnessInfo) item.extra;
                    infoItem.setDataForLikeList(info);
                }
                break;
                default: {
                    type = "";
                }
            }
            // count picks the verb: 2 and any unlisted value give 喜欢了 (liked), 3 gives 收藏了
            // (collected) and 8 gives 关注了 (followed).
            String action ="喜欢了";
            switch (item.count) {
                case 2:
                    action = "喜欢了";
                    break;
                case 3:
                    action = "收藏了";
                    break;
                case 8:
                    action = "关注了";
                    break;
                default:
                    break;
            }
            // For example, count 3 with kind 1 yields 收藏了你的 followed by the article label, meaning
            // "collected your article". An unlisted kind leaves the label empty, so the sentence
            // ends at 你的.
            userItem.setUserActiveText(action + "你的" + type);
        } else if (holder instanceof NoneViewHolder) {

        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == likeViewType) {
            return new InfoAboutMeViewHolder(new ModelInfoAboutMeItem(context));
        } else {
            return new NoneViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_none, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only an index below data.size() is read; a null list or a position past the end returns
        // 0.
        if (data != null && (data.size() >= position + 1)) {
            UiLogger.debug("20", "like me  type :" +  data.get(position).position + ",position = " + position);
            // This accepted set must stay in step with the cases in bindItemViewHolder, since any
            // other kind is rendered with the placeholder layout.
            switch (data.get(position).position) {
                case 1://article
                case 2://comment
                case 3://film,
                case 4://film card,
                case 5://user video,
                case 11://short comment,
                case 15://question
                    UiLogger.info("20", "like me  return know");
                    return likeViewType;
                default:
                    {
                        UiLogger.info("20", "like me  return unknow");
                        return unknownViewType;
                    }
            }
        }
        return 0;
    }
}
