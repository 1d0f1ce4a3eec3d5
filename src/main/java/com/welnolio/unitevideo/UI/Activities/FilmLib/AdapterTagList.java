/*
 * Shows plain text tags, one per item, in a TextView whose look is set in code rather than by the
 * layout.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AdapterTagList extends BaseRecyclerViewAdapter<String> {

    public AdapterTagList(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, String data) {
        // Null holders, holders of another type and null strings are skipped.
        if (holder != null && data != null && holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tagView.setText(data);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.yf_item_tag, null);
        return new ViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder {
        TextView tagView;

        public ViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            // The padding is 16dp on each side and 3dp above and below, converted to px for the
            // current density.
            int paddleft = DensityUtils.dip2px(AdapterTagList.this.context, 16.0F);
            int paddright = DensityUtils.dip2px(AdapterTagList.this.context, 16.0F);
            int paddtop = DensityUtils.dip2px(AdapterTagList.this.context, 3.0F);
            int paddbottom = DensityUtils.dip2px(AdapterTagList.this.context, 3.0F);
            // The background, a 13dp text size, the padding and the text color are applied once
            // per holder, so binding only sets the text.
            tagView.setBackgroundResource(R.drawable.border_circle_one_px_color_green);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            tagView.setPadding(paddleft, paddtop, paddright, paddbottom);
            tagView.setTextColor(Color.parseColor("#B5C0CB"));
        }
    }

}
