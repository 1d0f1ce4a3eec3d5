/*
 * Displays related films, each with a vertical cover, a score, a name and a collect check box. The
 * caller supplies the film list and a map from film id to collected state, and must notify the
 * adapter after changing either. Clicks on the film area or the check box go to a
 * FilmClickListener. The adapter never writes the collected map, so the listener's owner updates
 * it and rebinds. Cover and check-box widths come from the screen width split into three.
 */
package com.welnolio.unitevideo.UI.Activities.WeMedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;
import java.util.Map;

class AdapterRelatedFilms extends RecyclerView.Adapter<AdapterRelatedFilms.FilmViewHolder> {

    private Context context;

    private DisplayImageOptions imageOptions;

    private int itemWidth;

    private List<FilmInfo> films;
    private FilmClickListener itemClickListener;
    /**
     * Keyed by String.valueOf(fid) and held by reference, so changes made through getCheckedStates
     * show on the next bind.
     */
    private Map<String, Boolean> checkedStates;

    public Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedStates(Map<String, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }


    public void setItemClickListener(FilmClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the list without notifying the RecyclerView; call notifyDataSetChanged afterwards.
     */
    public void setFilms(List<FilmInfo> films) {
        this.films = films;
    }

    public AdapterRelatedFilms(Context content) {
        this.context = content;
        // Every missing, failing or still-loading cover shows the article background. Images are
        // cached in memory and on disk, scaled exactly, decoded as RGB_565 and drawn with a 3 dp
        // corner radius.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(DensityUtils.dip2px(content, 3.0F), 3, 3, 4))
                .build();

        this.itemWidth = DensityUtils.getScreenWidth(context);
        // Splits the screen into three equal columns after 40 dp of total margin. On a 1080 px
        // screen at density 3, 40 dp is 120 px, so itemWidth is (1080 - 120) / 3 = 320 px.
        this.itemWidth = (this.itemWidth - DensityUtils.dip2px(content, 40.0F)) / 3;
    }

    @Override
    public FilmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_memedia_activity_relatingmovie, null);
        return new FilmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilmViewHolder holder, int position) {
        if (holder == null)
            return;

        // Binding only happens once setFilms has given a list, because getItemCount returns 0
        // while films is null.
        FilmInfo film = films.get(position);
        ImageLoader.getInstance().displayImage(film.thumb_url_vertical, holder.coverView, imageOptions);
        UiHelper.setScoreText(holder.scoreView, film);
        // 设置选中状态. Films missing from the map, or a null map, show the check box and text as
        // not collected.
        String fid = String.valueOf(film.fid);
        boolean collected = checkedStates != null && checkedStates.containsKey(fid) && checkedStates.get(fid);
        holder.collectCheck.setChecked(collected);
        holder.collectCheck.setText(context.getString(collected ? R.string.yf_we_media_collected : R.string.yf_we_media_collect));

        holder.nameView.setText(film.name);

    }

    @Override
    public int getItemCount() {
        return films == null ? 0 : films.size();
    }

    class FilmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox collectCheck;
        ImageView coverView;
        TextView scoreView;
        TextView nameView;
        ViewGroup movieGroup;
        ViewGroup checkBoxGroup;


        FilmViewHolder(View itemView) {
            super(itemView);
            collectCheck = (CheckBox) itemView.findViewById(R.id.ck_collect);
            collectCheck.setOnClickListener(this);
            coverView = (ImageView) itemView.findViewById(R.id.RecMovieCover);
            scoreView = (TextView) itemView.findViewById(R.id.tv_pingfen);
            nameView = (TextView) itemView.findViewById(R.id.RecMovieName);
            movieGroup = (ViewGroup) itemView.findViewById(R.id.group_movie);
            movieGroup.setOnClickListener(this);

            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            params.width = itemWidth;
            // The cover is three wide by four high. With itemWidth 320, the height is 320 ×
            // 1.3333333 = 426.67, truncated to 426 px.
            params.height = (int) (itemWidth * 1.3333333333333f);

            checkBoxGroup = (ViewGroup) itemView.findViewById(R.id.group_ck_box);
            ViewGroup.LayoutParams lp = checkBoxGroup.getLayoutParams();
            // The check-box row is kept as wide as the cover so that the two line up.
            lp.width = itemWidth;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set.
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                // NO_POSITION occurs while the item is being removed or before layout catches up
                // with a data change, so the click is dropped instead of reading the wrong film.
                if (position == RecyclerView.NO_POSITION)
                    return;
                FilmInfo entry = films.get(position);
                switch (v.getId()) {
                    case R.id.group_movie: {
                        itemClickListener.onMovieClick(entry);
                    }
                    break;
                    case R.id.ck_collect: {
                        // The CheckBox toggles itself before this listener runs, so isChecked is
                        // the new state. The check box text is not changed here; it follows the
                        // map only on the next bind.
                        if (collectCheck.isChecked()) {
                            itemClickListener.onCollectChecked(entry, v);
                        } else {
                            itemClickListener.onCollectUnchecked(entry, v);
                        }
                    }
                    break;
                }
            }

        }
    }

    /**
     * The view passed to both collect callbacks is the clicked check box.
     */
    public interface FilmClickListener {
        void onMovieClick(FilmInfo film);

        void onCollectChecked(FilmInfo film, View view);

        void onCollectUnchecked(FilmInfo film, View view);
    }
}
