/*
 * Binds FilmWorkerInfo entries to rows of a vertical people list, each row showing a round
 * portrait, a name and two secondary text lines whose content depends on the mode set through
 * setUsageType. The base adapter calls createItemViewHolder to inflate a row and
 * bindItemViewHolder to fill it. getItemType returns 0 for every position, so one row layout
 * serves the whole list. usageType starts at MODE_ROLE and is read on each bind, so it should be
 * set before rows are shown to keep every row in the same mode.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 演员的竖向列表
 */
public class AdapterAllActorsVertical extends BaseRecyclerViewAdapter<FilmWorkerInfo> {
    /**
     * These are the values setUsageType expects. With any other value, bindItemViewHolder fills
     * only the portrait and the name.
     */
    public static final int MODE_ROLE = 0;
    public static final int MODE_COOPERATION = 1;
    public static final int MODE_CHASE_JOB = 2;

    private int usageType = 0;

    public AdapterAllActorsVertical(Context context) {
        super(context);
    }

    public void setUsageType(int type) {
        usageType = type;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerInfo data) {
        // Nothing is bound when holder or data is null, or when the holder is not an
        // ActorViewHolder.
        if (holder != null && data != null && holder instanceof ActorViewHolder) {
            ActorViewHolder viewHolder = (ActorViewHolder) holder;
            // icon
            ImageLoader.getInstance().displayImage(data.getThumb_vertical(), viewHolder.iconView);
            // name
            viewHolder.nameView.setText(data.getName());

            switch (usageType) {
                case MODE_ROLE:
                    // eng name
                    viewHolder.engNameView.setVisibility(TextUtils.isEmpty(data.getEng_name()) ? View.GONE : View.VISIBLE);
                    viewHolder.engNameView.setText(data.getEng_name());
                    // role name
                    if (data.isDirector) {
                        viewHolder.roleView.setText("导演");
                    } else {
                        if (!TextUtils.isEmpty(data.roleName)) {
                            viewHolder.roleView.setText("饰:" + data.roleName);
                        } else {
                            viewHolder.roleView.setText("");
                        }
                    }

                    break;
                case MODE_COOPERATION:
                    // Occupations are joined with "/" and no trailing separator, for example ["A",
                    // "B", "C"] becomes "A/B/C". A null or empty list clears engNameView.
                    if (data.occupation != null && data.occupation.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < data.occupation.size(); i++) {
                            builder.append(data.occupation.get(i));
                            if (i != data.occupation.size() - 1) {
                                builder.append("/");
                            }
                        }
                        viewHolder.engNameView.setText(builder.toString());
                    } else {
                        viewHolder.engNameView.setText("");
                    }

                    // Counts above 99 are capped in the text, so 150 shows 合作99次. A count of 0
                    // blanks the line, and any other value, for example 7, shows 合作7次.
                    if (data.getCount() > 99) {
                        viewHolder.roleView.setText("合作99次");
                    } else if (data.getCount() == 0) {
                        viewHolder.roleView.setText("");
                    } else {
                        viewHolder.roleView.setText("合作" + data.getCount() + "次");
                    }

                    break;
                case MODE_CHASE_JOB:
                    // eng name
                    viewHolder.engNameView.setVisibility(TextUtils.isEmpty(data.getEng_name()) ? View.GONE : View.VISIBLE);
                    viewHolder.engNameView.setText(data.getEng_name());
                    // role name
                    viewHolder.roleView.setText(data.mChaseFilmJobName);
                    break;
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root layout params from the XML are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.yf_item_vertical_all_actors, null);
        return new ActorViewHolder(view);
    }

    /**
     * Looks up the four child views once per row so that each bind reuses them instead of
     * searching the view tree again.
     */
    private class ActorViewHolder extends BaseViewHolder {
        CircleImageView iconView;
        TextView nameView;
        TextView engNameView;
        TextView roleView;

        public ActorViewHolder(View itemView) {
            super(itemView);
            iconView = (CircleImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            engNameView = (TextView) itemView.findViewById(R.id.eng_name);
            roleView = (TextView) itemView.findViewById(R.id.role);
            bindClickListener(itemView);
        }
    }
}
