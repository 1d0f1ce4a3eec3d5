/*
 * Binds MediaInfo items to Model_U021 item views under a single view type. Each holder resizes its
 * cover image when it is built, and each bind passes the item to setColumnDetail and sets padding
 * by whether the item is at bind position 0.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U021;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * 社区 专栏 RecyclerView 适配器
 *
 */
public class ColumnListAdapter extends BaseRecyclerViewAdapter<MediaInfo> {

    /**
     * Pixel values for 8dp and 16dp, converted once for the context's screen density and reused on
     * every bind.
     */
    private int smallPadding;
    private int largePadding;

    public ColumnListAdapter(Context context) {
        super(context);
        smallPadding = DensityUtils.dip2px(context, 8f);
        largePadding = DensityUtils.dip2px(context, 16f);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, MediaInfo data) {
        // Null input, or a holder of any other class, binds nothing.
        if (holder == null || data == null || !(holder instanceof ColumnViewHolder) ) {
            return;
        }
        ColumnViewHolder columnViewHolder = (ColumnViewHolder) holder;
        columnViewHolder.modelView.setColumnDetail(data);

        // Only the first item gets 16dp on the left, and every item gets 8dp on the right, so
        // later items are spaced only by the previous item's right padding.
        if(holder.getBindPosition()==0){
            columnViewHolder.modelView.setPadding(largePadding,0,smallPadding,0);

        }else {
            columnViewHolder.modelView.setPadding(0,0,smallPadding,0);

        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return  new ColumnViewHolder(new Model_U021(context));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class ColumnViewHolder extends BaseViewHolder {
        public Model_U021 modelView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            modelView = (Model_U021) itemView;
            bindClickListener(modelView);
            resizeCover();
        }

        /**
         * Two covers plus 40dp of margin fill the screen width: a 1080px screen at density 3 gives
         * (1080 - 120) / 2 = 480px wide and 9 * 480 / 16 = 270px high, with integer division
         * dropping remainders. The cast requires the image view to sit in a LinearLayout.
         */
        private void resizeCover() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) modelView.imageView.getLayoutParams();
            lp.width = (DensityUtils.getScreenWidth(ColumnListAdapter.this.context) - DensityUtils.dip2px(ColumnListAdapter.this.context, 40)) / 2;
            lp.height = 9 * lp.width / 16;
            modelView.imageView.setLayoutParams(lp);
        }
    }
}
