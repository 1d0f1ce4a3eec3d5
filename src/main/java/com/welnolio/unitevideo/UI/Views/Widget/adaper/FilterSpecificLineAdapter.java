/*
 * Draws one filter option: its name always, and for a selected MetaTag the gray one-pixel border
 * plus red text, or for an unselected one no background and the default text color. FilterAdapter
 * relies on this drawing when it rebinds after an overlay ends, and it resets an old item to the
 * same unselected look while the overlay moves.
 */
package com.welnolio.unitevideo.UI.Views.Widget.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilterSpecificLineAdapter extends BaseRecyclerViewAdapter<MetaTag> {

    public FilterSpecificLineAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, final MetaTag data) {
        // A null holder, a holder of another type or null data is skipped without drawing.
        if(holder == null || !(holder instanceof LineViewHolder) || data == null)return;
        LineViewHolder vh = (LineViewHolder) holder;

        vh.titleText.setText(data.getName());
        if(data.isSelected()) {
            vh.container.setBackgroundResource(R.drawable.border_circle_one_px_gray_color);
            vh.titleText.setTextColor(context.getResources().getColor(R.color.color_e61616));
        }else{
            vh.container.setBackground(null);
            vh.titleText.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
        }

    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_filter_second,null);
        return new LineViewHolder(view);
    }


    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class LineViewHolder extends BaseViewHolder {
        TextView titleText;
        RelativeLayout container;
        public LineViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.tv_title);
            container = (RelativeLayout) findView(R.id.container);
            // The whole item is registered for clicks. FilterAdapter's listener gets the tapped
            // view and finds the container and tv_title inside it to size and place the overlay.
            bindClickListener(itemView);
        }

    }
}
