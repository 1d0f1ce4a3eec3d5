/*
 * Shows film worker search results. Each row has an avatar loaded from the cover image's raw
 * vertical URL and a name with the search keyword coloured. It also shows English aliases and
 * occupations, each joined by slashes. A title header sits only above the first result, and the
 * separator line is hidden when the list holds exactly one result. The keyword is read at each
 * bind, so rows bound before setKeyword keep their old styling until they are bound again.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class SearchFilmWorkerAdapter extends BaseRecyclerViewAdapter<FilmWorkerDetail> {
    /**
     * The dm_a drawable is shown while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.dm_a)
            .showImageOnFail(R.drawable.dm_a)
            .showImageOnLoading(R.drawable.dm_a)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * When null, names are shown plain with no span.
     */
    private String keyword;

    public SearchFilmWorkerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerDetail data) {
        if (holder != null && holder instanceof WorkerViewHolder) {
            WorkerViewHolder viewHolder = (WorkerViewHolder) holder;
            ImageLoader.getInstance().displayImage(data.getCoverImage().getRawVertical(), viewHolder.avatar, displayOptions);
            // Only the row at position 0 shows the title header.
            if (getPosition(data) == 0) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }

            if (keyword != null) {
                String name = data.getName();
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                // Only the first match is coloured with color_e61616. Example: name "Anna Marie"
                // with keyword "Mar" gives start 5 and end 8, so characters 5 to 7 are coloured.
                // If the keyword is absent, indexOf returns -1, contains fails and no span is set.
                int start = name.indexOf(keyword);
                int end = name.indexOf(keyword) + keyword.length();
                if (name.contains(keyword) && start >= 0 && end >= 0) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e61616)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.nameView.setText(style);
            } else {
                viewHolder.nameView.setText(data.getName());
            }
            if (data.getAliasEn().size() > 0) {
                String enName = "";
                // Every entry gets a trailing slash and the last character is then cut. Example:
                // ["A", "B"] becomes "A/B/", then "A/B". An empty list sets empty text instead.
                for (String str : data.getAliasEn()) {
                    enName += str + "/";
                }
                viewHolder.nameEnView.setText(enName.substring(0, enName.length() - 1));
            } else {
                viewHolder.nameEnView.setText("");
            }
            List<String> occupation = data.getOccupation();
            if (occupation.size() > 0) {
                String work = "";
                for (String str : occupation) {
                    // Same join as the aliases: ["Actor", "Director"] becomes "Actor/Director".
                    work += str + "/";
                }
                viewHolder.workView.setText(work.substring(0, work.length() - 1));
            } else {
                viewHolder.workView.setText("");
            }
            // The line depends on the size of the whole list, not on the row's position, so with
            // two or more results every row shows it.
            if (this.data.size() == 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_film_worker, null);
        return new WorkerViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setKeyword(String key) {
        keyword = key;
    }

    class WorkerViewHolder extends BaseViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView nameEnView;
        TextView workView;
        View titleView;
        View lineView;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) findView(R.id.imv_search_filmworker);
            nameView = (TextView) findView(R.id.lbl_search_filmworker_name);
            nameEnView = (TextView) findView(R.id.lbl_search_filmworker_name_en);
            workView = (TextView) findView(R.id.lbl_search_filmworker_work);
            titleView = findView(R.id.view_title);
            lineView = findView(R.id.view_line);
            bindClickListener(itemView);
        }
    }
}
