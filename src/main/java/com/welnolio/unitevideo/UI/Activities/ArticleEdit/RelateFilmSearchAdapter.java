/*
 * List adapter for film search results. Each row shows the name, actors, directors, formatted
 * publish date and a 3:4 cover, plus a checkbox that is ticked when the film's fid is in the
 * selected-film map. In quick-search mode the checkbox is hidden. Otherwise setFilmMap must be
 * called before rows bind, because the map is read for every row. Taps on the checkbox and on the
 * whole row are forwarded to the base adapter's click listener.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.Map;

public class RelateFilmSearchAdapter extends BaseListViewAdapter<FilmInfo> {

    /**
     * False by default, so rows use the selection checkbox unless quick search is switched on.
     */
    private boolean quickSearch=false;
    /**
     * Keyed by fid, and only whether a value exists matters. It is held by reference, so changes
     * the caller makes show up at the next bind.
     */
    private Map<Integer, FilmInfo> filmMap;
    private DisplayImageOptions displayOptions;

    RelateFilmSearchAdapter(Context context) {
        super(context);
        // The same background image is used for an empty URI, a failed load and while loading.
        // Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 3, 4))
                .build();
    }

    public void setQuickSearch(boolean quickSearch) {
        this.quickSearch = quickSearch;
    }

    public void setFilmMap(Map<Integer, FilmInfo> mapFilmInfo) {
        this.filmMap = mapFilmInfo;
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, FilmInfo data, int position) {
        if (data != null && holder != null) {
            RelateViewHolder viewHolder =(RelateViewHolder) holder;
            viewHolder.nameText.setText(data.name);
            // Joins names with commas and no spaces, so ["A","B","C"] becomes "A,B,C". An empty
            // list leaves "", which is replaced by the unknown label; data.actor must not be null.
            String actor = new String();
            for (int i = 0; i < data.actor.size(); i++) {
                actor += data.actor.get(i);
                if (i != data.actor.size() - 1) {
                    actor += ",";
                }
            }
            if (actor.isEmpty()) {
                actor = context.getResources().getString(R.string.yf_common_unknown);
            }
            viewHolder.actorText.setText("演员："+actor);
            // Same joining and unknown-label rule as for actors.
            String director = new String();
            for (int i = 0; i < data.director.size(); i++) {
                director += data.director.get(i);
                if (i != data.director.size() - 1) {
                    director += ",";
                }
            }
            if (director.isEmpty()) {
                director = context.getResources().getString(R.string.yf_common_unknown);
            }
            viewHolder.directorText.setText("导演："+director);
            viewHolder.publishTimeText.setText(StringUtils.formatDate(data.pubdate));
            // Loads the 3:4 cover URL asynchronously into the row.
            ImageLoader.getInstance().displayImage(data.simpleImage.img_3_4, viewHolder.coverImage, displayOptions);

            if (quickSearch) {
                viewHolder.relateCheckBox.setVisibility(View.GONE);
            } else {
				// data.fid is autoboxed to an Integer key; the checkbox is ticked only when the
				// map holds a non-null value for that fid.
				FilmInfo filmInfo = filmMap.get(data.fid);
				if (filmInfo != null) {
					viewHolder.relateCheckBox.setChecked(true);
                } else {
					viewHolder.relateCheckBox.setChecked(false);
                }
            }
        }

    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new RelateViewHolder(
                LayoutInflater.from(context).inflate(R.layout.yf_list_item_article_relate_search, viewGroup, false));
    }

    /**
     * Views are looked up once per inflated row, so binding only sets values.
     */
    public class RelateViewHolder extends BaseListViewAdapter.ListViewHolder {
        public ImageView coverImage;
        public CheckBox relateCheckBox;
        public TextView nameText;
        public TextView directorText;
        public TextView actorText;
        public TextView publishTimeText;
        public RelateViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) findView(R.id.img_film_cover);
            relateCheckBox = (CheckBox) findView(R.id.cb_relate);
            nameText = (TextView) findView(R.id.tv_film_name);
            directorText = (TextView) findView(R.id.tv_director);
            actorText = (TextView) findView(R.id.tv_actor);
            publishTimeText = (TextView) findView(R.id.tv_publish_time);

            // The checkbox and the whole row are both forwarded, so the listener tells them apart
            // by the view it receives.
            bindClickListener(relateCheckBox);
            bindClickListener(itemView);
        }
    }
}
