/*
 * A panel holding a vertical RecyclerView of filter categories whose height is animated between
 * zero and the largest height the list has measured. Callers pass in the category list, the title
 * view, the title container and an optional SwipeRefreshLayout through setters. They then call
 * refreshList, which pushes the list into the FilterAdapter and writes the selected tag names into
 * the title. expand shrinks the panel to zero height and shows the title container, with
 * pull-to-refresh turned off. collapse hides that container and grows the panel back, and turns
 * pull-to-refresh on again when its animation ends. The animating flag, set by both animation
 * listeners, blocks a new toggle while one runs, and adapter changes are passed on to the
 * TabSelectionListener.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Data.meta.MetaType;
import com.welnolio.unitevideo.UI.Views.RecyclerView.MeasureRecyclerView;
import com.welnolio.unitevideo.UI.Views.Widget.adaper.FilterAdapter;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterTabs extends RelativeLayout implements FilterAdapter.OnFilterChangedListener{
    public interface TabSelectionListener {
        void onSelected();
    }

    private TabSelectionListener listener;            //筛选数据改变监听器

    MeasureRecyclerView recyclerView;

    private FilterAdapter adapter;

    private List<MetaType> list;

    /**
     * Largest height reported by the RecyclerView's measure callback. It only ever grows, and it
     * stays 0 until a measure is reported.
     */
    private int maxHeight;
    private int animDuration= 300;
    /**
     * Pixel height at or below which the animations skip writing the layout height; initView sets
     * it to 10.
     */
    private int scrollThreshold;

    private CloseAnimation closeAnim = new CloseAnimation();

    private OpenAnimation openAnim = new OpenAnimation();

    /**
     * Starts true, so expand is the first toggle that has any effect.
     */
    private boolean collapsed = true;
    /**
     * While true, expand and collapse both return without doing anything.
     */
    private boolean animating = false;

    private SwipeRefreshLayout   swipeRefresh;

    private ViewGroup containerTitle;

    private TextView titleView;

    public void setmSwipRefresh(SwipeRefreshLayout mSwipRefresh) {
        this.swipeRefresh = mSwipRefresh;
    }

    public void setContainerTitle(ViewGroup containerTitle){
        this.containerTitle = containerTitle;
    }

    public void setmTitle(TextView mTitle) {
        this.titleView = mTitle;
    }

    public void setmListener(TabSelectionListener mListener) {
        this.listener = mListener;
    }

    public List<MetaType> getList() {
        return list;
    }

    public void setList(List<MetaType> list) {
        this.list = list;
    }

    public FilterTabs(Context context) {
        this(context, null);
    }

    public FilterTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean isCollapsed(){
        return this.collapsed;
    }

    /**
     * Only clears animating. Pull-to-refresh, turned off by expand, stays off until a later
     * collapse's animation ends.
     */
    private Animation.AnimationListener  closeListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating=true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating=false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener  openListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating=true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating=false;
            //swipe refresh
            if(swipeRefresh!=null){
                swipeRefresh.setEnabled(true);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void initView(Context ctx){
        list=new ArrayList<MetaType>();

        // Both animations share one duration and get their listeners once here; each later toggle
        // only updates their raw height before starting them.
        closeAnim.setDuration(animDuration);
        openAnim.setDuration(animDuration);
        closeAnim.setAnimationListener(closeListener);
        openAnim.setAnimationListener(openListener);

        scrollThreshold=10;

        recyclerView=new MeasureRecyclerView(ctx);
        // Keeps the largest height seen, so a later, shorter measure never lowers the animation
        // target.
        recyclerView.setMeasureListener(new MeasureRecyclerView.MeasureListener() {
            @Override
            public void onMeasured(int h) {
                if(h>maxHeight){
                    maxHeight=h;
                }
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int top=DensityUtils.dp2px(getContext(), 16.0F);
                int bottom=DensityUtils.dp2px(getContext(), 8.0F);
                // With list.size() of 3, position 0 gets 16dp above and 8dp below, positions 1 and
                // 2 get 8dp below, and position 3, if the adapter has one, gets 16dp below.
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.top=top;
                    outRect.bottom=bottom;
                }else if(parent.getChildAdapterPosition(view)==list.size()){
                    outRect.bottom=top;
                }else{
                    outRect.bottom=bottom;
                }
            }
        });
        adapter=new FilterAdapter(ctx);
        // Selection changes made in the adapter come back through onDataChanged.
        adapter.setOnFilterChangedListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(recyclerView);
    }

    /**
     * Ignored unless expanded and idle. containerTitle must have been set before this is called.
     * The open animation grows the height from 0 to maxHeight.
     */
    public void collapse() {
        if(!this.collapsed&&!animating) {
            containerTitle.setVisibility(GONE);
            collapsed = true;
            openAnim.setRawHeight(maxHeight);
            startAnimation(openAnim);
        }
    }

    /**
     * Ignored unless collapsed and idle, and containerTitle must have been set. The title text is
     * refreshed before its container is shown.
     */
    public void expand() {
        if(this.collapsed&&!animating){
            if(swipeRefresh!=null){
                swipeRefresh.setEnabled(false);
            }
            if(null != titleView)
            titleView.setText(getSelectedTabNameResult());
            containerTitle.setVisibility(VISIBLE);
            collapsed = false;
            // With nothing measured yet, the height is set straight to 0 and no animation starts.
            // The listeners never run, so animating stays false and pull-to-refresh stays off.
            if(maxHeight == 0){
                getLayoutParams().height = 0;
            }else{
                closeAnim.setRawHeight(maxHeight);
                startAnimation(closeAnim);
            }
        }
    }

    /**
     * Replaces the adapter's data with the current list and redraws every row; the title is
     * updated only when a title view was supplied.
     */
    public void refreshList(){
        adapter.setData2(list);
        adapter.notifyDataSetChanged();
        if(null != titleView)
            titleView.setText(getSelectedTabNameResult());
    }

    /**
     * 获取已经选中的Tab名称
     */
    private String getSelectedTabNameResult(){
        // Joins the names of selected tags that are not "all" tags, across all categories, with "
        // * ", then cuts the trailing separator. Selected tags A and B give "A * B"; nothing
        // selected, or a null or empty list, gives "".
        String result = "";
        if(list != null && !list.isEmpty()){
            StringBuilder sb = new StringBuilder("");
            String sepa = " * ";
            for (MetaType info : list){
                List<MetaTag> metas = info.getTags();
                if(metas != null && !metas.isEmpty()){
                    for(MetaTag item : metas){
                        if(!item.isAllTag() && item.isSelected()){
                            sb.append(item.getName());
                            sb.append(sepa);
                        }
                    }
                }
            }
            // Every name is followed by the separator, so the last occurrence is always the
            // trailing one, even when a name itself contains " * ".
            int lastIndex = sb.lastIndexOf(sepa);
            if(lastIndex != -1){
                sb.delete(lastIndex, sb.length());
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 隐藏标题
     */
    private void hideTitle(){
        titleView.setVisibility(GONE);
    }

    /**
     * 展示标题
     */
    private void showTitle(){
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Shrinks this view from rawHeight to 0. With rawHeight 400, the height is 200 at t=0.5 and 0
     * at t=1.
     */
    private class CloseAnimation extends Animation {

        private int rawHeight;

        public void setRawHeight(int rawHeight) {
            this.rawHeight = rawHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int dx=rawHeight-(int)(rawHeight*interpolatedTime);
            // The height is written only while above scrollThreshold (10 px), or on the final
            // frame, which sets it to 0.
            if(dx>scrollThreshold||interpolatedTime>=1f){
                getLayoutParams().height= rawHeight-(int)(rawHeight*interpolatedTime);
            }
            // Asks for a layout every frame, so the parent picks up the new height as it changes.
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Grows this view from 0 to rawHeight. With rawHeight 400, t=0.02 gives 8, which is not above
     * 10, so the height keeps its previous value; t=1 gives 400. There is no final-frame override
     * here, which matters only when rawHeight is 10 or less.
     */
    private class OpenAnimation extends Animation {
        private int rawHeight;

        public void setRawHeight(int rawHeight) {
            this.rawHeight = rawHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int dx=((int)(rawHeight*interpolatedTime));
            if(dx>scrollThreshold){
                getLayoutParams().height=(int)(rawHeight*interpolatedTime);
            }
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    @Override
    public void onDataChanged() {
        if(listener!=null){
            listener.onSelected();
        }
    }
}
