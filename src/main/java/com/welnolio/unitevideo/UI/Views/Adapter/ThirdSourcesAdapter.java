package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.ThirdFileDetail;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ThirdSourcesAdapter extends BaseRecyclerViewAdapter<ThirdFileDetail> {
    /**
     * False by default, so the paid or free label shows until setHidePaidTip(true) is called.
     */
    private boolean hidePaidTip;
    /**
     * Icons are cached in memory but not on disk, and the background drawable stands in while
     * loading and for empty or failed URIs.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public ThirdSourcesAdapter(Context context){
        super(context);
        hidePaidTip = false;
    }

    public void setHidePaidTip(boolean hidePaidTipValue){
        hidePaidTip = hidePaidTipValue;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ThirdFileDetail data) {
        if(data != null && holder instanceof ThirdSourceViewHolder){
            ThirdSourceViewHolder viewHolder = (ThirdSourceViewHolder)holder;
            // The same site key is passed to both lookups, so the name and the icon always come
            // from the same case.
            viewHolder.siteNameText.setText(getSiteDisplayName(data.getSitename()));
            String imgurl = "drawable://" + getSiteIconRes(data.getSitename());
            ImageLoader.getInstance().displayImage(imgurl, viewHolder.siteIcon, displayOptions);

            // Hiding uses GONE so the label takes no space, and the else branch sets it VISIBLE
            // again for recycled holders.
            if(hidePaidTip){
                viewHolder.chargeText.setVisibility(View.GONE);
            }else{
                viewHolder.chargeText.setVisibility(View.VISIBLE);
                // Only a paid value of 1 is shown as charged; 0 or any other value shows the free
                // text in the other colour.
                if (data.getPaid() == 1) {
                    viewHolder.chargeText.setText(this.context.getString(R.string.yf_third_charge));
                    viewHolder.chargeText.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
                } else {
                    viewHolder.chargeText.setText(this.context.getString(R.string.yf_third_free));
                    viewHolder.chargeText.setTextColor(context.getResources().getColor(R.color.colorTextApp2));
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the adapter's context without a parent, so the root's XML layout params
        // are not applied.
        return new ThirdSourceViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_item_third_film, null));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Keys are matched exactly and case-sensitively, so "iTunes" matches but "itunes" falls to the
     * default and returns an empty string. A null key throws NullPointerException from the string
     * switch.
     */
    private String getSiteDisplayName(String key)
    {
        switch (key)
        {
            case "bili":
            {
                return context.getString(R.string.bili);
            }
            case "iqiyi":
            {
                return context.getString(R.string.iqiyi);
            }
            case "qq":
            {
                return context.getString(R.string.qq);
            }
            case "acfun":
            {
                return context.getString(R.string.acfun);
            }
            case "youku":
            {
                return context.getString(R.string.youku);
            }
            case "soku":
            {
                return context.getString(R.string.soku);
            }
            case "le":
            {
                return context.getString(R.string.le);
            }
            case "mgtv":
            {
                return context.getString(R.string.mgtv);
            }
            case "iTunes":
            {
                return context.getString(R.string.iTunes);
            }
            case "tudou":
            {
                return context.getString(R.string.tudou);
            }
            case "baiduv":
            {
                return context.getString(R.string.baiduv);
            }
            case "baidup":
            {
                return context.getString(R.string.baidup);
            }
            default:
                return "";
        }

    }

    /**
     * Uses the same keys as getSiteDisplayName; an unmatched key returns 0, which is not a valid
     * resource id.
     */
    private int getSiteIconRes(String key)
    {
        switch (key)
        {
            case "bili":
            {
                return R.drawable.bfw_blbl;
            }
            case "iqiyi":
            {
                return R.drawable.bfw_aqy;
            }
            case "qq":
            {
                return R.drawable.bfw_txsp;
            }
            case "acfun":
            {
                return R.drawable.bfw_acfun;
            }
            case "youku":
            {
                return R.drawable.bfw_youku;
            }
            case "soku":
            {
                return R.drawable.bfw_shsp;
            }
            case "le":
            {
                return R.drawable.bfw_lssp;
            }
            case "mgtv":
            {
                return R.drawable.bfw_mgtv;
            }
            case "iTunes":
            {
                return R.drawable.bfw_itunes;
            }
            case "tudou":
            {
                return R.drawable.bfw_td;
            }
            case "baiduv":{
                return R.drawable.bfw_bdsp;
            }
            case "baidup":{
                return R.drawable.bfw_bdy;
            }
            default:
                return 0;
        }
    }

    /**
     * Static, so it holds no reference to the adapter. bindClickListener registers the row for the
     * base adapter's click handling.
     */
    static class ThirdSourceViewHolder extends BaseViewHolder{
        TextView siteNameText;
        ImageView siteIcon;
        TextView chargeText;

        View borderView;

        public ThirdSourceViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);
            siteNameText = (TextView)itemView.findViewById(R.id.tv_site_name);
            siteIcon = (ImageView)itemView.findViewById(R.id.iv_site_icon);
            chargeText = (TextView)itemView.findViewById(R.id.tv_charge);

            borderView = itemView.findViewById(R.id.border);
        }
    }
}
