/*
 * Binds PlayInfo episodes into a RecyclerView list whose rows show a numbered title, an optional
 * introduction and a playing marker. The owner sets hideSummary and playingIndex, and the base
 * adapter then calls createItemViewHolder and bindItemViewHolder for each row. Both fields are
 * read only while binding, so a change shows only on rows bound after the setter runs.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.model.PlayInfo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W018;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

class EpisodeListAdapter extends BaseRecyclerViewAdapter<PlayInfo> {
    /**
     * When true, every row's summary is hidden, whatever its introduction text.
     */
    private boolean hideSummary;
    /**
     * Compared against getPosition(data) while binding; the default -1 is not a valid list
     * position.
     */
    private int playingIndex = -1;


    EpisodeListAdapter(Context context) {
        super(context);
    }

    public void setHideSummary(boolean hideSummary) {
        this.hideSummary = hideSummary;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    @Override
    protected int getItemType(int position) {
        // One view type only, so every row uses the layout inflated in createItemViewHolder.
        return 0;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, PlayInfo data) {
        if (holder == null || data == null) return;
        if (holder instanceof EpisodeViewHolder) {
            EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
            // A negative bind position leaves the title without a prefix. Otherwise the zero-based
            // position becomes a one-based episode number, so position 2 gives the prefix for
            // episode 3.
            if (viewHolder.getBindPosition() >= 0) {
                String dijiji = "第" + (viewHolder.getBindPosition()+1) + "集 ";
                viewHolder.titleView.setTitle(dijiji+data.getTitle());
            } else {
                viewHolder.titleView.setTitle(data.getTitle());
            }
            if (hideSummary) {
                viewHolder.summaryView.setVisibility(View.GONE);
            } else {
                // The summary is filled before the check and then hidden when the introduction is
                // null or empty.
                viewHolder.summaryView.fillData(data.getIntroduction());
                if (TextUtils.isEmpty(data.getIntroduction())) {
                    viewHolder.summaryView.setVisibility(View.GONE);
                } else {
                    viewHolder.summaryView.setVisibility(View.VISIBLE);
                }
            }

            // Both branches are needed because holders are recycled: a row reused from the playing
            // item must drop its marker.
            if (playingIndex == getPosition(data)) {
                viewHolder.titleView.showPlaying();
            } else {
                viewHolder.titleView.hidePlaying();
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.yf_item_story, null);
        return new EpisodeViewHolder(view);
    }

    private class EpisodeViewHolder extends BaseViewHolder {
        Model_W014 titleView;
        Model_W018 summaryView;
        View separator;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = (Model_W014) itemView.findViewById(R.id.title);
            summaryView = (Model_W018) itemView.findViewById(R.id.content);
            separator = itemView.findViewById(R.id.Separator);
            // The whole row forwards clicks through the base adapter's click handling.
            bindClickListener(itemView);
        }
    }
}
