/*
 * Binds SerialsItem entries to grid cells that all share one view type. Each cell shows the
 * episode number, a play icon when its position matches the playing index, a cache-status icon and
 * a corner tag. The owning selector pushes styling and the playing index through the package-level
 * setters. Cell size and number color are read when each view holder is created, and the rest on
 * every bind. So styling must be set before the adapter creates views, and a new playing index
 * needs a notify to redraw.
 */
package com.welnolio.unitevideo.UI.Views.SerialsSelector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SerialsAdapter extends BaseRecyclerViewAdapter<SerialsItem> {
    /**
     * Sentinel meaning no custom number color was given; txtNumColor is compared against it before
     * any color is applied, so this value is never drawn.
     */
    private int unsetColor = -70000;
    private int txtNumColor  = unsetColor ;
    private Drawable defaultBackground = null;
    private Drawable selectedBackground = null;
    /**
     * Adapter position of the playing cell; the default -1 matches no position, so no cell shows
     * the play icon until setPlayingIdx is called.
     */
    private int playingIdx = -1;
    /**
     * -1 keeps the layout's own size; any other value is a pixel size applied to each new holder.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    private float contentTextSize;
    /**
     * Fill color used for a cell when the matching background drawable is null.
     */
    private int contentBackgroundColor;

    public SerialsAdapter(Context context){
        super(context);

    }

    public void setDefaultBackground(Drawable mContentBackGroundDefaultDrawable) {
        this.defaultBackground = mContentBackGroundDefaultDrawable;
    }

    public void setSelectedBackground(Drawable mContentBackGroundSelectiveDrawable) {
        this.selectedBackground = mContentBackGroundSelectiveDrawable;
    }

    void setTxtNumColor(int mTxtNumColorDefault) {
        txtNumColor = mTxtNumColorDefault;
    }

    void setItemWidth(int mItemWidth) {
        this.itemWidth = mItemWidth;
    }

    void setItemHeight(int mItemHeight) {
        this.itemHeight = mItemHeight;
    }

    void setPlayingIdx(int playingIdx) {
        this.playingIdx = playingIdx;
    }

    void setContentBackgroundColor(int contentItemBackGroundColor){
        this.contentBackgroundColor = contentItemBackGroundColor;
    }
    void setContentTextSize(float contentItemTextSize){
        this.contentTextSize = contentItemTextSize;
    }

    /**
     * Order matters: play-state colors are set first, then the cache-status switch overwrites the
     * text color with txtNumColor when one is set, so a custom number color also replaces the
     * playing red. A holder of another type or a null item is left untouched.
     */
    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, SerialsItem data) {
        if (holder != null && data != null && holder instanceof SerialsItemViewHolder) {
            SerialsItemViewHolder itemHolder = (SerialsItemViewHolder)holder;

            itemHolder.itemText.setText(String.valueOf(data.getEpisodeNumber()));

            // Playing state comes from comparing the position the base adapter reports for this
            // item with playingIdx, not from any field of the item.
            int position = this.getPosition(data);
            if (position == playingIdx )  {
                itemHolder.playIcon.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the number's space, so the play icon takes its
                // place without the cell resizing.
                itemHolder.itemText.setVisibility(View.INVISIBLE);
                itemHolder.itemText.setTextColor(Color.parseColor("#E61616"));
                //设置内容背景
                if(selectedBackground != null){
                    itemHolder.container.setBackground(selectedBackground);
                }else{
                    itemHolder.container.setBackgroundColor(contentBackgroundColor);
                }

            } else {
                itemHolder.playIcon.setVisibility(View.INVISIBLE);
                itemHolder.itemText.setVisibility(View.VISIBLE);
                itemHolder.itemText.setTextColor(Color.parseColor("#333333"));
                //设置内容背景
                if(defaultBackground != null){
                    itemHolder.container.setBackground(defaultBackground);
                }else{
                    itemHolder.container.setBackgroundColor(contentBackgroundColor);
                }
            }

            //缓存
            itemHolder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentTextSize);
            // Every branch sets the icon's visibility, which is needed because recycled holders
            // keep the previous item's state; unknown status values are drawn as none.
            switch (data.getCacheStatus()){
                case SerialsItem.CACHE_STATUS_FINISHED:
                    itemHolder.cacheStatusIcon.setVisibility(View.VISIBLE);
                    itemHolder.cacheStatusIcon.setImageResource(R.drawable.by_e);
                    if(txtNumColor != unsetColor) {
                        itemHolder.itemText.setTextColor(txtNumColor);
                    }
                    break;
                case SerialsItem.CACHE_STATUS_DOWNLOADING:
                    itemHolder.cacheStatusIcon.setVisibility(View.VISIBLE);
                    itemHolder.cacheStatusIcon.setImageResource(R.drawable.bz_e);
                    if(txtNumColor != unsetColor) {
                        itemHolder.itemText.setTextColor(txtNumColor);
                    }
                    break;
                case SerialsItem.CACHE_STATUS_NONE:
                default:
                    itemHolder.cacheStatusIcon.setVisibility(View.GONE);
                    if(txtNumColor != unsetColor) {
                        itemHolder.itemText.setTextColor(txtNumColor);
                    }
                    break;
            }
            //特殊集
            if (data.getEpisodeType() == 3) {
                // Only episode type 3 shows the corner tag; every other value, including both type
                // constants in SerialsItem, hides it.
                itemHolder.cornerTag.setVisibility(View.VISIBLE);
            }else{
                itemHolder.cornerTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * viewType is not used, since getItemType returns 0 for every position.
     */
    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_item_serials_table, parent, false);
        return new SerialsItemViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Inner, non-static holder so it can read the adapter's width, height and number color at
     * creation; holders created before a setter call keep the old values.
     */
    class SerialsItemViewHolder extends BaseViewHolder {
        TextView cornerTag;
        TextView itemText;
        ImageView playIcon;
        ImageView cacheStatusIcon;
        RelativeLayout container;

        public SerialsItemViewHolder(View itemView) {
            super(itemView);
            cornerTag = (TextView)itemView.findViewById(R.id.tv_right_corner);
            itemText = (TextView)itemView.findViewById(R.id.item);
            if(txtNumColor != unsetColor){
                itemText.setTextColor(txtNumColor);
            }
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            container = (RelativeLayout)itemView.findViewById(R.id.rl_contaner);
            // Width goes on both the cell root and the inner container, height only on the
            // container, so the root's height still comes from the layout.
            if(itemWidth != -1) {
                itemView.getLayoutParams().width = itemWidth;
                container.getLayoutParams().width = itemWidth;
            }
            if(itemHeight !=-1){
                container.getLayoutParams().height = itemHeight;
            }

            cacheStatusIcon = (ImageView) itemView.findViewById(R.id.iv_cache_status);
        	// Click handling is hooked up once per holder here, not on each bind.
        	bindClickListener(itemView);
        }

    }
}
