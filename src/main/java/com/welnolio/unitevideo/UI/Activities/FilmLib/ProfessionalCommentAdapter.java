/*
 * Shows at most two DownloadItem entries as comment rows. Each item's path goes into the
 * Model_H003 name and its url into the Model_W019 content text. getItemCount limits the data rows
 * to two. It adds the header and footer slots only when at least one item exists, so an empty list
 * shows nothing at all, not even the header or footer.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H003;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W019;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * @Description: 专业评论列表的adapter
 */
public class ProfessionalCommentAdapter extends BaseRecyclerViewAdapter<com.welnolio.unitevideo.Data.download.DownloadItem> {

    private Context adapterContext;

    public ProfessionalCommentAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, com.welnolio.unitevideo.Data.download.DownloadItem data) {
        if (holder == null || data == null) {
            return;
        }
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder vieHolder = (CommentViewHolder) holder;
            vieHolder.platformView.setName(data.path);
            vieHolder.contentView.setContent(data.url);
        }

    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false lets the item's XML layout
        // parameters apply while the RecyclerView still does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_professional_comment_item, parent, false);
        CommentViewHolder vieHolder = new CommentViewHolder(view);
        return vieHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int actualCount = 0;
        // A null data list counts as empty, so the count is zero.
        int counts = data == null ? 0 : data.size();
        if (counts != 0) {
            // Example: with 5 items, a header view and a footer that is set but disabled, the
            // count is min(5, 2) + 1 = 3. With 0 items the count stays 0 even when a header
            // exists.
            actualCount = Math.min(counts, 2);
            if (null != headerView) {
                actualCount += 1;
            }
            if (null != footerView && footerEnabled) {
                actualCount += 1;
            }
        }
        return actualCount;
    }

    private class CommentViewHolder extends BaseViewHolder {
        Model_H003 platformView;
        Model_W019 contentView;

        CommentViewHolder(View itemView) {
            super(itemView);
            platformView = (Model_H003) itemView.findViewById(R.id.platform);
            contentView = (Model_W019) itemView.findViewById(R.id.content);
            // The 1.3 line-spacing multiplier is set once when the holder is created, so it is not
            // reapplied on each bind.
            contentView.setLineMulti(1.3f);

            bindClickListener(itemView);
        }
    }

}
