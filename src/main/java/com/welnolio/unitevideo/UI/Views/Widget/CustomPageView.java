/*
 * Shows a list of items as full-width pages in a horizontal scroll view, using only three inflated
 * page views. As the scroll view reports page changes, these views are recycled by moving their
 * left margins and rebinding them through a PageAdapter. Page slot n sits at left margin
 * firstOffset + n*pageWidth + pageMargin*(n+1), and the slot left of item 0 is kept for an
 * optional head view. A long press starts a drag: a floating copy of the current page follows the
 * finger, and crossing either edge calls slideNext or slidePrevious to swap neighbours under it.
 * Release reorders dataList and reports the move; setData must run first, since the item and drag
 * methods read the pageViews and adapter it sets up.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomPageView<T> extends RelativeLayout {

    /**
     * Holds floatView, the draggable copy of the current page that is drawn over the pages.
     */
    private RelativeLayout floatLayer;
    private PageScrollowView scrollView;
    /**
     * Parent of the head view and the three page views; updateContentWidth sets its width so that
     * every slot fits inside it.
     */
    private RelativeLayout contentLayout;
    private List<T> dataList = new ArrayList<T>();
    /**
     * The three recycled page views, kept ordered left to right; getViewIndex maps position to the
     * one showing the current item.
     */
    private List<View> pageViews = new ArrayList<View>();

    private final int visibleCount = 3;

    private PageAdapter adapter;
    private int position;
    private int lastPosition;
    private int pageMargin = 0;

    /**
     * Last page index reported by onPageScrolled, counting the head slot when a head view exists;
     * 0 with a head view means the head is showing.
     */
    private int scrollState;
    private int lastRawX;
    private int lastRawY;

    private int dragLeft;
    private int dragTop;
    private int dragRight;
    private int dragBottom;

    /**
     * True between a long press and ACTION_UP; while set, dispatchTouchEvent drives floatView
     * instead of passing events on.
     */
    boolean isDragging = false;
    private GestureDetector gestureDetector;

    private View headView;
    private HeadViewCallback headListener;
    /**
     * Set by beginMove and cleared by endMove, so a release reorders data only when a drag was
     * started.
     */
    private boolean flipping;
    /**
     * Left margin of item slot 0: one page plus one margin, leaving room for the head view before
     * it.
     */
    private int firstOffset;
    private boolean floatShown;

    private final long animDuration = 500;
    private PageChangeListener pageChangeListener;
    /**
     * Set by addItem and removeCurrentItem so the next scroll callback rebinds or resizes instead
     * of doing its usual single-view recycling.
     */
    private boolean dataChanged;
    private View floatView;
    private int pageWidth;
    /**
     * Time of the last drag-triggered slide, used to allow at most one slide per animDuration.
     */
    private long lastSwitchTime;

    /**
     * Each constructor ends in initView, so the layers, sizes and gesture detector exist before
     * any other method runs.
     */
    public CustomPageView(Context context) {
        super(context);
        initView();
    }

    public CustomPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the three layers, sizes pages from the screen width, and hooks up the scroll
     * callbacks and the gesture detector.
     */
    private void initView() {
        View customPageView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_pageview, null);
        floatLayer = (RelativeLayout) customPageView.findViewById(R.id.layout_custom);
        scrollView = (PageScrollowView) customPageView.findViewById(R.id.scroll_custom);
        contentLayout = (RelativeLayout) customPageView.findViewById(R.id.layout_content);
        addView(customPageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        scrollView.setmScrollowListener(new PageScrollHandler());
        // With pageMargin 0, pageWidth equals the screen width; on a 1080 px screen pageWidth and
        // firstOffset are both 1080, and item slot 2 sits at 1080 + 2*1080 = 3240.
        pageWidth = DensityUtils.getScreenWidth(getContext()) - pageMargin * 4;
        firstOffset = pageWidth + pageMargin;
        scrollView.setmPageWidth(DensityUtils.getScreenWidth(getContext()) - pageMargin * 3);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * Builds the floating view and the three page views once; later calls return at once, so the
     * adapter passed first stays in use. dataList must already be filled, because visibility is
     * chosen from its size: with two items the third page starts GONE.
     */
    public void initPageViews(int pageLayoutRes, PageAdapter adapter) {
        if (this.adapter != null || (pageViews.size() != 0)) {
            return;
        }
        //布局 pageview间左右间距
        contentLayout.setPadding(pageMargin, 0, pageMargin, 0);
        for (int i = 0; i < 3; i++) {
            if (i == 0) {//初始化floatView同步创建
                if (floatView != null) {
                    floatLayer.removeView(floatView);
                }
                floatView = LayoutInflater.from(getContext()).inflate(pageLayoutRes, null);
                LayoutParams params = new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT);
                params.setMargins(pageWidth * i + pageMargin * (i + 1), 0, 0, 0);
                floatLayer.addView(floatView, params);
                // Starts invisible; showFloatView makes it opaque only while a drag is running.
                floatView.setAlpha(0.0F);
            }

            View page = LayoutInflater.from(getContext()).inflate(pageLayoutRes, null);
            LayoutParams params = new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT);
            // Adding firstOffset shifts every page one slot to the right of the head view's slot.
            params.setMargins((pageWidth * i) + (pageMargin * (i + 1)) + firstOffset, 0, 0, 0);
            contentLayout.addView(page, params);
            pageViews.add(page);
            // Page touches go through touchListener so the gesture detector sees taps and long
            // presses on them.
            page.setOnTouchListener(touchListener);
            adapter.onPageAttached(page);
            if (i < dataList.size()) {
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.GONE);
            }
        }
        this.adapter = adapter;
    }

    /**
     * Appends data rather than replacing dataList, then binds at most the first three items to the
     * page views; null or empty input leaves everything unchanged.
     */
    public void setData(List<T> data, int pageLayoutRes, PageAdapter adapter) {
        if (data == null || data.size() == 0) {
            return;
        }
        int startCount = 3;
        if (data.size() < 3) {
            startCount = data.size();
        }
        for (T t : data) {
            dataList.add(t);
        }
        //确定布局
        initPageViews(pageLayoutRes, adapter);
        for (int j = 0; j < startCount; j++) {
            if (this.adapter != null) {
                this.adapter.bindPage(pageViews.get(j), dataList.get(j), j);
            }
        }
        updateContentWidth();
    }

    /**
     * Sets the scroll view's page count, one more when a head view exists, and widens
     * contentLayout to hold every slot. With five items, pageWidth 1080 and pageMargin 0, the
     * width is 5*1080 + 1080 = 6480. The cast expects contentLayout's parent to give it
     * FrameLayout parameters.
     */
    private void updateContentWidth() {
        int size = headView == null ? dataList.size() : dataList.size() + 1;
        scrollView.setmItemCount(size);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = pageWidth * dataList.size() + pageMargin * (dataList.size() + 1) + pageMargin * 2 + firstOffset;
        contentLayout.setLayoutParams(params);

    }

    /**
     * Replaces any earlier head view and places the new one at left margin pageMargin, the slot
     * before firstOffset; the callback is told only after the view is attached and the width
     * updated.
     */
    public void setHeadView(int headresId, HeadViewCallback callback) {
        if (headView != null) {
            contentLayout.removeView(headView);
        }
        View head = LayoutInflater.from(getContext()).inflate(headresId, null);
        LayoutParams params = new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT);
        params.setMargins(pageMargin, 0, 0, 0);
        contentLayout.addView(head, params);
        headView = head;
        this.headView.setOnTouchListener(touchListener);
        updateContentWidth();
        headListener = callback;
        if (callback != null) {
            callback.onHeadViewReady(head);
        }
    }

    /**
     * Inserts t at an index taken from scrollState: 0 and 1 map to themselves, a scrollState equal
     * to the old size appends, and any other value inserts at scrollState. The page views are then
     * moved for the new layout and nextPage scrolls forward. dataChanged makes the following
     * scroll callback rebind all three views.
     */
    public void addItem(T t) {
        dataChanged = true;
        int size = dataList.size();
        if (scrollState == 0) {
            dataList.add(0, t);
        } else if (scrollState == 1) {
            dataList.add(1, t);
        } else if (scrollState - 1 == dataList.size() - 1) {
            dataList.add(t);
        } else {
            dataList.add(scrollState, t);
        }

        // With fewer than three items before the insert a hidden page is free, so it is shown in
        // the new last slot.
        if (size < 3) {
            updateContentWidth();
            pageViews.get(dataList.size() - 1).setVisibility(View.VISIBLE);
            setViewPosition(pageViews.get(dataList.size() - 1), dataList.size() - 1);
        } else if (position == size - 1) {
            updateContentWidth();
            View view = pageViews.remove(0);
            setViewPosition(view, position + 1);

            pageViews.add(view);
        } else if (position == 0) {
            updateContentWidth();
        } else {
            // In the middle, the leftmost view moves to position+1 and the old right view to
            // position+2, keeping pageViews ordered left to right.
            updateContentWidth();
            View view = pageViews.remove(0);
            setViewPosition(view, position + 1);
            setViewPosition(pageViews.get(1), position + 2);
            pageViews.add(1, view);
        }
        scrollView.nextPage();
    }

    public void removeCurrentItem() {
        // Last item: the scroll view steps back, and only after animDuration are the views hidden
        // or rebound, so the scroll runs over the old content first.
        if (position == dataList.size() - 1) {

            dataChanged = true;

            dataList.remove(position);

            if (dataList.size() < 3) {
                final int index = position;
                // Hides the view at the old position index, which with fewer than three items is
                // also its index in pageViews; three items removed at position 2 leave two and
                // hide pageViews[2].
                new Handler() {

                    public void handleMessage(android.os.Message msg) {
                        pageViews.get(index).setVisibility(View.GONE);
                        super.handleMessage(msg);
                    }

                    ;
                }.sendMessageDelayed(Message.obtain(), animDuration);
            } else {
                final int index = position;
                // index equals the new size here, so removing position 4 of five items puts the
                // views in slots 1, 2 and 3, holding the last three items.
                new Handler() {
                    public void handleMessage(android.os.Message msg) {

                        for (int i = 0; i < visibleCount; i++) {
                            pageViews.get(i).setVisibility(View.VISIBLE);
                            // Places the three views at index-3, index-2 and index-1 and binds them
                            // to the new last three items once the removed one is gone.
                            setViewPosition(pageViews.get(i), index - (3 - i));
                            adapter.bindPage(pageViews.get(i), dataList.get(index - (3 - i)), index - (3 - i));

                        }
                        super.handleMessage(msg);
                    }

                    ;
                }.sendMessageDelayed(Message.obtain(), animDuration);
            }
            scrollView.previousPage();
        } else if (position == 0) {
            dataList.remove(position);
            //正在显示的viewleftpadding==0*width+pagemargin*1+firstoffset=firstoffset
            View view = pageViews.get(0);
            setViewPosition(view, position + 1);
            adapter.bindPage(view, dataList.get(0), 0);
            // animateViewShift translates by slot(0) minus slot(1), that is -(pageWidth +
            // pageMargin), then fixes the margin and the content width.
            animateViewShift(view, 0);
            // Neighbours are rebound, or hidden when the shorter list has no item for them.
            if (dataList.size() > 1) {

                setViewPosition(pageViews.get(1), position + 1);
                adapter.bindPage(pageViews.get(1), dataList.get(1), 1);
            } else {
                pageViews.get(1).setVisibility(View.GONE);
            }
            if (dataList.size() > 2) {
                setViewPosition(pageViews.get(2), position + 2);
                adapter.bindPage(pageViews.get(2), dataList.get(2), 2);
            } else {
                pageViews.get(2).setVisibility(View.GONE);
            }
        } else {
            // Middle item: the current view is rebound to the item that moved into position and
            // slides in from one page to the right; the other views are rearranged when the
            // animation ends.
            dataList.remove(position);
            final View view = pageViews.remove(1);
            adapter.bindPage(view, dataList.get(position), position);

            // Starts one page plus margin to the right of the view's place and ends at its place;
            // with a 1080 px page that is 1080 px to 0.
            TranslateAnimation animation = new TranslateAnimation(pageWidth + pageMargin, 0, 0, 0);
            animation.setDuration(animDuration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // position is read when the animation ends, after any scroll callbacks that
                    // arrived during the 500 ms.
                    setViewPosition(pageViews.get(0), position - 1);
                    // If the removed item was the second last, position is now last: the spare
                    // right view goes to position-2 and is put first, or is hidden and put last
                    // when fewer than three items remain, so pageViews reads prev-prev, prev,
                    // current.
                    if (position == dataList.size() - 1) {
                        View offset = pageViews.remove(1);
                        pageViews.add(view);
                        //改变位置
                        setViewPosition(offset, position - 2);
                        if (dataList.size() < 3) {
                            offset.setVisibility(View.GONE);
                            pageViews.add(offset);
                        } else {
                            adapter.bindPage(offset, dataList.get(position - 2), position - 2);
                            pageViews.add(0, offset);
                        }
                    } else {
                        pageViews.add(1, view);
                    }
                    // The right view is rebound to position+1 when that item exists; at the end of
                    // the list it is only made visible.
                    if (dataList.size() > 2) {
                        if (position + 1 < dataList.size()) {
                            adapter.bindPage(pageViews.get(2), dataList.get(position + 1), position + 1);

                        } else {
                            pageViews.get(2).setVisibility(View.VISIBLE);
                        }
                    } else {
                        pageViews.get(2).setVisibility(View.GONE);
                    }
                    updateContentWidth();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);

        }

    }

    /**
     * Passes data to the head callback; does nothing until setData has set an adapter and a head
     * view with a callback exists.
     */
    public void setHeadData(Object data) {
        if (adapter == null || headView == null || headListener == null) {
            return;
        }
        headListener.bindHeadData(headView, data);
    }

    /**
     * Replaces the current item and rebinds only the view showing it; before setData it does
     * nothing.
     */
    public void updateItem(T t) {
        if (adapter == null) {
            return;
        }
        dataList.set(position, t);
        adapter.bindPage(pageViews.get(getViewIndex()), t, position);
    }

    /**
     * Starts a drag by binding the floating view to the current item and remembering the start
     * position, which endMove uses to reorder.
     */
    public void beginMove() {
        flipping = true;
        adapter.bindPage(floatView, dataList.get(position), position);
        showFloatView();
        lastPosition = position;

    }

    /**
     * Moves the dragged item by removing it at lastPosition and inserting it at position. With
     * [a,b,c,d,e], lastPosition 1 and position 3, the list becomes [a,c,d,b,e] and the listener
     * receives (1, 3).
     */
    public void endMove() {
        flipping = false;
        hideFloatView();
        dataList.add(position, dataList.remove(lastPosition));
        if (pageChangeListener != null) {
            pageChangeListener.onPageMoved(lastPosition, position);
        }

    }

    /**
     * Hides the current page by alpha only, so it keeps its slot, and tilts the opaque floating
     * copy -5 degrees about its centre; setFillAfter keeps the tilt until hideFloatView.
     */
    private void showFloatView() {
        floatShown = true;
        pageViews.get(getViewIndex()).setAlpha(0.0F);
        floatView.setAlpha(1.0F);
        adapter.bindPage(floatView, dataList.get(position), position);
        RotateAnimation animation = new RotateAnimation(0, -5, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(animDuration);
        animation.setFillAfter(true);
        floatView.startAnimation(animation);

    }

    /**
     * Untilts the floating view while translating it to x = 2*pageMargin, y = 0 in its layer. On
     * completion the real page is shown again, and the floating view is hidden with zeroed
     * margins.
     */
    private void hideFloatView() {
        floatShown = false;
        RotateAnimation animation = new RotateAnimation(-5, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        TranslateAnimation translateAnim = new TranslateAnimation(0, pageWidth * 0 + pageMargin * 2 - floatView.getLeft(), 0, -floatView.getTop());
        // false lets each child keep its own interpolator; both run for animDuration.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.addAnimation(translateAnim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageViews.get(getViewIndex()).setAlpha(1.0F);
                floatView.setAlpha(0.0F);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                floatView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        set.setDuration(animDuration);
        floatView.startAnimation(set);

    }

    /**
     * During a drag, swaps the next neighbour into the current slot and the hidden current view
     * into the next slot, without touching dataList; endMove reorders later. Nothing happens at
     * the last item.
     */
    public void slideNext() {
        if (position == dataList.size() - 1) {
            return;
        }
        // At item 0 pageViews is [current, next, next2], so the next view comes from index 1.
        // Reinserting it first gives [next, current, next2], the middle layout once position
        // becomes 1.
        if (position == 0) {
            View view = pageViews.remove(1);
            animateViewTo(view, 0);
            layoutPage(pageViews.get(0), 1);
            pageViews.add(0, view);
        } else {
            // In the middle, the right neighbour slides to position and the current view moves to
            // position+1; swapping indices 1 and 2 keeps the list ordered left to right.
            animateViewTo(pageViews.get(2), position);
            layoutPage(pageViews.get(1), position + 1);
            Collections.swap(pageViews, 1, 2);
        }
        scrollView.nextPage();
    }

    /**
     * Mirror of slideNext that swaps the previous neighbour into the current slot; nothing happens
     * at item 0.
     */
    public void slidePrevious() {
        if (position == 0) {
            return;
        }
        // At the last item the current view sits at index min(3, size)-1 with its left neighbour
        // just before it; these two views exchange places and indices.
        if (position == dataList.size() - 1) {
            int endCount = 3;
            if (dataList.size() < 3) {
                endCount = dataList.size();
            }
            View view = pageViews.remove(endCount - 2);
            animateViewTo(view, position);
            layoutPage(pageViews.get(endCount - 1 - 1), position - 1);
            pageViews.add(endCount - 1, view);
        } else {
            animateViewTo(pageViews.get(0), position);
            layoutPage(pageViews.get(1), position - 1);
            Collections.swap(pageViews, 0, 1);
        }
        scrollView.previousPage();
    }

    public void setmPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private void layoutPage(View view, int page) {
        setViewPosition(view, page);
    }

    /**
     * Slides view from its present left edge to slot page, then sets the margin so the layout
     * keeps it there once the non-filled animation ends.
     */
    private void animateViewTo(final View view, final int page) {
        TranslateAnimation translateAnim = new TranslateAnimation(0, firstOffset + page * pageWidth + (pageMargin * (page + 2)) - view.getLeft(), 0, 0);
        translateAnim.setDuration(animDuration);
        translateAnim.setFillAfter(false);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewPosition(view, page);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateAnim);
    }

    /**
     * Slides view one page plus margin to the left, from slot page+1 to slot page; the end handler
     * fixes the margin and recomputes the content width.
     */
    private void animateViewShift(final View view, final int page) {
        TranslateAnimation translateAnim = new TranslateAnimation(0, firstOffset + page * pageWidth + (pageMargin * (page + 2)) - (firstOffset + pageWidth * (page + 1) + (pageMargin * ((page + 1) + 2))), 0, 0);
        translateAnim.setDuration(animDuration);
        translateAnim.setFillAfter(false);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewPosition(view, page);
                updateContentWidth();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateAnim);
    }


    /**
     * Left margin of slot n; pages are placed only through this margin, so recycling a view means
     * rebinding it and calling this.
     */
    private void setViewPosition(View view, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(firstOffset + (position * pageWidth) + (pageMargin * (position + 1)), 0, 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Returns the pageViews index of the view showing position: 0 at the first item, min(3,
     * size)-1 at the last, otherwise 1. With two items at position 1 this gives 1.
     */
    private int getViewIndex() {
        int index = 1;
        if (position == 0) {
            index = 0;
        } else if (position == dataList.size() - 1) {
            int endIndex = 3;
            if (dataList.size() < 3) {
                endIndex = dataList.size();
            }
            index = endIndex - 1;
        }
        return index;
    }

    /**
     * Rebinds every visible view for item p: the first items when p is 0 or 1, the last ones when
     * p is last, otherwise p-1 to p+1. With ten items and p = 9, views 0 to 2 get items 7, 8 and
     * 9.
     */
    private void setmPositionNotifyDataChange(int p) {

//         1 初始 0 1 2位置 2.末尾满屏幕滑到末尾并获取焦点 0 1 2 最后三个item
        int startcount = visibleCount;
        if (p == 0 || p == 1) {
            if (dataList.size() < 3) {
                startcount = dataList.size();
            } else {
                startcount = visibleCount;
            }
            for (int j = 0; j < startcount; j++) {
                adapter.bindPage(pageViews.get(j), dataList.get(j), j);
            }
        } else if (p == dataList.size() - 1) {

            if (dataList.size() < 3) {
                startcount = dataList.size();
            } else {
                startcount = visibleCount;
            }
            // bind the last items of the list
            for (int k = 0; k < startcount; k++) {
                adapter.bindPage(pageViews.get(k), dataList.get(dataList.size() - (startcount - k)), dataList.size() - (startcount - k));
            }
        } else {
            if (dataList.size() < 3) {
                startcount = dataList.size();
            } else {
                startcount = visibleCount;
            }
            for (int j = 0; j < startcount; j++) {
                adapter.bindPage(pageViews.get(j), dataList.get(p - 1 + j), p - 1 + j);
            }
        }
    }

    /**
     * 设置pageX
     */
    public void setmPosition(int posi) {
        // Beyond 1, posi counts one ahead of the item index: posi equal to the list size lays out
        // the last three slots, 0 and 1 lay out slots 0 to 2, and any other posi is decremented
        // and centred. With ten items and posi 5, the views go to slots 3, 4 and 5 and bind items
        // 3 to 5.
        int p = posi;
        if (p == 0 || p == 1) {
            layoutPage(pageViews.get(0), 0);
            layoutPage(pageViews.get(1), 1);
            layoutPage(pageViews.get(2), 2);
            setmPositionNotifyDataChange(p);
        } else if (p == dataList.size()) {
            layoutPage(pageViews.get(0), dataList.size() - visibleCount);
            layoutPage(pageViews.get(1), dataList.size() - 2);
            layoutPage(pageViews.get(2), dataList.size() - 1);
            setmPositionNotifyDataChange(p - 1);
        } else {
            p--;
            layoutPage(pageViews.get(0), p - 1);
            layoutPage(pageViews.get(1), p);
            layoutPage(pageViews.get(2), p + 1);
            setmPositionNotifyDataChange(p);
        }
        // The smooth scroll gets the undecremented index.
        scrollView.setCurrentPageSmooth(posi);
    }


    public int getmPosition() {
        return position;
    }


    public int getPageIn() {
        return scrollView.getPageIn();
    }

    /**
     * Receives page changes from the scroll view and converts its page index to an item index,
     * subtracting one when a head view takes slot 0.
     */
    private class PageScrollHandler implements PageScrollowView.PageScrollListener {
        @Override
        public void onPageNext(int index) {
            if (headView != null) {
                if (index == 0) {
                    return;
                }
                position = index - 1;
            } else {
                position = index;
            }
            if (dataChanged) {
                dataChanged = false;
                setmPositionNotifyDataChange(position);
            } else if (headView != null && position == 0) {
                return;
            } else if (position == 1) {
                return;
            } else if (position == dataList.size() - 1) {
                return;
            } else {
                View view = pageViews.remove(0);
                adapter.bindPage(view, dataList.get(position + 1), position + 1);
                layoutPage(view, position + 1);
                pageViews.add(view);
            }
        }

        @Override
        public void onPagePrevious(int index) {
            if (headView != null) {
                if (index == 0) {
                    if (dataChanged) {
                        dataChanged = false;
                        updateContentWidth();
                    }
                    return;
                }
                position = index - 1;//onPagePrevious中 pageX==1  position=0
            } else {
                position = index;
            }

            if (dataChanged) {
                dataChanged = false;
                updateContentWidth();
            } else if (position <= 0) {
                return;
            } else if (position == dataList.size() - 2) {
                return;
            } else {
                View view = pageViews.remove(2);
                adapter.bindPage(view, dataList.get(position - 1), position - 1);
                layoutPage(view, position - 1);
                pageViews.add(0, view);
            }
        }

        @Override
        public void onPageScrolled(int state) {
            scrollState = state;
            adapter.onScrollStateChanged(state);
            // The state is treated as a page index. With a head view, position is derived as
            // state-1, clamped at 0.
            if (headView == null) {
                position = state;
            } else if (state == 0) {//初始位置
                position = 0;
            } else {
                position = state - 1;
            }
        }

    }

    public View getmHeadView() {
        return headView;
    }

    /**
     * While a drag runs, single-pointer moves shift the floating view by the raw finger delta and
     * are consumed. Events with more than one pointer are always consumed without dispatch.
     * ACTION_UP ends the drag and calls endMove when a long press started one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int mLeft, mRight, mTop, mBottom;
        if (ev.getPointerCount() == 1) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                isDragging = false;
                if (flipping) {
                    endMove();
                }
            }
            if (isDragging) {
                int dx = (int) ev.getRawX() - lastRawX;
                int dy = (int) ev.getRawY() - lastRawY;
                mLeft = floatView.getLeft() + dx;
                mRight = floatView.getRight() + dx;
                mTop = floatView.getTop() + dy;
                mBottom = floatView.getBottom() + dy;
                dragLeft = mLeft;
                dragRight = mRight;
                dragTop = mTop;
                dragBottom = mBottom;
                // A slide fires when the floating view passes an eighth of a page beyond either
                // screen edge, 135 px for a 1080 px page. The time check limits slides to one per
                // 500 ms, so a view held past the edge does not step on every move.
                if ((mLeft < 0) && (Math.abs(mLeft) > pageWidth/8)) {
                    if (System.currentTimeMillis() - lastSwitchTime > animDuration) {
                        lastSwitchTime = System.currentTimeMillis();
                        slidePrevious();
                    }

                } else if (mRight > DensityUtils.getScreenWidth(getContext())+pageWidth/8) {
                    if (System.currentTimeMillis() - lastSwitchTime > animDuration) {
                        lastSwitchTime = System.currentTimeMillis();
                        slideNext();
                    }
                }
                System.out.println("1111111111++++mLeftx++" + mLeft + "  " + mTop + "  " + mRight + "  " + mBottom);
                // layout moves it at once; the margins let the next layout pass keep it where the
                // finger left it.
                floatView.layout(mLeft, mTop, mRight, mBottom);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
                params.leftMargin = mLeft;
                params.rightMargin = DensityUtils.getScreenWidth(getContext()) - mRight;
                params.topMargin = mTop;
                params.bottomMargin = floatView.getHeight() - mBottom;
                floatView.setLayoutParams(params);
                // Updated only while dragging; onDown sets the starting values.
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                return true;
            } else
                return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Attached to the head and page views. Events the detector handles are consumed; others return
     * false so the view's normal handling continues. Because onDown returns true, down events on a
     * page are consumed here.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    System.out.println("1111111111++++tounchup");
                    break;
            }
            return false;
        }
    };


    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the raw start point for drag deltas and gives the scroll view the down x.
            lastRawX = (int) e.getRawX();
            lastRawY = (int) e.getRawY();
            scrollView.setDownX((int) e.getX());
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With the head page showing, taps above 76 dp count as the head's top area, and taps
            // between 76 dp and the screen height minus 112 dp count as its bottom area. On item
            // pages, any tap above that bottom limit is a blank click.
            if (scrollState == 0 && headView != null && headListener != null) {
                if (e.getY() < DensityUtils.dip2px(getContext(), 76f)) {
                    headListener.onHeadAreaClick(HeadViewCallback.HEAD_TOP_AREA);
                } else if (e.getY() > DensityUtils.dip2px(getContext(), 76f)
                        && e.getY() < DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 112f)) {
                    headListener.onHeadAreaClick(HeadViewCallback.HEAD_BOTTOM_AREA);
                }
            } else {
                if (e.getY() < DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 112f)) {
                    adapter.onBlankClick();
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Starts a drag unless the head page is showing; resetting lastSwitchTime stops a
            // slide from firing in the first 500 ms.
            if (scrollState != 0 || headView == null) {
                lastSwitchTime = System.currentTimeMillis();
                isDragging = true;
                beginMove();
                System.out.println("111111111++onLongPress+++" + lastRawX + "  " + lastRawY);
            }

        }

    }

    public boolean isFloatShown() {
        return floatShown;
    }

    /**
     * bindPage is called on every bind or rebind with the item's index, and onPageAttached once
     * for each of the three pages when created. onScrollStateChanged gets each scroll page index,
     * and onBlankClick comes from taps on item pages.
     */
    public interface PageAdapter<T> {
        void bindPage(View view, T t, int position);

        void onPageAttached(View view);

        void onScrollStateChanged(int state);

        void onBlankClick();
    }

    /**
     * onHeadAreaClick receives HEAD_TOP_AREA or HEAD_BOTTOM_AREA from taps on the head page.
     */
    public interface HeadViewCallback {
        int HEAD_TOP_AREA = 0;
        int HEAD_BOTTOM_AREA = 1;

        void onHeadViewReady(View headView);

        void bindHeadData(View headView, Object data);

        void onHeadAreaClick(int areaIndex);
    }

    /**
     * Reports a finished drag as the item indices before and after the move.
     */
    public interface PageChangeListener {
        void onPageMoved(int from, int to);
    }

}
