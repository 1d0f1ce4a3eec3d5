/*
 * Shows a looping image carousel on a ViewPager, with dot, sliding-bar, number or title indicators
 * and optional timed autoplay. The pager holds count + 2 page views, with the last image first and
 * the first image last. Swiping past either end therefore lands on a copy, which
 * onPageScrollStateChanged swaps for the real page without animation. Callers configure it through
 * the chained setters, including the image loader, and then call start(), or use one of the
 * set/update methods that call it. The autoplay runnable, touch handling and page callbacks all
 * share currentPosition and count.
 */
package com.welnolio.unitevideo.UI.Views.Banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Banner.listener.BannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.listener.OldBannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.loader.ImageLoaderInterface;
import com.welnolio.unitevideo.UI.Views.Banner.view.BannerViewPager;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    public String logTag = "banner";

    private Context context;
    private BannerViewPager viewPager;
    private LoopPagerAdapter adapter;
    private TextView numIndicatorInside, numIndicator, titleView, descView;
    private LinearLayout indicatorInside, circleIndicator, titleLayout;
    private BannerClickListener bannerListener;
    private OldBannerClickListener clickListener;
    private ImageLoaderInterface imageLoader;
    private List<String> titles, descs;
    /**
     * Image sources are passed as they are to the image loader. count is reset to this list's size
     * by every method that replaces or refills it.
     */
    private List imageUrls;
    /**
     * Page views in pager order, count + 2 of them once built. For images A, B, C it holds C, A,
     * B, C, A.
     */
    private List<View> views;
    /**
     * One indicator per real image; index 0 belongs to pager position 1.
     */
    private List<ImageView> indicatorViews;
    private BannerScroller scroller;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * This bar slides under the pages in every style except DOUBAN_INDICATOR_TITLE_INSIDE.
     * indicatorParams holds the bar's size and moving left margin, and margin is the 16dp inset in
     * pixels.
     */
    private View indicatorOutside;
    RelativeLayout.LayoutParams indicatorParams;
    int margin;
    private DisplayMetrics displayMetrics;

    private int indicatorMargin = 0;
    private int bannerStyle = Banner.CIRCLE_INDICATOR;
    private int delayTime = Banner.TIME;
    private int scrollDuration = Banner.DURATION;
    /**
     * Screen width / 80 in pixels, e.g. 13 on a 1080px screen. Used as the default indicator width
     * and height.
     */
    private int defaultSpacing;

    private int itemWidth;
    private int itemHeight;

    private boolean autoPlay = true;
    private boolean scrollable = true;
    private int selectedIndicatorRes = R.drawable.banner_indicator_selected;
    private int unselectedIndicatorRes = R.drawable.banner_indicator_default;

    private int titleHeight;
    private int titleBackgroundColor;
    private int titleColor;
    private int titleSize;

    private int layoutRes = R.layout.banner;
    private int count = 0;
    /**
     * -1 means no gravity was chosen, so circleIndicator keeps the gravity from its layout.
     */
    private int gravity = -1;
    /**
     * Pager position of the previously selected page. It starts at 1, the first real page.
     */
    private int lastPosition = 1;
    /**
     * Index into the scale types handled by setScaleType; 1 is CENTER_CROP.
     */
    private int scaleType = 1;

    //circle indicator style
    public static final int CIRCLE_INDICATOR = 1;
    //number indicator style
    public static final int NUM_INDICATOR = 2;
    //number indicator and title style
    public static final int NUM_INDICATOR_TITLE = 3;
    //circle indicator and title style
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    //inside circle indicator and title style
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    //round indicator with title style
    public static final int DOUBAN_INDICATOR_TITLE_INSIDE = 6;

    //indicator gravity
    public static final int LEFT = 5;//左边
    public static final int CENTER = 6;//中间
    public static final int RIGHT = 7;//右边

    //方便获取实时position
    private int currentPosition;
    //轮播时间默认5s
    private static final int TIME = 5000;
    //翻页动画时间默认800毫秒
    private static final int DURATION = 800;

    //auto play
    private BannerTimer timer = new BannerTimer();
    /**
     * Advances one page every delayTime, but only while autoplay is on and there are at least two
     * images.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && autoPlay) {
                // Worked for count = 3: positions run 1, 2, 3, 4. From 4, the copy of the first
                // image, 4 % 4 + 1 = 1.
                currentPosition = currentPosition % (count + 1) + 1;
                // Position 1 shows the same image as count + 1, so this jump is made without
                // animation. The runnable is then posted again at once, so it animates on to page
                // 2 with no extra delay.
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    timer.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    timer.postDelayed(autoPlayRunnable, delayTime);
                }
            }
        }
    };

    /**
     * 是否处于按下状态
     */
    private boolean touching = false;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defaultSpacing is computed before initView because initAttrs uses it as the default
     * indicator size.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        descs = new ArrayList<>();
        imageUrls = new ArrayList<>();
        views = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        defaultSpacing = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        views.clear();
        // Attributes are read before inflating because banner_layout may replace layoutRes.
        // scroll_time must also be known before initScroller copies scrollDuration.
        initAttrs(context, attrs);
        View view = LayoutInflater.from(context).inflate(layoutRes, this, true);
        viewPager = (BannerViewPager) view.findViewById(R.id.bannerViewPager);
        titleLayout = (LinearLayout) view.findViewById(R.id.titleView);
        circleIndicator = (LinearLayout) view.findViewById(R.id.circleIndicator);
        indicatorInside = (LinearLayout) view.findViewById(R.id.indicatorInside);
        titleView = (TextView) view.findViewById(R.id.bannerTitle);
        descView = (TextView) view.findViewById(R.id.bannerDesc);
        numIndicator = (TextView) view.findViewById(R.id.numIndicator);
        numIndicatorInside = (TextView) view.findViewById(R.id.numIndicatorInside);
        indicatorOutside = view.findViewById(R.id.indicatorOutside);
        initScroller();
        // 默认缓存10个图片
        setOffscreenPageLimit(10);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            itemWidth = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_width, defaultSpacing);
            itemHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_height, defaultSpacing);
            indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, 0);
            unselectedIndicatorRes = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_unselected, R.drawable.banner_indicator_default);
            scaleType = typedArray.getInt(R.styleable.Banner_image_scale_type, scaleType);
            delayTime = typedArray.getInt(R.styleable.Banner_delay_time, TIME);
            scrollDuration = typedArray.getInt(R.styleable.Banner_scroll_time, DURATION);
            autoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, true);
            // -1 marks a title attribute as unset, and updateTitle applies only values that differ
            // from it.
            titleBackgroundColor = typedArray.getColor(R.styleable.Banner_title_background, -1);
            titleHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_title_height, -1);
            titleColor = typedArray.getColor(R.styleable.Banner_title_textcolor, -1);
            titleSize = typedArray.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1);
            layoutRes = typedArray.getResourceId(R.styleable.Banner_banner_layout, layoutRes);
            typedArray.recycle();
        }
    }

    /**
     * Replaces the ViewPager field "mScroller" with a BannerScroller so page changes take scrollDuration
     * milliseconds. Any failure is only logged, and the pager keeps its own timing.
     */
    private void initScroller() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(scrollDuration);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * 设置是否自动轮播
     */
    public Banner setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    /**
     * 设置图片加载器
     */
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 设置轮播时间
     */
    public Banner setDelayTime(int time) {
        this.delayTime = time;
        return this;
    }

    /**
     * 设置指示器的位置（居左、居中、居右）
     */
    public Banner setIndicatorGravity(int type) {
        // Values other than LEFT, CENTER and RIGHT leave the current gravity as it is. The gravity
        // is applied to circleIndicator in initViewPager.
        switch (type) {
            case LEFT:
                this.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case CENTER:
                this.gravity = Gravity.CENTER;
                break;
            case RIGHT:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置自定义的page换页效果
     */
    public Banner setPageTransformer(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs an accessible no-argument constructor. If it throws, the message
            // is logged and no transformer is set.
            setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            Log.e(logTag, "Please set the PageTransformer class");
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
        return this;
    }

    /**
     * 设置自定义的page换页效果
     */
    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * 设置页面标题
     */
    public Banner setTitles(List<String> titleList) {
        this.titles = titleList;
        return this;
    }

    /**
     * 设置指示器样式
     */
    public Banner setBannerStyle(int style) {
        this.bannerStyle = style;
        return this;
    }

    /**
     * 设置是否支持触摸滑动
     */
    public Banner setScrollable(boolean isScroll) {
        this.scrollable = isScroll;
        return this;
    }

    /**
     * 设置图片集合
     */
    public Banner setImages(List<?> images) {
        // Keeps the caller's list object itself. The change takes effect on the next start().
        this.imageUrls = images;
        this.count = imageUrls.size();
        return this;
    }

    /**
     * 设置图片集合和标题栏
     */
    public void setImagesAndTitles(List<?> images, List<String> titleList) {
        // Clears and refills the existing lists, then rebuilds. descs is left empty, so descView
        // keeps its old text on page changes.
        imageUrls.clear();
        titles.clear();
        descs.clear();
        imageUrls.addAll(images);
        titles.addAll(titleList);
        count = imageUrls.size();
        start();
    }

    /**
     * 设置图片集合、标题和描述，任一为空时不处理
     */
    public void setImagesTitlesDescs(List<?> images, List<String> titleList, List<String> descList) {
        if (CollectionUtils.isEmpty(images) || CollectionUtils.isEmpty(titleList) || CollectionUtils.isEmpty(descList)) {
            return;
        }
        imageUrls.clear();
        titles.clear();
        descs.clear();
        imageUrls.addAll(images);
        titles.addAll(titleList);
        descs.addAll(descList);
        count = imageUrls.size();
        start();
    }

    /**
     * 更新图片集合
     */
    public void updateImages(List<?> images) {
        // Copying first keeps the data when the caller passes imageUrls itself, which clear()
        // would otherwise empty before addAll.
        images = new ArrayList<>(images);
        imageUrls.clear();
        descs.clear();
        imageUrls.addAll(images);
        count = imageUrls.size();
        start();
    }

    /**
     * 设置banner样式
     */
    public void applyBannerStyle(int bannerStyle) {
        //reset status
        circleIndicator.setVisibility(GONE);
        // Hides every indicator and title view, so start() re-shows only the ones the new style
        // uses.
        numIndicator.setVisibility(GONE);
        numIndicatorInside.setVisibility(GONE);
        indicatorInside.setVisibility(GONE);
        titleView.setVisibility(GONE);
        titleLayout.setVisibility(GONE);
        this.bannerStyle = bannerStyle;
        start();
    }


    /**
     * 创建视图
     */
    public Banner start() {
        // Order matters. The style pass may change indicator sizes and drawables that setImageList
        // then uses, and the adapter must be attached only after views is filled.
        updateIndicatorVisibility();
        setImageList(imageUrls);
        initViewPager();
        return this;
    }

    private void updateTitle() {
        // For every title style this throws before anything is shown if titles and images differ
        // in count.
        if (titles.size() != imageUrls.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
        if (titleBackgroundColor != -1) {
            titleLayout.setBackgroundColor(titleBackgroundColor);
        }
        if (titleHeight != -1) {
            titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        }
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (titles != null && titles.size() > 0) {
            titleView.setText(titles.get(0));
            titleView.setVisibility(bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE ? GONE : VISIBLE);
            titleLayout.setVisibility(VISIBLE);
        }
    }

    private void updateIndicatorVisibility() {
        // Indicators show only with two or more images. The DOUBAN style shows its dots even for
        // one image and hides the sliding bar and title text.
        int visible = count > 1 ? VISIBLE : GONE;
        switch (bannerStyle) {
            case CIRCLE_INDICATOR:
                circleIndicator.setVisibility(visible);
                break;
            case NUM_INDICATOR:
                numIndicator.setVisibility(visible);
                break;
            case NUM_INDICATOR_TITLE:
                numIndicatorInside.setVisibility(visible);
                updateTitle();
                break;
            case CIRCLE_INDICATOR_TITLE:
                circleIndicator.setVisibility(visible);
                updateTitle();
                break;
            case CIRCLE_INDICATOR_TITLE_INSIDE:
                indicatorInside.setVisibility(visible);
                updateTitle();
                break;
            case DOUBAN_INDICATOR_TITLE_INSIDE:
                circleIndicator.setVisibility(VISIBLE);
                indicatorOutside.setVisibility(GONE);
                titleView.setVisibility(GONE);
                selectedIndicatorRes = R.drawable.white_radius;
                unselectedIndicatorRes = R.drawable.gray_radius;
                // DOUBAN dots are square, defaultSpacing pixels on a side, with 4dp margins left
                // and right.
                itemWidth = defaultSpacing;
                itemHeight = defaultSpacing;
                indicatorMargin = DensityUtils.dip2px(context, 4);
                updateTitle();
                break;
            default:
                break;
        }
    }

    private void initIndicatorText() {
        // views is cleared before setImageList's loop, so every rebuild starts from an empty page
        // list.
        views.clear();
        if (bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE ||
                bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE || bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE) {
            initIndicatorViews();
        } else if (bannerStyle == NUM_INDICATOR_TITLE) {
            // Number styles start at 1 of count, e.g. 1/4.
            numIndicatorInside.setText("1/" + count);
        } else if (bannerStyle == NUM_INDICATOR) {
            numIndicator.setText("1/" + count);
        }
    }

    private void setImageList(List<?> imagesUrl) {
        // With no images, views is emptied so the adapter reports no pages, and no indicators are
        // built.
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            Log.e(logTag, "Please set the images data.");
            views.clear();
            return;
        }
        initIndicatorText();
        View imageView;
        // Builds count + 2 pages. Index 0 shows the last image, index count + 1 shows the first,
        // and each index i in between shows image i - 1.
        for (int i = 0; i <= count + 1; i++) {
            imageView = null;
            // The loader may supply its own view. A plain ImageView is used if it returns null or
            // if no loader is set.
            if (imageLoader != null)
                imageView = imageLoader.createImageView(context);
            if (imageView == null)
                imageView = new ImageView(context);
            setScaleType(imageView);
            Object url = null;
            if (i == 0)
                url = imagesUrl.get(count - 1);
            else if (i == count + 1)
                url = imagesUrl.get(0);
            else
                url = imagesUrl.get(i - 1);
            views.add(imageView);
            // Without a loader the page is still added but stays empty.
            if (imageLoader != null) {
                imageLoader.displayImage(context, url, imageView);
            } else {
                Log.e(logTag, "Please set images loader.");
            }
        }
    }

    private void setScaleType(View imageView) {
        if (imageView instanceof ImageView) {
            ImageView view = ((ImageView) imageView);
            // Values outside 0 to 7 keep the view's own scale type.
            switch (scaleType) {
                case 0:
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    view.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    view.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
                default:
                    break;
            }
        }
    }

    private void initIndicatorViews() {
        // margin is the 16dp inset in pixels, which onPageScrolled also uses.
        margin = DensityUtils.dip2px(context, 16f);
        if (bannerStyle != DOUBAN_INDICATOR_TITLE_INSIDE) {
            int screenWidth = DensityUtils.getScreenWidth(context) - (margin * 2);
            if (imageUrls.size() > 0) {
                // Bar width is the inset screen width divided by the number of images. For
                // example, (1080 - 96) / 4 = 246 for four images on a 1080px screen with a 48px
                // inset. The dots below reuse this width.
                itemWidth = screenWidth / imageUrls.size();
                indicatorParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                indicatorParams.leftMargin = margin;
                indicatorParams.topMargin = margin;
                indicatorParams.rightMargin = margin;
                indicatorParams.bottomMargin = margin;
                indicatorOutside.setLayoutParams(indicatorParams);
            }
        }
        // Clearing both lists and both containers keeps repeated start() calls from stacking
        // indicators.
        indicatorViews.clear();
        circleIndicator.removeAllViews();
        indicatorInside.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            //首个指示器仅在样式6下显示为选中状态
            if (i == 0) {
                if (bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE) {
                    imageView.setImageResource(selectedIndicatorRes);
                }
            } else {
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicatorViews.add(imageView);
            // CIRCLE_INDICATOR_TITLE_INSIDE dots go into the inner layout; the other dot styles
            // share circleIndicator.
            if (bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE ||
                    bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE) {
                circleIndicator.addView(imageView, params);
            } else if (bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE) {
                indicatorInside.addView(imageView, params);
            }
        }
    }

    private void initViewPager() {
        // Resets the shared position to the first real page, so autoplay continues from there.
        currentPosition = 1;
        // The adapter and this page listener are created only once. Later start() calls reuse
        // them, and setAdapter re-reads the rebuilt views.
        if (adapter == null) {
            adapter = new LoopPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);
        if (gravity != -1)
            circleIndicator.setGravity(gravity);
        // Swiping is enabled only when scrollable is set and there are two or more images.
        if (scrollable && count > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        if (autoPlay)
            startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first leaves at most one autoplay run pending, however often this is called.
        timer.removeCallbacks(autoPlayRunnable);
        timer.postDelayed(autoPlayRunnable, delayTime);
    }

    public void stopAutoPlay() {
        timer.removeCallbacks(autoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // With autoplay on, a press pauses it, and a release, cancel or outside touch restarts the
        // full delay. The event always goes on to the children either way.
        if (autoPlay) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    touching = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    touching = true;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getRealPosition(int position) {
        // Maps a pager position to a 0-based image index. For count = 3, position 0 gives -1,
        // which becomes 2; position 1 gives 0; position 4 gives 0.
        int realPosition = (position - 1) % count;
        if (realPosition < 0)
            realPosition += count;
        return realPosition;
    }

    /**
     * 切换页卡监听
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        // Reads the actual pager position, so autoplay resumes from wherever the user left the
        // pager.
        currentPosition = viewPager.getCurrentItem();
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag that starts on a copy at either end first swaps to the real page, so the
                // drag can continue in either direction. For count = 3, page 0 becomes 3 and page
                // 4 becomes 1.
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // Settling on a copy makes the same swap without animation, so the same image
                // stays on screen.
                if (currentPosition == count + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(count, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Moves the sliding bar with the scroll. The DOUBAN style has no bar, and indicatorParams
        // stays null until indicators are built with at least one image.
        if (bannerStyle != DOUBAN_INDICATOR_TITLE_INSIDE && indicatorParams != null) {
            if (position == imageUrls.size() + 1 || position == -1) {
                position = 1;//修复快速滑动to first position, position error
            }
            // Converts to a 0-based index. With 246px cells and 4 images, position 2 at offset 0.5
            // gives 1.5 * 246 = 369. That is within 0 to 738, so the left margin becomes 369 + 48
            // = 417.
            position--;
            int screenWith = DensityUtils.getScreenWidth(context) - margin * 2;
            int widh = screenWith / imageUrls.size();
            int limit_max = widh * (imageUrls.size() - 1);
            float dd = (position + positionOffset) * widh;
            if (dd > limit_max) {
                dd = limit_max;
            }
            if (dd < 0) {
                dd = 0;
            }
            indicatorParams.leftMargin = (int) dd + margin;
            indicatorOutside.setLayoutParams(indicatorParams);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == imageUrls.size()) {
            currentPosition = position;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE || bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE) {
            // Pager positions map to indicator indexes through (p - 1 + count) % count, so both
            // copies land on a real dot. For count = 3, 0 gives 2 and 4 gives 0.
            indicatorViews.get((lastPosition - 1 + count) % count).setImageResource(unselectedIndicatorRes);
            if (bannerStyle == DOUBAN_INDICATOR_TITLE_INSIDE) {
                // Only the DOUBAN style marks the new dot as selected.
                indicatorViews.get((position - 1 + count) % count).setImageResource(selectedIndicatorRes);
            }
            lastPosition = position;
        }
        // Copies are folded onto the pages they duplicate. For count = 3 the text reads 3/3 rather
        // than 0/3.
        if (position == 0) position = count;
        if (position > count) position = 1;
        switch (bannerStyle) {
            case NUM_INDICATOR:
                numIndicator.setText(position + "/" + count);
                break;
            case NUM_INDICATOR_TITLE:
                numIndicatorInside.setText(position + "/" + count);
                // If titles or descs has no entry for this page, the exception is printed and any
                // text not yet set is left as it was.
                try {
                    titleView.setText(titles.get(position - 1));
                    descView.setText(descs.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CIRCLE_INDICATOR_TITLE:
            case DOUBAN_INDICATOR_TITLE_INSIDE:
                try {
                    titleView.setText(titles.get(position - 1));
                    descView.setText(descs.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CIRCLE_INDICATOR_TITLE_INSIDE:
                try {
                    titleView.setText(titles.get(position - 1));
                    descView.setText(descs.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Serves the prebuilt page views by pager position. Each page object is the view itself, which
     * isViewFromObject compares by identity.
     */
    class LoopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view objects are reused across instantiate and destroy, because destroyItem
            // only detaches them.
            container.addView(views.get(position));
            View view = views.get(position);
            // The deprecated listener gets the raw pager position: 1 for the first image, and 0 or
            // count + 1 for the copies.
            if (clickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(logTag, "你正在使用旧版点击事件接口，下标是从1开始，为了体验请更换为setOnBannerListener，下标从0开始计算");
                        clickListener.onBannerClick(position);
                    }
                });
            }
            // This is set after the old listener, so it replaces it when both exist. It receives a
            // 0-based index through getRealPosition.
            if (bannerListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerListener.onBannerClick(getRealPosition(position));
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Deprecated
    public Banner setOnBannerClickListener(OldBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener listener) {
        this.bannerListener = listener;
        return this;
    }

    /**
     * 设置滑动监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // This listener gets every page callback before the banner's own handling.
        pageChangeListener = onPageChangeListener;
    }

    public void releaseTimer() {
        // Unlike stopAutoPlay, which removes only autoPlayRunnable, this passes a null token to
        // the timer.
        timer.removeCallbacksAndMessages(null);
    }
}
