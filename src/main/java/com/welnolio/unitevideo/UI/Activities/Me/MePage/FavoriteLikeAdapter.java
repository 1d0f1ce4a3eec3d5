/*
 * Lists PlaybackInfo records, each carrying a user, a time value, a kind code in position and a
 * kind-specific object in extra. getItemViewType gives kinds 1, 2, 3, 4, 5, 11 and 15 a known view
 * type and every other kind an unknown type. createItemViewHolder builds the detailed favorite row
 * only for the known type and a plain placeholder row for anything else. bindItemViewHolder fills
 * the detailed row with the user's rounded avatar, name and formatted time, plus an icon, a title
 * and an action sentence, all chosen by the kind code.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.PlaybackInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;

public class FavoriteLikeAdapter extends BaseListViewAdapter<PlaybackInfo> {


    /**
     * createItemViewHolder tests only for knownViewType, so unknownViewType and the 0 returned for
     * an out-of-range position both get the placeholder row.
     */
    private final int knownViewType = 17238;
    private final int unknownViewType = 17239;

    private DisplayImageOptions displayOptions;

    public FavoriteLikeAdapter(Context context) {
        super(context);
        // All rows share one options object. dm_a is shown while loading, on failure and for an
        // empty URI. Results are cached in memory and on disk, and bitmaps are decoded as RGB_565
        // (2 bytes per pixel, no alpha) at exact target size. A corner radius of 360 px turns any
        // square avatar up to 720 px wide into a circle.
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

    public class FavoriteLikeViewHolder extends ListViewHolder {
        //前面的小图标
        ImageView resTypeIcon = (ImageView) findView(R.id.img_favorite_res_type);
        LinearLayout bubbleArea = (LinearLayout) findView(R.id.ll_bubble_area);
        ImageView observerAvatar = (ImageView) findView(R.id.img_observer_avator);
        TextView observerName = (TextView) findView(R.id.tv_observer_name);
        TextView observerTime = (TextView) findView(R.id.tv_observer_time);
        TextView actionType = (TextView) findView(R.id.tv_action_type);
        TextView resName = (TextView) findView(R.id.tv_res_name);

        /**
         * Only the bubble area and the avatar are passed to bindClickListener; the name, time,
         * action and title views are not.
         */
        public FavoriteLikeViewHolder(View itemView) {
            super(itemView);
            bindClickListener(bubbleArea);
            bindClickListener(observerAvatar);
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
        if (holder instanceof FavoriteLikeViewHolder) {
            FavoriteLikeViewHolder viewHolder = ((FavoriteLikeViewHolder) holder);
            ImageLoader.getInstance().displayImage(item.user.avatarUrl, viewHolder.observerAvatar, displayOptions);
            viewHolder.observerName.setText(item.user.nickName);
            // duration is multiplied by 1000L, so the product is computed as a long; in int
            // arithmetic, any duration above 2,147,483 would overflow.
            viewHolder.observerTime.setText(StringUtils.formatTime(context, item.duration * 1000L));
            String actionType = "";
            String type = "";
            // Each kind casts extra to its own class (1 ArticleInfo, 2 CommentInfo, 4
            // RecommendFilmList, 5 PublishBundle, 11 ShortCommentDetail, 15 CuriousnessInfo) and
            // shows its title or content, or an empty name when extra is null. Kind 3 never reads
            // extra and always shows an empty name. Every branch sets both the icon and resName,
            // so a recycled row keeps no text or icon from the row it showed before.
            switch (item.position) {
                case 1: {
                    type = context.getString(R.string.yf_common_article);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    ArticleInfo info = (ArticleInfo) item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.title);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_articles);
                }
                break;
                case 2: {
                    type = context.getString(R.string.yf_common_comment);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    CommentInfo info = (CommentInfo) item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.content);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_comment);
                }
                break;
                case 3: {
                    type = context.getString(R.string.yf_common_film);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    viewHolder.resName.setText("");
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_movie);
                }
                break;
                case 4: {
                    type = context.getString(R.string.yf_common_film_card);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    RecommendFilmList info = (RecommendFilmList)item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.title);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_filmd);
                }
                break;
                case 5: {
                    type = context.getString(R.string.yf_common_user_video);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    PublishBundle info = (PublishBundle) item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.title);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_video);
                }
                break;
                case 11: {
                    type = context.getString(R.string.yf_common_short_comment);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    ShortCommentDetail info = (ShortCommentDetail) item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.content);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_comment);
                }
                break;
                case 15: {
                    type = context.getString(R.string.yf_curiousness);
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    CuriousnessInfo info = (CuriousnessInfo) item.extra;
                    viewHolder.resName.setText(info == null ? "" : info.title);
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_curious);
                }
                break;
                // Any other kind gets an empty type label, an empty name and the article icon.
                default: {
                    type = "";
                    actionType = context.getString(R.string.yf_me_page_favorite_lile_type_format);
                    viewHolder.resName.setText("");
                    viewHolder.resTypeIcon.setImageResource(R.drawable.ldentity_articles);
                }
                break;
            }
            // The kind label is substituted into the shared format string, for example the
            // film-card label for kind 4; an unknown kind substitutes an empty string.
            viewHolder.actionType.setText(String.format(actionType, type == null ? "" : type));
        } else if (holder instanceof NoneViewHolder) {

        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == knownViewType) {
            return new FavoriteLikeViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_favorite_like, null));
        } else {
            return new NoneViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_none, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position + 1 <= size means position is a valid index. With 3 rows, position 3 fails the
        // test and yields 0 without touching data, and a null list also yields 0.
        if (data != null && (data.size() >= position + 1)) {
            UiLogger.debug("20", "like me  type :" +  data.get(position).position + ",position = " + position);
            // The kinds listed here must match the cases in bindItemViewHolder; a kind handled
            // there but missing here would still get the placeholder row.
            switch (data.get(position).position) {
                case 1://article
                case 2://comment
                case 3://film,
                case 4://film card,
                case 5://user video,
                case 11://short comment,
                case 15://curiousness
                    UiLogger.info("20", "like me  return know");
                    return knownViewType;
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
