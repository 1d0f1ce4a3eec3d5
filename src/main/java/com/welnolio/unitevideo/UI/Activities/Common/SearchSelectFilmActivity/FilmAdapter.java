/*
 * Adapts FilmItem rows for a list with title rows and selectable film rows. getItemType maps each
 * row's rowType to a view type, createItemViewHolder inflates a title or film layout for it, and
 * bindItemViewHolder fills the matching holder. In multi mode, film rows show a check icon whose
 * image comes from the item's checked flag; that image is overridden when the item's id is among
 * the ids given to setSelectedIds.
 */
package com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilmAdapter extends BaseRecyclerViewAdapter<FilmItem> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_FILM = 1;
    private static final int TYPE_EXTRA = 2;

    /**
     * Ids parsed from setSelectedIds. Binding shows the selected icon for any film whose id is
     * here.
     */
    private List<Integer> selectedIds = null;
    private boolean multiMode = false;


    public FilmAdapter(Context context) {
        super(context);
        selectedIds = new ArrayList<>();
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectedIds(ArrayList<String> list) {
        // When CollectionUtils.isEmpty reports the list empty, the previous ids are kept.
        // Otherwise they are replaced, and entries that do not parse as integers, such as "12a",
        // are skipped silently.
        if (!CollectionUtils.isEmpty(list)) {
            selectedIds.clear();
            for (String item : list) {
                try {
                    int id = Integer.parseInt(item);
                    selectedIds.add(id);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmItem data) {
        if (holder != null && holder instanceof FilmViewHolder && data != null) {
            FilmViewHolder viewHolder = (FilmViewHolder) holder;
            viewHolder.titleView.setText(data.title);
            viewHolder.dateView.setText(DateFormatUtil.formatFullDate(data.year));

            // Empty fields set the text to "" so that a reused holder does not keep another film's
            // names.
            if (TextUtils.isEmpty(data.directors)) {
                viewHolder.directorsView.setText("");
            } else {
                viewHolder.directorsView.setText("导演: " + data.directors);
            }
            if (TextUtils.isEmpty(data.actors)) {
                viewHolder.actorsView.setText("");
            } else {
                viewHolder.actorsView.setText("演员: " + data.actors);
            }

            viewHolder.checkIcon.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            // checked picks between two images. The image is set even when single mode hides the
            // icon.
            viewHolder.checkIcon.setImageResource(data.checked ? R.drawable.as_a  : R.drawable.at_a );

            // data.id is boxed to an Integer, so contains matches by value against the parsed ids.
            // A match replaces the checked or unchecked image.
            if (selectedIds.contains(data.id)) {

                viewHolder.checkIcon.setImageResource(R.drawable.ey_b);

            }
            ImageLoader.getInstance().displayImage(data.coverUrl, viewHolder.coverView);
        }
        if (holder != null && holder instanceof TitleViewHolder && data != null) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleView.setText(data.title);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                // Both holder types inflate with no parent, so the layouts' root layout params are
                // not applied.
                holder = new TitleViewHolder(View.inflate(context, R.layout.item_search_films_title, null));
                break;
            case TYPE_FILM:
            case TYPE_EXTRA:
                holder = new FilmViewHolder(View.inflate(context, R.layout.item_search_films, null));
                break;
            // getItemType only returns 0, 1 or 2, so this branch is not reached by its own types.
            default:
                break;
        }
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        FilmItem item = getItem(position);
        int viewType = 0;
        // Only STATUS_NORMAL and STATUS_FINISHED become film rows. Any other rowType, such as
        // STATUS_UPDATING, keeps 0, which equals TYPE_TITLE, so that row is shown as a title.
        switch (item.rowType) {
            case FilmItem.STATUS_NORMAL:
                viewType = TYPE_FILM;
                break;
            case FilmItem.STATUS_FINISHED:
                viewType = TYPE_EXTRA;
                break;
            default:
                break;
        }
        return viewType;
    }

    private class TitleViewHolder extends BaseViewHolder {
        TextView titleView = (TextView) findView(R.id.label_title);

        /**
         * Unlike FilmViewHolder, it does not call bindClickListener.
         */
        TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FilmViewHolder extends BaseViewHolder {
        ImageView checkIcon = (ImageView) findView(R.id.iv_check);
        TextView titleView = (TextView) findView(R.id.film_title);
        TextView dateView = (TextView) findView(R.id.label_pubdate);
        TextView actorsView = (TextView) findView(R.id.label_actors);
        TextView directorsView = (TextView) findView(R.id.label_directors);
        ImageView coverView = (ImageView) findView(R.id.cover);

        FilmViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
        }
    }

}
