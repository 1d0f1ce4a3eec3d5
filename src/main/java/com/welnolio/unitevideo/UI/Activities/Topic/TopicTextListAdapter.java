/*
 * Renders each TopicInfo as a single text row that shows its name, using one item layout and one
 * view type.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class TopicTextListAdapter extends BaseRecyclerViewAdapter<TopicInfo> {


    public TopicTextListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, TopicInfo data) {
        // The cast holds because createItemViewHolder creates only TopicTextViewHolder instances.
        TopicTextViewHolder textViewHolder = (TopicTextViewHolder) holder;
        textViewHolder.titleView.setText(data.name);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_recom_topic_text, parent, false);
        return new TopicTextViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // Every position reports type 0, matching the single layout.
        return 0;
    }


    private class TopicTextViewHolder extends BaseViewHolder {

        TextView titleView;

        public TopicTextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.ylirtt_tpoic_text);
            // Clicks are bound on the title text view rather than on the whole item view.
            bindClickListener(titleView);
        }
    }
}
