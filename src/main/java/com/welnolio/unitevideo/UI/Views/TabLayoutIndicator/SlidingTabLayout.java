/*
 * Tab row drawn as TextViews in one LinearLayout inside this horizontal scroll view, with the
 * indicator painted in onDraw. bindPager registers this object as the pager's page listener,
 * replacing any earlier pager, and notifyDataSetChanged builds one tab per title, each tapping to
 * its page. The pager callbacks set currentTab and currentPositionOffset: onPageScrolled only
 * moves the indicator, onPageSelected also recolours the text through updateTabStyles. Style
 * setters either invalidate or restyle the tabs; setTabSpaceEqual rebuilds them, because each
 * tab's layout params change.
 */
package com.welnolio.unitevideo.UI.Views.TabLayoutIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs over a ViewPager with a sliding line under (or over) the current tab. A tap
 * on a tab turns the pager to that page; turning the pager moves the line and the selected colour.
 * Sizes are given in dp (text size in sp).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child; tab i sits at child index i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private String[] titles;
    /**
     * During a page scroll this is the left page of the pair on screen, not yet the selected one.
     */
    private int currentTab;
    /**
     * Fraction from 0 to 1 of the way from currentTab to the next tab.
     */
    private float currentPositionOffset;

    private int indicatorColor = Color.RED;
    private float indicatorHeight;
    /**
     * A negative value means no fixed width, so the line spans the whole tab.
     */
    private float indicatorWidth = -1;
    private int indicatorGravity = Gravity.BOTTOM;
    private boolean tabSpaceEqual;
    private float tabPadding;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    /**
     * In sp, applied by updateTabStyles.
     */
    private float textsize = 14;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the row to the view's width when the tabs are narrower, so equal-weight tabs
        // share the whole width.
        setFillViewport(true);
        // Keeps onDraw, which paints the indicator, being called for this container.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp2px(2);
        tabPadding = dp2px(10);
    }

    /**
     * Clears the tabs and the selection, for a layout that is set up again.
     */
    public void init() {
        // The pager stays bound and the titles stay stored, so a later page event or
        // setTabSpaceEqual brings the tabs back.
        tabsContainer.removeAllViews();
        currentTab = 0;
        currentPositionOffset = 0;
        invalidate();
    }

    public void initTabs() {
        init();
    }

    public void reset() {
        init();
    }

    /**
     * Fills the pager with the fragments (one page per title) and builds one tab per title.
     */
    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, final ArrayList<Fragment> fragments) {
        // A fresh adapter on each call; the page count is the fragment list size, while the tab
        // count comes from titles, so the two arrays should be the same length.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        bindPager(viewPager, titles);
    }

    /**
     * Builds the tabs from the pager adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        String[] pageTitles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab text.
            pageTitles[i] = title == null ? "" : title.toString();
        }
        bindPager(viewPager, pageTitles);
    }

    private void bindPager(ViewPager viewPager, String[] titles) {
        // Detach from the earlier pager so its page events stop moving this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.titles = titles;
        viewPager.addOnPageChangeListener(this);
        // Read before the tabs are built, so updateTabStyles colours the right tab.
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already shown does nothing.
                    if (viewPager != null && viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; wrap content sizes each tab to its text
            // and lets the row scroll.
            LinearLayout.LayoutParams lp = tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, i, lp);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Padding is truncated to whole pixels.
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            // Only the selected tab gets the select colour; all others get the unselect colour.
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(float heightDp) {
        this.indicatorHeight = dp2px(heightDp);
        invalidate();
    }

    public void setIndicatorWidth(float widthDp) {
        this.indicatorWidth = dp2px(widthDp);
        invalidate();
    }

    /**
     * Gravity.TOP puts the line above the tabs, anything else below them.
     */
    public void setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        invalidate();
    }

    public void setIndicatorOnTop(boolean onTop) {
        setIndicatorGravity(onTop ? Gravity.TOP : Gravity.BOTTOM);
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        if (titles != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabPadding(float paddingDp) {
        this.tabPadding = dp2px(paddingDp);
        updateTabStyles();
    }

    public void setTextSelectColor(int color) {
        this.textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        this.textUnselectColor = color;
        updateTabStyles();
    }

    public void setTextsize(float sizeSp) {
        this.textsize = sizeSp;
        updateTabStyles();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves only the line; the text colours wait for onPageSelected.
        currentTab = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the offset so the line sits squarely under the selected tab, then recolours the
        // text.
        currentTab = position;
        currentPositionOffset = 0;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // The currentTab bound also covers a pager with more pages than tabs.
        if (isInEditMode() || count <= 0 || currentTab >= count || indicatorHeight <= 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 250, offset 0.4 gives left 40 and
        // right 160.
        if (currentPositionOffset > 0 && currentTab < count - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // A fixed width is centred only when narrower than the span: with 40 to 160 and a width of
        // 60 px the line runs 70 to 130; a wider value keeps the full span.
        if (indicatorWidth >= 0 && indicatorWidth < right - left) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2;
            right = center + indicatorWidth / 2;
        }
        // Gravity.TOP draws from the top edge; any other gravity draws flush with the bottom.
        float top = indicatorGravity == Gravity.TOP ? 0 : getHeight() - indicatorHeight;
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, top, right, top + indicatorHeight, indicatorPaint);
    }

    private float dp2px(float dp) {
        // With density 3, 2 dp give 6 px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
