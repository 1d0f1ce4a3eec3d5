/*
 * Lays out film crew members as fixed-width cells, each holding a round portrait, a name and a
 * role line. The constructor takes the screen width, subtracts a margin given by the caller and
 * splits the rest three ways. Each view holder applies that width to its portrait, name and role
 * views and makes the portrait taller than it is wide.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterFilmworkInFilminfo extends BaseRecyclerViewAdapter<FilmWorkerInfo> {
    /**
     * Starts as the full screen width in px, and the constructor turns it into one third of the
     * remaining width. Field initializers run after super(context), so context is already set
     * here.
     */
    private int itemWidth = DensityUtils.getScreenWidth(context);

    public AdapterFilmworkInFilminfo(Context context, int dip_x) {
        super(context);
        // Example: on a 1080 px screen where dip_x converts to 90 px, (1080 - 90) / 3 gives 330 px
        // per cell.
        itemWidth = (itemWidth - DensityUtils.dip2px(this.context, dip_x)) / 3;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmWorkerInfo filmInfo) {
        if (holder == null || !(holder instanceof ViewHolder) || filmInfo == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoader.getInstance().displayImage(filmInfo.getThumb_vertical(), viewHolder.cover);
        viewHolder.nameView.setText(filmInfo.getName());

        // When several flags are set, director wins over actor and actor over writer. When none is
        // set, the role text is not touched.
        if (filmInfo.isDirector) {
            viewHolder.roleView.setText("导演");
        } else if (filmInfo.isActor) {
            if (TextUtils.isEmpty(filmInfo.roleName)) {
                // An actor without a role name gets a single space instead of the prefixed role
                // text.
                viewHolder.roleView.setText(" ");
            } else {
                viewHolder.roleView.setText("饰:" + filmInfo.roleName);
            }
        } else if (filmInfo.isWriter) {
            viewHolder.roleView.setText("编剧");
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_worker_filminfo, null);
        return new ViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class ViewHolder extends BaseViewHolder {
        CircleImageView cover;
        TextView nameView;
        TextView roleView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
            cover = (CircleImageView) findView(R.id.RecMovieCover);
            nameView = (TextView) findView(R.id.RecMovieName);
            roleView = (TextView) findView(R.id.role);

            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.width = itemWidth;
            // Portrait height is the width times 1.3333334: a cell 330 px wide gets a portrait 440
            // px tall.
            layoutParams.height = (int) (itemWidth * 1.3333334f);

            ViewGroup.LayoutParams textviewParams = nameView.getLayoutParams();
            textviewParams.width = itemWidth;
            roleView.getLayoutParams().width = itemWidth;

            bindClickListener(itemView);
        }
    }
}
