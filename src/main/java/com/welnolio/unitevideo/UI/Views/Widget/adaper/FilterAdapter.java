/*
 * Binds MetaType rows, each holding a horizontal RecyclerView of its MetaTag options that a
 * FilterSpecificLineAdapter draws. A tap on an option does two things. It moves a temporary
 * ImageView with the selected border from the previous selection to the tapped item over 300 ms,
 * scaling its width if the two differ, then removes it and rebinds the inner list. It also
 * rewrites the row's selection flags by the "all"-tag and single- or multi-select rules and calls
 * the OnFilterChangedListener. Each row's view holder keeps its own overlay start index and
 * animating flag.
 */
package com.welnolio.unitevideo.UI.Views.Widget.adaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Data.meta.MetaType;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Outer list of filter rows. Each row holds a horizontal list of MetaTag options, and
 * tapping an option slides a border overlay from the old selection to the tapped one.
 */
public class FilterAdapter extends BaseRecyclerViewAdapter<MetaType> {

    private static final String TAG = "FilterAdapter";

    /**
     * Called after every tap that changes a row's selection flags, while the overlay is still
     * moving.
     */
    public interface OnFilterChangedListener{
        void onDataChanged();
    }

    private OnFilterChangedListener filterChangedListener;
    public void setOnFilterChangedListener (OnFilterChangedListener mListener){
        filterChangedListener = mListener;
    }

    /**
     * The inherited context field is used here to inflate rows and build each inner adapter.
     */
    public FilterAdapter(Context context) {
        super(context);
    }

