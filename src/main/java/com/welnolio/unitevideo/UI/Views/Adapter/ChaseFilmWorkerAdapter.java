/*
 * Binds search results of SpecialGuest entries into rows that show a poster, a name with the
 * search keyword colored, slash-joined English aliases and slash-joined occupations. The keyword
 * stored by setKeyword applies to every bind after it is set. Each row comes from one layout, and
 * its holder registers the whole row for clicks. The title divider shows only on the first row,
 * and the separator line is hidden when the list has exactly one item.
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

import com.welnolio.unitevideo.Data.Film.SpecialGuest;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class ChaseFilmWorkerAdapter extends BaseRecyclerViewAdapter<SpecialGuest> {

    /**
     * The same drawable is used for an empty URI, a failed load and the loading state. RGB_565
     * uses two bytes per pixel where ARGB_8888 uses four, and it drops transparency.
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
    private String keyword;

    public ChaseFilmWorkerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, SpecialGuest data) {
        if (holder == null || !(holder instanceof FilmWorkerHolder)) {
            return;
        }
        FilmWorkerHolder viewHolder = (FilmWorkerHolder) holder;
        ImageLoader.getInstance().displayImage(data.raw_vertical, viewHolder.posterView, displayOptions);
        // getPosition gives the item's index in the adapter's list, so only index 0 carries the
        // title divider. The explicit GONE branch resets recycled rows.
        if (getPosition(data) == 0) {
            viewHolder.titleDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleDivider.setVisibility(View.GONE);
        }
        // When keyword is null the name is set as plain text. Otherwise a span is built even when
        // the keyword does not occur in the name.
        if (keyword != null) {
            // highlight the searched keyword inside the name
            String name = data.name;
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            // Only the first occurrence is colored. For example, name "Li Wei Li" with keyword
            // "Li" gives start 0 and end 2, so the span covers the first "Li" only.
            int start = name.indexOf(keyword);
            int end = name.indexOf(keyword) + keyword.length();
            if (name.contains(keyword) && start >= 0 && end >= 0) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e61616)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.nameView.setText(style);
        } else {
            viewHolder.nameView.setText(data.name);
        }

        // Each alias is appended with a trailing "/" and the last character is then cut off.
        // ["A","B"] becomes "A/B/" and then "A/B". An empty list clears the text so a recycled row
        // does not keep an earlier value.
        if (data.alias_en.size() > 0) {
            String enName = "";
            for (String str : data.alias_en) {
                enName += str + "/";
            }
            viewHolder.enNameView.setText(enName.substring(0, enName.length() - 1));
        } else {
            viewHolder.enNameView.setText("");
        }
        List<String> occupation = data.occupation;
        if (occupation.size() > 0) {
            String work = "";
            for (String str : occupation) {
                work += str + "/";
            }
            viewHolder.workView.setText(work.substring(0, work.length() - 1));
        } else {
            viewHolder.workView.setText("");
        }
        // this.data is the adapter's whole list, not the bound item.
        if (this.data.size() == 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_* attributes on the layout's root are not
        // turned into LayoutParams for a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_film_worker, null);
        return new FilmWorkerHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Only stores the value. Rows that are already on screen keep their old highlight until they
     * are bound again.
     */
    public void setKeyword(String key) {
        keyword = key;
    }

    /**
     * The field initializers call findView, and they run after super(itemView) has returned, so
     * the item view is already set when each lookup happens.
     */
    class FilmWorkerHolder extends BaseViewHolder {

        ImageView posterView = (ImageView) findView(R.id.imv_search_filmworker);
        TextView nameView = (TextView) findView(R.id.lbl_search_filmworker_name);
        TextView enNameView = (TextView) findView(R.id.lbl_search_filmworker_name_en);
        TextView workView = (TextView) findView(R.id.lbl_search_filmworker_work);
        View titleDivider = findView(R.id.view_title);

        View lineView = findView(R.id.view_line);

        public FilmWorkerHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
        }
    }
}
