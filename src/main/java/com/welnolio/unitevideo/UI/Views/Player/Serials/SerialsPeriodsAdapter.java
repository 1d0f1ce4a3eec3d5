/*
 * Binds each SerialsItem to a row with a cover image, a title, a prevue marker and a duration or
 * periods label. Items of type 2 carry a FilmInfo and count as playing when their film id matches.
 * Every other type is cast to PublishFileEx and counts as playing when its local index matches.
 * The two keys are independent and can both be set at once. A playing title is drawn in a fixed
 * red and other titles in noSelectTextColor, and each setter re-binds the whole list. All rows
 * share one view type and one layout.
 */
package com.welnolio.unitevideo.UI.Views.Player.Serials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SerialsPeriodsAdapter extends BaseRecyclerViewAdapter<SerialsItem> {

    /**
     * With -1, no episode is highlighted until setPlayingLocalIndex is called, unless an item's
     * local_index is itself -1.
     */
    private int playingLocalIndex = -1;
    /**
     * With 0, no film is highlighted until set, unless an item's fid is 0.
     */
    private int playingFilmId = 0;
    /**
     * Opaque white by default. setNoSelectTextColor replaces it.
     */
    private int noSelectTextColor = Color.parseColor("#FFFFFFFF");

    /**
     * The same gray placeholder is used for an empty URI, a failed load and a load in progress.
     * Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes per
     * pixel where ARGB_8888 takes four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
            .showImageOnFail(R.drawable.border_bg_rectange_gray)
            .showImageOnLoading(R.drawable.border_bg_rectange_gray)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public SerialsPeriodsAdapter(Context context) {
        super(context);
    }

    /**
     * These field initialisers run after super(itemView) returns and before bindClickListener, so
     * the lookups happen on the row view that was passed in.
     */
    class ItemViewHolder extends BaseViewHolder {
        public ImageView coverImage = (ImageView) findView(R.id.img_cover);
        public TextView periodsText = (TextView) findView(R.id.tv_periods);
        public TextView titleText = (TextView) findView(R.id.tv_periods_title);
        public ImageView prevueIcon = (ImageView) findView(R.id.img_prevue_ico);

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindClickListener(itemView);
        }
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, SerialsItem item) {
        // A null holder, a null item or a holder of another class is skipped, and the row keeps
        // whatever it showed last.
        if (holder != null && item != null && holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The item type picks the cast. If the base data is not of the class that type
            // implies, the cast throws ClassCastException.
            if (item.getItemType() == 2) {
                FilmInfo filmInfos = (FilmInfo) item.getBaseData();
                bindFilmInfo(viewHolder, filmInfos);
            } else {
                PublishFileEx publishFileEx = (PublishFileEx) item.getBaseData();
                bindPublishFile(viewHolder, publishFileEx);
            }
        }
    }

    private void bindPublishFile(ItemViewHolder viewHolder, PublishFileEx publishFileEx) {
        ImageLoader.getInstance().displayImage(publishFileEx.images_phone.img_16_9, viewHolder.coverImage, displayOptions);
        viewHolder.titleText.setText(publishFileEx.short_title);
        // Compared with the value from setPlayingLocalIndex. Both branches set a color because
        // recycled rows keep the previous item's color.
        if (publishFileEx.local_index == playingLocalIndex) {
            viewHolder.titleText.setTextColor(Color.parseColor("#FFFA4848"));
        } else {
            viewHolder.titleText.setTextColor(noSelectTextColor);
        }

        // Type 3 shows the prevue marker. The else branch hides it again on a recycled row.
        if (publishFileEx.type == 3) {
            viewHolder.prevueIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.prevueIcon.setVisibility(View.GONE);
        }
        // The duration is multiplied by 1000 before formatting. Values of 3600 or more go to the
        // hour-minute-second formatter, so 3725 is passed as 3725000. Smaller values go to the
        // minute-second formatter.
        if (publishFileEx.duration >= 3600) {
            viewHolder.periodsText.setText(StringUtils.formatHourMinuteSecond(publishFileEx.duration * 1000));
        } else {
            viewHolder.periodsText.setText(StringUtils.formatMinuteSecond(publishFileEx.duration * 1000));
        }

    }

    private void bindFilmInfo(ItemViewHolder viewHolder, FilmInfo filmInfo) {
        ImageLoader.getInstance().displayImage(filmInfo.simpleImage.img_16_9, viewHolder.coverImage, displayOptions);
        viewHolder.titleText.setText(filmInfo.short_title);

        // Compared with the value from setPlayingFilmId, not playingLocalIndex.
        if (filmInfo.fid == playingFilmId) {
            viewHolder.titleText.setTextColor(Color.parseColor("#FFFA4848"));
        } else {
            viewHolder.titleText.setTextColor(noSelectTextColor);
        }

        // The marker is shown only when video_status is 0 and the prevueable flag is set. Either
        // condition failing hides it.
        if (filmInfo.video_status == 0 && filmInfo.flags.prevueable) {
            viewHolder.prevueIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.prevueIcon.setVisibility(View.GONE);
        }

        // Forced visible so a recycled row always shows the periods string.
        viewHolder.periodsText.setVisibility(View.VISIBLE);
        viewHolder.periodsText.setText(filmInfo.periods_str);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row's layout params resolve for
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_custom_serials_periods_adapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // Every position returns 0, so one holder class and one layout serve both item kinds.
        return 0;
    }


    /**
     * Redraws every row because the previously playing row also has to lose its highlight.
     */
    public void setPlayingLocalIndex(int localIdx) {
        playingLocalIndex = localIdx;
        notifyDataSetChanged();
    }

    public void setPlayingFilmId(int fid) {
        playingFilmId = fid;
        notifyDataSetChanged();
    }

    /**
     * Affects only rows that are not playing. The playing red is fixed.
     */
    public void setNoSelectTextColor(int color) {
        noSelectTextColor = color;
        notifyDataSetChanged();
    }
}
