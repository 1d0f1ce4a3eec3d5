/*
 * Lists award entries, each drawn by a Model_Awards inside an inflated row that also holds a
 * divider. Binding hands the award and the name set through setChineseName to the model. It also
 * passes a listener that opens a film's detail page through the app Router. It then checks the
 * next item to decide whether this row closes a group. Rows that close a group, and the last row,
 * show the model's footer. The divider and bottom view appear only on group ends before the last
 * row.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.award.AwardItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Awards;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class PrizesAdapter extends BaseRecyclerViewAdapter<AwardItem> {
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Starts empty and is passed to each row as it is bound. setChineseName affects only rows
     * bound after the call.
     */
    private String chineseName = "";

    public PrizesAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, AwardItem data) {
        if (holder != null && holder instanceof PrizeViewHolder &&
                data != null && data instanceof AwardItem) {
            PrizeViewHolder viewHolder = (PrizeViewHolder) holder;
            final AwardItem prizesInfo = data;
            viewHolder.awards.bindPrize(prizesInfo, chineseName, new Model_Awards.BottomClickListener() {
                @Override
                public void onMoreClick() {

                }

                @Override
                public void onItemClick(View view, BaseData data) {
                    if (data != null && data instanceof FilmInfo) {
                        FilmInfo info = (FilmInfo) data;
                        // Appends the film id to a custom-scheme URI and sends it as an
                        // ACTION_VIEW intent. Router.startIntercepted receives the intent together
                        // with the adapter's context.
                        Uri uri = Uri.parse("naifei://film/detail?filmid=" + info.fid);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(context, intent);
                    }
                }
            });
            int position = getPosition(data);
            // The last item always shows the footer and hides the bottom view and the divider.
            if (position == this.data.size() - 1) {
                viewHolder.awards.getMode_u011().setVisibility(View.VISIBLE);
                viewHolder.awards.bottomView.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                // The first test already requires equal ranks, so the inner rank check adds
                // nothing. In effect the row merges into the next when both share a rank and
                // either detail is null or both details have the same fid. Example: ranks 1, 1, 2
                // with one film under rank 1 hides the footer on row 0 and shows it on row 1.
                // Non-null details are cast to FilmInfo.
                if (this.data.get(position + 1).rank == data.rank && (this.data.get(position + 1).rank != data.rank || this.data.get(position + 1).detail == null
                        || data.detail == null || ((FilmInfo) this.data.get(position + 1).detail).fid == ((FilmInfo) data.detail).fid)) {
                    viewHolder.awards.getMode_u011().setVisibility(View.GONE);
                    viewHolder.awards.bottomView.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    // This row ends its group, so the footer, bottom view and divider are shown.
                    viewHolder.awards.getMode_u011().setVisibility(View.VISIBLE);
                    viewHolder.awards.bottomView.setVisibility(View.VISIBLE);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PrizeViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_item_prizes, null));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setChineseName(String name_zh) {
        this.chineseName = name_zh;
    }

    class PrizeViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        Model_Awards awards;
        View divider;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            // Both views come from the yf_item_prizes layout; the model_awards view is cast to
            // Model_Awards.
            awards = (Model_Awards) this.findView(R.id.model_awards);
            divider = this.findView(R.id.view_line);
        }
    }

}
