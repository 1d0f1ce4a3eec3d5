/*
 * Binds award categories into rows of a recycler list. Each row loads a picture, fills two labels
 * and a wins/nominations summary built from the category's counts, then hosts a nested
 * PrizesAdapter listing that category's items. Tapping a prize casts its detail to a FilmInfo and
 * sends a film-detail view intent through Router. The holder sets up the nested list's layout and
 * spacing once, when the row is created, while each bind replaces the nested adapter.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.award.AwardCategory;
import com.welnolio.unitevideo.Data.award.AwardItem;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AwardsAdapter extends BaseRecyclerViewAdapter<AwardCategory> {
    /**
     * Shared by every row: one placeholder drawable covers a missing URI, a failed load and the
     * loading state, and RGB_565 stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public AwardsAdapter(Context c) {
        super(c);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, AwardCategory data) {
        // Returns without touching the views when either argument is null or the holder came from
        // another class, so a foreign holder is never cast.
        if (holder == null || !(holder instanceof AwardsViewHolder) || data == null || !(data instanceof AwardCategory)) {
            return;
        }
        AwardsViewHolder h = (AwardsViewHolder) holder;
        AwardCategory info = data;
        // The category's description field is the value passed as the image URI.
        ImageLoader.getInstance().displayImage(
                info.description, h.imageView,
                imageOptions);
        h.titleView.setText(info.image);
        h.subtitleView.setText(info.name);
        String awardText = "";
        // id is shown as the win count and count as the nomination count. Example: id=2, count=0
        // takes the second branch and shows only the win part, while a negative value in either
        // field falls through to the last branch and clears the text.
        if (info.id > 0 && info.count > 0) {
            awardText = "获奖" + info.id + "次，提名" + info.count + "次";
            h.awardsText.setText(awardText);
        } else if (info.id > 0 && info.count == 0) {
            awardText = "获奖" + info.id + "次";
            h.awardsText.setText(awardText);
        } else if (info.id == 0 && info.count > 0) {
            awardText = "提名" + info.count + "次";
            h.awardsText.setText(awardText);
        } else {
            // Clearing the text matters because recycled holders would otherwise keep the previous
            // row's summary.
            awardText = "";
            h.awardsText.setText(awardText);
        }
        // A new nested adapter is built on every bind, so a recycled row never shows another
        // category's prizes.
        PrizesAdapter adapter = new PrizesAdapter(context);
        adapter.setChineseName(info.image);
        adapter.setData2(data.items);
        h.prizesList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<AwardItem>() {
            @Override
            public void onItemClick(View view, AwardItem data, BaseViewHolder viewHolder) {
                if (data instanceof AwardItem) {
                    AwardItem awardItem = data;
                    // Every prize's detail must be a FilmInfo; its fid becomes the filmid query
                    // parameter.
                    FilmInfo filmInfo=(FilmInfo) awardItem.detail;
                    Uri uri = Uri.parse("naifei://film/detail?filmid="+filmInfo.fid);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    Router.getInstance().startIntercepted(context, intent);
                }
            }
        });
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AwardsViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_item_awards, null));
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same layout, so only view type 0 is reported.
        return 0;
    }

    class AwardsViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView titleView, subtitleView, awardsText;
        RecyclerView prizesList;

        /**
         * Runs once per holder, so the layout manager and spacing decoration are not stacked again
         * when the row is rebound.
         */
        public AwardsViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) findView(R.id.img_1);
            this.titleView = (TextView) findView(R.id.lbl_1);
            this.subtitleView = (TextView) findView(R.id.lbl_2);
            this.awardsText = (TextView) findView(R.id.lbl_3);
            this.prizesList = (RecyclerView) findView(R.id.rec_list);
            prizesList.setLayoutManager(new LinearLayoutManager(context));
            prizesList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // dip2px converts 16dp to pixels for the screen density, so the gap looks the
                    // same across devices.
                    int top = DensityUtils.dip2px(context, 16);
                    int bottom = DensityUtils.dip2px(context, 16);
                    // Only the first prize gets a top gap; every prize gets a bottom gap
                    if (position == 0) {
                        outRect.top = top;
                    }
                    outRect.bottom = bottom;
                }
            });
            // Registers the whole row with the base holder's click handling.
            bindClickListener(itemView);
        }
    }


}
