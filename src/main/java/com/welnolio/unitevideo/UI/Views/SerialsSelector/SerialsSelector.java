/*
 * Compound view that shows episode entries as five-column grids inside a ViewPager, with a sliding
 * tab strip above. setData keeps the list, and buildPages splits it into blocks. For each block it
 * creates a RecyclerView, its own SerialsAdapter and a tab title, stored in the parallel lists
 * pageViews, adapters and tabTitles, whose indexes match the pager page. A fresh
 * SerialsPagerAdapter then serves those prebuilt views. Taps either toggle selection in
 * multi-select mode or report the item and mark it playing on every page. The cell styling setters
 * and the full-screen spacing take effect only on the next setData.
 */
package com.welnolio.unitevideo.UI.Views.SerialsSelector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SerialsSelector extends FrameLayout implements SerialsSelectorView {

    private Context context;
    private View contentView;
    private View separatorView;
    //滑动标签
    private SlidingTabLayout tabLayout;
    //滑动内容
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private SerialsPagerAdapter pagerAdapter;
    //分页，一页对应一个list，放在tab的pager中
    private final int maxBlockSize = Integer.MAX_VALUE;
    /**
     * Blocks of items, one per page, in the same order as adapters and pageViews; null until the
     * first setData with items.
     */
    private List<List<SerialsItem>> itemBlocks;
    //待显示内容
    private List<SerialsItem> items = new ArrayList<>();
    /**
     * One adapter per page, with index equal to the page and block index; updateItemStatus relies
     * on this to redraw the right page.
     */
    private List<SerialsAdapter> adapters = new ArrayList<>();
    //视频选集item相关属性
    private int contentItemBackground;
    private float contentItemTextSize;

    //视频选集各个view间隔
    private int rowSpacing;
    /**
     * Horizontal gap on the outer side of the first and last columns in the normal-mode
     * decoration, in pixels converted from dp in initLayout.
     */
    private int edgeSpacing;
    //间隔
    private int itemSpacing;
    /**
     * Gap used only by the full-screen GridSpacingItemDecoration.
     */
    private int gridSpacing;
    private int paddingSpacing;
    //自定义
    private final int defaultTextColor = 65536 + 4464;
    private boolean multiSelect = false;//是不是多选模式
    private boolean fullLayout = false;
    /**
     * -1 keeps the layout's size; otherwise a pixel value converted from dp by the setters.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    private int itemTxtNumDefaultColor  = defaultTextColor ;
    private Drawable contentBackgroundDefault = null;
    private Drawable contentBackgroundSelective = null;
    private boolean fullScreenMode = false;
    /**
     * Hides the separator at once (INVISIBLE keeps its space), but this mode's grid spacing only
     * applies to pages built by later setData calls.
     */
    public void setmIsFullScreenMode(boolean mIsFullScreenMode) {
        this.fullScreenMode = mIsFullScreenMode;
        if(separatorView != null){
            separatorView.setVisibility(mIsFullScreenMode ? INVISIBLE : VISIBLE);
        }
    }

    public void setmContentBackGroundDefaultDrawable(Drawable mContentBackGroundDefaultDrawable) {
        this.contentBackgroundDefault = mContentBackGroundDefaultDrawable;
    }

    public void setmContentBackGroundSelectiveDrawable(Drawable mContentBackGroundSelectiveDrawable) {
        this.contentBackgroundSelective = mContentBackGroundSelectiveDrawable;
    }

    public void setmItemTxtNumDefaultColor(int mItemTxtNumDefaultColor) {
        this.itemTxtNumDefaultColor = mItemTxtNumDefaultColor;
    }

    /**
     * Takes dp and stores pixels; zero or negative input is ignored, leaving the previous value.
     */
    public void setmItemWidth(int mItemWidth) {
        if (mItemWidth > 0){
            this.itemWidth = DensityUtils.dip2px(context,mItemWidth);
        }
    }

    public void setmItemHeight(int mItemHeight) {
        if(mItemHeight > 0) {
            this.itemHeight = DensityUtils.dip2px(context,mItemHeight);
        }
    }

    private ItemClickCallBack itemClickCallBack;
    @Override
    public void setItemClickCallBackToUI(ItemClickCallBack itemClickCallBackToUI) {
        this.itemClickCallBack = itemClickCallBackToUI;
    }
    private MultiItemClickListener multiItemClickCallBack;
    public void setMultiItemClickCallBack(MultiItemClickListener multiItemClickCallBack) {
        this.multiItemClickCallBack = multiItemClickCallBack;
    }

    /**
     * Used in multi-select mode and called for every tap, whether or not the tap toggled the item.
     */
    public interface MultiItemClickListener {
        void onItemClick(View view, SerialsItem serialsItem);
    }

    /**
     * A null or empty list is ignored and the current pages stay. Otherwise the list reference is
     * kept and all pages, adapters and the pager adapter are rebuilt. viewPager and tabLayout come
     * from initLayout, so with the one-argument constructor initLayout must run before this.
     */
    @Override
    public void setData(List<SerialsItem> data) {
        //对于参数的处理，加入判定
        if(data == null || data.size() == 0) {
            return;
        }

        items = data;
        buildPages();
        //pager管理
        pagerAdapter = new SerialsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        //标签
        if (data.size() < maxBlockSize){
            tabLayout.setVisibility(GONE);
        }else{
            tabLayout.setVisibility(VISIBLE);
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Does not call initLayout, so no content view exists until initLayout is called.
     */
    public SerialsSelector(Context context) {
        super(context);
        this.context = context;
    }

    public SerialsSelector(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SerialsSelector(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        boolean isMultiSelect = false;
        boolean isFullLayout = false;

        if(attrs != null) {
            // Reads the multi_select and full_layout attributes, both false by default, and
            // recycles the TypedArray once they are read.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SerialsSelector, 0, 0);
            isMultiSelect = a.getBoolean(R.styleable.SerialsSelector_multi_select, false);
            isFullLayout = a.getBoolean(R.styleable.SerialsSelector_full_layout, false);
            a.recycle();
        }
        this.context = context;
        initLayout(isMultiSelect, isFullLayout);
    }

    /**
     * Picks the full-screen or normal layout, finds the separator, pager and tab strip in it, and
     * applies default tab styling and cell colors. It then converts the spacings from dp to
     * pixels.
     */
    public void initLayout(boolean isMultiSelect, boolean isFullLayout){
        multiSelect = isMultiSelect;
        fullLayout = isFullLayout;
        if(fullLayout) {
            // Inflated without a parent, so the root's layout attributes in the XML are not
            // applied; addView below attaches it with this FrameLayout's default params.
            contentView = LayoutInflater.from(context).inflate(R.layout.yf_custom_serials_selector_fullscreen_mode, null);
        }else{
            contentView = LayoutInflater.from(context).inflate(R.layout.yf_custom_serials_selector, null);
        }
        separatorView = contentView.findViewById(R.id.Separator);
        // The separator starts with the trans color resource as background; setSeparatorColor
        // replaces it.
        separatorView.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
        viewPager = (ViewPager)contentView.findViewById(R.id.vp);
        // An empty pager adapter is set right away so the pager has one before any data arrives;
        // getCount is 0 while pageViews is empty.
        pagerAdapter = new SerialsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout)contentView.findViewById(R.id.SlidingTabLayout);
        tabLayout.setTextsize(14.0F);
        tabLayout.setTextSelectColor(Color.parseColor("#FFE61616"));
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        tabLayout.setTabPadding(12.0F);
        tabLayout.setIndicatorColor(Color.parseColor("#FFE61616"));
        tabLayout.setIndicatorWidth(34.0F);
        tabLayout.setIndicatorHeight(2.0F);
        contentItemBackground = Color.parseColor("#F4F4F4");
        contentItemTextSize = 16;

        addView(contentView);

        //视频选集初始化
        rowSpacing = DensityUtils.dip2px(context, 8.0F);
        // Row, edge and item spacings are read by the normal-mode decoration each time it computes
        // offsets, while gridSpacing is copied into the full-screen decoration when it is created.
        edgeSpacing = DensityUtils.dip2px(context, 12.0F);
        itemSpacing = DensityUtils.dip2px(context, 6.0F);
        gridSpacing = DensityUtils.dip2px(context, 20.0F);
        paddingSpacing = DensityUtils.dip2px(context, 10.0F);

    }
    public void setSeparatorColor(int Color){
        if (separatorView != null){
            separatorView.setBackgroundColor(Color);
        }
    }
    public void setIndicatorOnTop(boolean IsOnTop){
        tabLayout.setIndicatorOnTop(IsOnTop);
    }

    /**
     * height is in dp; the cast assumes the separator's parent in the inflated layout is a
     * LinearLayout.
     */
    public void setSeparatorHeight(int height){
        if (separatorView != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)separatorView.getLayoutParams();
            params.height = DensityUtils.dip2px(this.context,height);
            separatorView.setLayoutParams(params);
        }
    }

    public void setTabLayoutBackgroundColor(int Color){
        if (tabLayout != null){
            tabLayout.setBackgroundColor(Color);
        }
    }

    public void setContentBackGroundColor(int Color){
        if (contentView != null){
            contentView.setBackgroundColor(Color);
        }
    }
    public void setContentBackGroundDrawable(Drawable drawable){
        if (contentView != null){
            contentView.setBackground(drawable);
        }
    }

    public void setTabTextSize(float size){
        if (tabLayout != null){
            tabLayout.setTextsize(size);
        }

    }
    public void setTabTextColorSelected(int Color){
        if (tabLayout != null){
            tabLayout.setTextSelectColor(Color);
        }
    }
    public void setTabTextColorNormal(int Color){
        if (tabLayout != null){
            tabLayout.setTextUnselectColor(Color);
        }
    }
    //设置单个item的背景
    public void setContentItemBackground(int Color){
        // Only stored; adapters already built keep their color until the next setData.
        contentItemBackground = Color;
    }

    public void setTabPadding(float padding){
        if (tabLayout != null){
            tabLayout.setTabPadding(padding);
        }

    }

    public void setContentItemTextSize(float size){
        // Only stored; adapters already built keep their size until the next setData.
        contentItemTextSize = size;
    }

    /**
     * Finds the first item whose localIndex equals idx and sets its cache status. It drops the
     * multi-select mark when the new status is not none and redraws only the page holding the
     * item. count is the block index, which equals the adapter index. Does nothing before pages
     * exist or when no item matches.
     */
    public void updateItemStatus(int status, int idx) {
        if(itemBlocks != null){
            Iterator<List<SerialsItem>> blockIter = itemBlocks.iterator();
            int count = 0;
            while(blockIter.hasNext()){
                List<SerialsItem> curList = blockIter.next();
                Iterator<SerialsItem> itr = curList.iterator();
                while(itr.hasNext()){
                    SerialsItem item = itr.next();
                    if(item.getLocalIndex() == idx){
                        item.setCacheStatus(status);
                        if(item.isSelected() && (status != SerialsItem.CACHE_STATUS_NONE)){
                            item.setSelected(false);
                        }
                        // If no adapter exists at that index, the item stays updated but is not
                        // redrawn.
                        if(adapters != null && (adapters.size()-1 >= count)){
                            SerialsAdapter adapter = adapters.get(count);
                            adapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
                count++;
            }
        }
    }

    /**
     * Collects selected items page by page in list order; itemBlocks is null until setData has
     * built pages, so this needs setData first.
     */
    public List<SerialsItem> getMultiSelectedItem(){
        List<SerialsItem> items = new ArrayList<SerialsItem>();
        for(List<SerialsItem> itemList : itemBlocks){
            for (SerialsItem item : itemList){
                if(item.isSelected()){
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Marks idx as playing in every adapter, then switches the pager to the first page whose
     * episode-number range contains idx. A single-item block must match idx exactly and is
     * switched at once. For larger blocks the switch is posted to the pager, so it runs after
     * pending work on the pager. Example: with blocks numbered 1-5 and 6-10, idx 7 skips the first
     * and switches to page 1.
     */
    @Override
    public void setPlayingItemByIdxOncreate(int idx) {//setCurrentItem延迟问题
        for(SerialsAdapter adapter : adapters) {
            adapter.setPlayingIdx(idx);
            adapter.notifyDataSetChanged();
        }

        if (itemBlocks != null){
            for (int i = 0; i< itemBlocks.size(); i++){
                List<SerialsItem> list = itemBlocks.get(i);
                if(list.size() != 0) {
                    if(list.size() == 1){
                        if(list.get(0).getEpisodeNumber() == idx && i < list.size()){
                            viewPager.setCurrentItem(i);
                            return;
                        }
                        continue;
                    }
                    if(list.get(0).getEpisodeNumber() <= idx && list.get(list.size()-1).getEpisodeNumber() >= idx && i < list.size()){
                        final int target = i;
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(target);
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only updates the playing index and redraws all pages; unlike setPlayingItemByIdxOncreate it
     * does not move the pager.
     */
    @Override
    public void setPlayingItemByIdx(int local) {
        for(SerialsAdapter adapter : adapters) {
            adapter.setPlayingIdx(local);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebuilds pageViews, adapters and tabTitles from items in one pass so their indexes stay
     * aligned; clearing first drops the views and adapters built for earlier data.
     */
    private void buildPages(){
        //清除
        pageViews.clear();
        tabTitles.clear();
        adapters.clear();
        //按maxBlockSize划分block，一个block对应一个分tab页的列表
        itemBlocks = splitIntoBlocks(items, maxBlockSize);
        //每页
        for(int i=0; i<itemBlocks.size();i++){
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //一个block对应view
            if(fullScreenMode) {
                // Full-screen mode uses five columns with gridSpacing around every cell, outer
                // edges included.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, true));
            }else{
                // Normal mode uses five columns. The first and last columns get edgeSpacing on the
                // outer side and itemSpacing inside, middle columns get itemSpacing on both sides,
                // and every row after the first gets rowSpacing above. Example: position 9 is
                // column 4 of the second row, so left itemSpacing, right edgeSpacing, top
                // rowSpacing.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        //item position
                        int position = parent.getChildLayoutPosition(view);

                        // 当有一排children时
                        if(position > 4){
                            outRect.top =  rowSpacing;
                        }

                        int mod = position % 5;
                        // 跟item的spacing也有关系
                        if(mod == 0){
                            outRect.left = edgeSpacing;
                            outRect.right = itemSpacing;
                        }else if((position+1)%5 == 0){
                            outRect.left = itemSpacing;
                            outRect.right = edgeSpacing;
                        }else{
                            outRect.left = itemSpacing;
                            outRect.right = itemSpacing;
                        }

                    }
                });
            }
            // Five spans, matching the column math in both decorations.
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(manager);

            final SerialsAdapter adapter = new SerialsAdapter(context);

            if(itemWidth != -1){
                adapter.setItemWidth(itemWidth);
            }
            if(itemHeight != -1){
                adapter.setItemHeight(itemHeight);
            }
            //设置默认item文字的颜色
            if(itemTxtNumDefaultColor != defaultTextColor){
                // The number color and backgrounds are passed only when set, so unset values keep
                // each adapter's own defaults.
                adapter.setTxtNumColor(itemTxtNumDefaultColor);
            }
            //设置内容背景
            if(contentBackgroundDefault != null){
                adapter.setDefaultBackground(contentBackgroundDefault);
            }
            if(contentBackgroundSelective != null){
                adapter.setSelectedBackground(contentBackgroundSelective);
            }
            // Appended in page order, keeping adapters aligned with itemBlocks and pageViews.
            adapters.add(adapter);
            adapter.setContentTextSize(contentItemTextSize);
            adapter.setContentBackgroundColor(contentItemBackground);

            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<SerialsItem>() {
                @Override
                public void onItemClick(View v, SerialsItem data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                    // Multi-select: items whose cache status is not none are only reported, never
                    // toggled; the others flip selected, redraw this page and are then reported.
                    if (multiSelect){
                        if (data.getCacheStatus() != SerialsItem.CACHE_STATUS_NONE){
                            if (multiItemClickCallBack != null){
                                multiItemClickCallBack.onItemClick(v, data);
                            }
                        }else{
                            data.setSelected(!data.isSelected());
                            adapter.notifyDataSetChanged();
                            if (multiItemClickCallBack != null){
                                multiItemClickCallBack.onItemClick(v, data);
                            }
                        }
                    }else {
                        // Single select: report the tap first, then mark the tapped item's
                        // localIndex as playing on all pages.
                        if(itemClickCallBack != null){
                            itemClickCallBack.onItemSelected(data);
                        }
                        setPlayingItemByIdx(data.getLocalIndex());
                    }
                }
            });
            // The block handed over is either the list given to setData or a subList view of it,
            // depending on splitIntoBlocks.
            adapter.setData2(itemBlocks.get(i));

            recyclerView.setAdapter(adapter);
            pageViews.add(recyclerView);

            //页签名“5-8”
            List<SerialsItem> temp = itemBlocks.get(i);
            // Title is the first and last episode numbers of the block, e.g. episodes 5 to 8 give
            // "5-8"; splitIntoBlocks returns no empty block here, so get(0) exists.
            String pageTitle = temp.get(0).getEpisodeNumber()+"-"+temp.get(temp.size()-1).getEpisodeNumber();
            tabTitles.add(pageTitle);
        }
    }

    /**
     * 分页
     * @param m 待分页的列表
     * @param blocks 每页数量
     */
    public static<T> List<List<T>> splitIntoBlocks(List<T> m, int blocks){
        // blocks must be positive; 0 makes the division below throw ArithmeticException. Example:
        // 13 items with blocks 5 give 2 full blocks and a remainder of 3, so the result is
        // subList(0,5), subList(5,10), subList(10,13). A list that fits in one block is added
        // itself, not copied.
        List<List<T>> result = new ArrayList<>();

        if(m == null || m.size() == 0)
            return result;

        int blockSize = blocks;
        int TotalCount = m.size();
        if (TotalCount <= blockSize){
            result.add(m);
        }else{
            //分页个数
            int BlockNum = TotalCount / blockSize;
            //余数
            int LastBlockContentCount = TotalCount % blockSize;
            // Logs the total, block count and remainder at error level under a fixed tag.
            Log.e("ZHZ", "总数 ： " + TotalCount + " block 数量: " + BlockNum + " 最后一个block size : " + LastBlockContentCount);
            List<T> temp ;
            int count = 0;
            // start起始
            for (int i=0 ; i < BlockNum ; i++){
                count = i * blockSize;
                temp = m.subList(count, count + blockSize);
                result.add(temp);
            }
            //处理余下的
            if (LastBlockContentCount > 0){
                // count still holds the start of the last full block, so count + blockSize is
                // where the remainder begins.
                temp = m.subList( count + blockSize, TotalCount);
                result.add(temp);
            }
        }

        return result;
    }

    //pager
    private class SerialsPagerAdapter extends PagerAdapter {

        /**
         * Serves the views prebuilt by buildPages; pages are never created here, only attached and
         * detached.
         */
        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles != null ? tabTitles.get(position) : "tab-" + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject checks by
            // identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container; it stays in pageViews and is reattached
            // when the page comes back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Spreads spacing across columns so that a cell's right offset and the next cell's left offset
     * always sum to spacing. With includeEdge, left is spacing - column*spacing/spanCount, right
     * is (column+1)*spacing/spanCount, and every cell gets spacing below. Example with spacing 20
     * and spanCount 5: column 0 gets left 20 and right 4, column 2 gets 12 and 12, and column 4
     * gets 4 and 20.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //item position
            int position = parent.getChildLayoutPosition(view);
            //item column
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount ) { // top edge
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get no offset; e.g. with spacing 20 and spanCount
                // 5, column 0 gets left 0 and right 16, and column 4 gets left 16 and right 0.
                // Rows after the first get spacing above.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