    /**
     * Each row has its own inner adapter; rebinding hands it this row's meta list, forgets the
     * overlay's start from the row shown before, and refreshes it.
     */
    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, MetaType data) {
        if(holder == null || !(holder instanceof FilterViewHolder) || data == null)return;
        FilterViewHolder vh = (FilterViewHolder) holder;
        // Setting selectedPosition to -1 makes the next tap recompute the start from the new tags
        // through findCheckedIndex, instead of reusing an index from another MetaType shown
        // earlier in this recycled holder.
        vh.lineAdapter.setData2(data.getTags());
        vh.selectedPosition = -1;
        vh.lineAdapter.notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_filter_first,null);
        return new FilterViewHolder(view);
    }


    @Override
    protected int getItemType(int position) {
        // Every row uses the one layout, so a single view type is enough.
        return 0;
    }

    /**
     * selectedPosition is -1 until the first tap after a bind, then holds the index the overlay
     * starts from.
     * isAnimating blocks taps while an overlay is moving.
     */
    class FilterViewHolder extends BaseViewHolder{

        FilterSpecificLineAdapter lineAdapter;

        private int selectedPosition = -1;
        RelativeLayout container;
        TextView titleView;
        boolean isAnimating = false;

        public FilterViewHolder(View itemView) {
            super(itemView);
            final RecyclerView recyclerview = (RecyclerView) findView(R.id.recyclerview);
            final RelativeLayout viewContainer = (RelativeLayout) findView(R.id.view_container);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerview.setLayoutManager(linearLayoutManager);

            final int dip_16= DensityUtils.dip2px(context, 16);
            final int dip_8= DensityUtils.dip2px(context, 8);

            // The first item gets 16 dp on the left and 8 dp on the right; every later item gets 8
            // dp on each side, so neighbours end up 16 dp apart.
            recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    if (parent.getChildAdapterPosition(view) == 0){
                        outRect.left = dip_16;
                        outRect.right = dip_8;
                    }else {
                        outRect.left = dip_8;
                        outRect.right = dip_8;
                    }
                }
            });

            lineAdapter = new FilterSpecificLineAdapter(context);
            lineAdapter.setOnItemClickListener(new OnItemClickListener<MetaTag>() {
                @Override
                public void onItemClick(View view, MetaTag data, BaseViewHolder viewHolder) {
                    Log.e("Dev", "点击 ： " + data.getName());

                    // The row's MetaType is looked up by the bound position at tap time, so the
                    // flags changed below belong to the row currently shown.
                    MetaType metaListInfo = getItem(getBindPosition());

                    // Tapping the option that is already selected does nothing, and taps are
                    // ignored until the running overlay finishes.
                    if (data.isSelected() || isAnimating){
                        return;
                    }

                    boolean oldMetaBeScrollOut = false;
                    final int animDuration = 300;

                    final int firstVisibleItemPosi = linearLayoutManager.findFirstVisibleItemPosition();    //获取第一个可见view的位置
                    final int lastVisibleItemPosi = linearLayoutManager.findLastVisibleItemPosition();       //获取最后一个可见view的位置

                    // If the start has been clamped to a visible index, the overlay starts at the
                    // edge of the visible strip. For example, with items 3 to 7 visible and the
                    // old selection at 1, the overlay starts at 3 and the scroll-out flag is set.
                    if (selectedPosition < 0) selectedPosition = findCheckedIndex(metaListInfo);
                    if (selectedPosition < firstVisibleItemPosi) {
                        selectedPosition = firstVisibleItemPosi;
                        oldMetaBeScrollOut = true;
                    } else if (selectedPosition > lastVisibleItemPosi) {
                        selectedPosition = lastVisibleItemPosi;
                        oldMetaBeScrollOut = true;
                    }

                    // The clamp above keeps this index within the visible range, where a laid-out
                    // holder can be looked up.
                    FilterSpecificLineAdapter.LineViewHolder oldHolder = (FilterSpecificLineAdapter.LineViewHolder) recyclerview.findViewHolderForAdapterPosition(selectedPosition);

                    container = oldHolder.container;
                    titleView = oldHolder.titleText;

                    final RelativeLayout rlBeClicked = (RelativeLayout) view.findViewById(R.id.container);
                    final TextView tvBeClicked = (TextView) view.findViewById(R.id.tv_title);

                    final int[] loc = new int[2];
                    container.getLocationOnScreen(loc);
                    // The horizontal start is the old item's screen x, while the vertical start is
                    // its top inside its parent.
                    final int top = container.getTop();

                    final int newLoc[] = new int[2];
                    rlBeClicked.getLocationOnScreen(newLoc);

                    // When the old item has scrolled out, the overlay takes the tapped item's size
                    // at once and is not scaled. Otherwise it starts at the old item's size.
                    final int animIvWidth = oldMetaBeScrollOut ? rlBeClicked.getWidth() : container.getWidth();
                    final int animIvHeight = oldMetaBeScrollOut ? rlBeClicked.getHeight() : container.getHeight();

                    UiLogger.info(TAG,"oldPosi:"+selectedPosition+"  ,newPosi:"+viewHolder.bindPosition);
                    UiLogger.verbose(TAG,"oldText : "+titleView.getText()+"  ,newText : "+tvBeClicked.getText());
                    UiLogger.warning(TAG,"oldX = "+loc[0]+"  ,newX = "+newLoc[0]);
                    UiLogger.debug(TAG,"\n");

                    final ImageView imageView = new ImageView(recyclerview.getContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(animIvWidth,animIvHeight);
                    params.leftMargin = loc[0];
                    params.topMargin = top;
                    imageView.setImageResource(R.drawable.border_circle_one_px_gray_color);
                    viewContainer.addView(imageView, params);

                    // The old item is drawn unselected at once, so only the moving overlay shows
                    // the border during the slide.
                    container.setBackground(null);
                    titleView.setTextColor(view.getContext().getResources().getColor(R.color.colorTextApp0));

                    float curTranslationX = imageView.getTranslationX();
                    // The overlay slides by the difference in screen x. For example, an old item
                    // at x=100 and a tapped item at x=260 give a 160 px move to the right.
                    ObjectAnimator transAnimator = ObjectAnimator.ofFloat(imageView, "translationX", curTranslationX, newLoc[0] - loc[0]);
                    transAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Once the slide ends, rebinding draws the new selection from the
                            // updated flags, the overlay is removed, and taps are accepted again.
                            lineAdapter.notifyDataSetChanged();
                            viewContainer.removeView(imageView);
                            isAnimating = false;
                        }
                    });
                    transAnimator.setDuration(animDuration);
                    transAnimator.start();

                    if (!oldMetaBeScrollOut && container.getWidth() != rlBeClicked.getWidth()) {
                        imageView.setPivotX(0);

                        // The pivot at x=0 keeps the left edge fixed while the width changes. For
                        // example, 80 px to 120 px gives a ratio of 1.5.
                        float ratio = (float) rlBeClicked.getWidth() / container.getWidth();
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, ratio);
                        scaleAnimator.setDuration(animDuration);
                        scaleAnimator.start();
                    }

                    // The flag is set before the selection is changed. Only the translation's end
                    // callback clears it.
                    isAnimating = true;

                    // Choosing "all" clears every other tag in the row but leaves other "all" tags
                    // alone. Selected items return early at the top, so the toggle below always
                    // turns this item on.
                    if (data.isAllTag()) {
                        if (!data.isSelected()) {
                            List<MetaTag> temp = metaListInfo.getTags();
                            if (temp != null) {
                                for (MetaTag info : temp) {
                                    if (info.isAllTag()) continue;
                                    info.setSelected(false);
                                }
                            }
                        }
                        data.setSelected(!data.isSelected());
                        if (filterChangedListener != null) filterChangedListener.onDataChanged();
                        // The tapped index becomes the start of the next overlay in this row.
                        selectedPosition = viewHolder.bindPosition;

                    } else {
                        List<MetaTag> temp = metaListInfo.getTags();
                        if (temp != null) {
                            // In a multi-select row, picking a specific tag clears only the first
                            // "all" tag found and keeps the other picks.
                            if (metaListInfo.isMultiSelect()) {
                                for (MetaTag item : temp) {
                                    if (item.isAllTag()) {
                                        if (item.isSelected()) {
                                            item.setSelected(false);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // In a single-select row every item, including the "all" option,
                                // is cleared. After this, only the tapped item is selected in the
                                // row.
                                for (MetaTag info : temp) {
                                    info.setSelected(false);
                                }
                            }
                        }
                        data.setSelected(!data.isSelected());
                        if (filterChangedListener != null) filterChangedListener.onDataChanged();
                        selectedPosition = viewHolder.bindPosition;

                    }
                }
            });

            recyclerview.setAdapter(lineAdapter);

        }

        //返回第一个被选中项的下标，没有选中项时返回 0。
        private int findCheckedIndex(MetaType data) {
            // findCheckedIndex is only called when selectedPosition is negative, meaning the first
            // tap after a bind.
            int ret = 0;

            List<MetaTag> metaList = data.getTags();
            for (int i = 0; i < metaList.size(); i++) {
                MetaTag metaInfo = metaList.get(i);
                if (metaInfo.isSelected()) {
                    ret = i;
                    break;
                }
            }
            return ret;
        }

    }
}
