/*
 * Binds one film to a row of the film-worker detail list. Each row shows a cover image, the name,
 * a score with its source label, a dashed release date, and slash-joined director and actor lists.
 * It also shows a trailer label and a play icon. The adapter builds FilmItemViewHolder instances
 * from a single layout. bindItemViewHolder refills them whenever the base adapter reuses a holder
 * for another FilmInfo, so every view is written in both branches to clear values left by the
 * previous film. Covers load through the ImageLoader singleton with one options object shared by
 * all binds.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 影人详细页面影人作品item
 */
public class FilmWorkerFilmItemAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    /**
     * The placeholder drawable stands in while loading, for an empty URL and on failure. Images
     * are cached in memory and on disk, scaled to exactly fit the view, and decoded as RGB_565,
     * which uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    public FilmWorkerFilmItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        // If the holder is of another class, or the data is null, the views are left untouched.
        if (holder != null && holder instanceof FilmItemViewHolder && data != null && data instanceof FilmInfo) {
            FilmItemViewHolder viewHolder = (FilmItemViewHolder) holder;
            FilmInfo mFilmInfo = data;
            ImageLoader.getInstance().displayImage(mFilmInfo.thumb_url_vertical, viewHolder.cover, displayOptions);

            viewHolder.filmName.setText(mFilmInfo.name);

            viewHolder.doubanGrade.setText(UiHelper.formatScoreOrImdb(mFilmInfo));
            viewHolder.doubanGradeFrom.setText(UiHelper.scoreLabel(data));
            // A zero pubdate clears the text. Any other value is turned into its decimal digits,
            // with a dash inserted after the fourth and then the seventh character. For example,
            // 20190315 becomes 2019-0315 and then 2019-03-15, 201903 becomes 2019-03, and 2019
            // stays as it is.
            if (mFilmInfo.pubdate != 0) {
                StringBuilder s = new StringBuilder(String.valueOf(mFilmInfo.pubdate));
                if (s.length() > 4) {
                    s.insert(4, '-');
                }

                if (s.length() > 7) {
                    s.insert(7, '-');
                }

                viewHolder.releaseTime.setText(s.toString());
            } else {
                viewHolder.releaseTime.setText("");
            }

            // director must be non-null here; only an empty list is handled. Each name is followed
            // by a slash and the last slash is removed, so ["A", "B"] gives "A/B", which is
            // prefixed with the director label and a space.
            if (mFilmInfo.director.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : mFilmInfo.director) {
                    sb.append(s).append("/");
                }
                sb.deleteCharAt(sb.length() - 1);
                viewHolder.director.setText(context.getString(R.string.yf_article_relate_activity_director) + " " + sb.toString());
            } else {
                viewHolder.director.setText("");
            }

            if (mFilmInfo.actor.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : mFilmInfo.actor) {
                    sb.append(s).append("/");
                }
                // Same join as the director list; setLength trims the trailing slash just as
                // deleteCharAt does above.
                sb.setLength(sb.length() - 1);
                viewHolder.actors.setText(context.getString(R.string.yf_article_relate_activity_actor) + " " + sb.toString());
            } else {
                viewHolder.actors.setText("");
            }

            //只要是预告片就显示 lbl_trailer
            if (data.video_status == 0 && data.flags != null && data.flags.prevueable) {
                viewHolder.trailerLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.trailerLabel.setVisibility(View.GONE);
            }
            // The play icon needs non-null flags even when video_status is 1. With flags present
            // it shows for status 1, a previewable film or a playable one, so a trailer film shows
            // both the trailer label and the icon.
            if (data.flags != null &&
                    (data.video_status == 1 || data.flags.prevueable || data.flags.playable)) {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied; the child views keep the sizes from the XML.
        View convertView = inflater.inflate(R.layout.yf_list_item_filmworker_film, null);
        return new FilmItemViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        // Only one view type exists, so createItemViewHolder ignores viewType.
        return 0;
    }

    /**
     * Looks up the row's views once per inflated row and keeps them for every later bind; click
     * handling is attached to the whole row through the base holder.
     */
    class FilmItemViewHolder extends BaseViewHolder {

        ImageView cover;
        ImageView playIcon;

        TextView filmName;
        TextView trailerLabel;
        TextView doubanGrade;
        TextView doubanGradeFrom;
        TextView releaseTime;
        TextView director;
        TextView actors;

        public FilmItemViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);

            // Every new row forces the footer placeholder's background to white, overriding the
            // layout's own value.
            findView(R.id.placeHolderFoot).setBackgroundColor(Color.parseColor("#FFFFFF"));

            cover = (ImageView) findView(R.id.img_film_cover);
            playIcon = (ImageView) findView(R.id.imv_play);
            doubanGrade = (TextView) findView(R.id.tv_dou_grade);
            doubanGradeFrom = (TextView) findView(R.id.tv_dou_grade_from);

            filmName = (TextView) findView(R.id.tv_film_name);
            trailerLabel = (TextView) findView(R.id.lbl_trailer);

            releaseTime = (TextView) findView(R.id.tv_time);
            director = (TextView) findView(R.id.tv_director);
            actors = (TextView) findView(R.id.tv_actors);

            bindClickListener(itemView);
        }
    }


}
