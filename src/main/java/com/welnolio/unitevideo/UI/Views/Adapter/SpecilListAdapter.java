/*
 * Shows collection entries as rows built in code rather than from a layout. Each row is a
 * ModelSpecilList view inside a white LinearLayout, held by a MolderHodler that keeps a reference
 * to that model. Binding copies a CollectionInfo's name, cover image and description into a
 * ModelSpecilList.ColumnDetail and hands it to the holder's bindData.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Holder.MolderHodler;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelSpecilList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SpecilListAdapter  extends BaseRecyclerViewAdapter<CollectionInfo> {

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public SpecilListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, CollectionInfo data) {
        if (holder != null && holder instanceof MolderHodler) {
            // A null entry leaves the row as it was last bound.
            if (null != data && data instanceof CollectionInfo) {
                MolderHodler viewHolder = (MolderHodler) holder;
                // The cast relies on createItemViewHolder having stored a ModelSpecilList with
                // setModel.
                ModelSpecilList mode = (ModelSpecilList) viewHolder.getModel();
                // ColumnDetail is an inner class, so it has to be created through an existing
                // ModelSpecilList instance.
                ModelSpecilList.ColumnDetail modelData = mode.new ColumnDetail();
                modelData.title = data.getName();
                modelData.imageUrl = data.getCoverImage();
                modelData.content = data.getDesc();
                viewHolder.bindData(modelData);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ModelSpecilList mode = new ModelSpecilList(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mode, layoutParams);

        MolderHodler holder = new MolderHodler(layout);
        // Storing the model lets bindItemViewHolder reach it through getModel.
        holder.setModel(mode);
        // Registers the wrapping layout, not the model view, for the base adapter's click
        // handling.
        holder.bindClickListener(layout);
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        // There is one view type, so every row is built the same way.
        return 0;

    }

}
