/*
 * Shows a horizontal row of image cards in which the selected card appears enlarged, lifted and
 * fully opaque, and follows a pager's scroll to blend that enlargement between neighbouring cards.
 * The real cards live in cardContainer and are placed by left margins from computeSpacing or
 * computeCenteredSpacing. A second container drawn on top holds two overlay copies that do all of
 * the scaling, so the real cards keep their size. setSelected hides the new card under one overlay
 * that grows to maxScale and shrinks the old card on the other overlay, and pickScaleView swaps
 * the overlays' roles by checking overlay 0's current scale. The animating flag blocks a new
 * selection until the enlarge ends, and ignoreScroll makes onPageScrolled skip offsets after a
 * touch or a card reset until the pager reports zero offset.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with two children, cardContainer below and scaleContainer above, that also acts
 * as its own gesture listener. Sizes are in pixels. cardWidth and cardHeight cover the image only,
 * and each card wrapper adds dotSize/2 on the right and on the top for the corner dot.
 */
public class ImageCardLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * item之间的间距
     */
    private int maxSpacing;
    private String logTag = "ImageCardLayout";
    /**
     * Left inset of the first card in pixels; computeSpacing subtracts it from both sides of the
     * screen width.
     */
    private int startMargin = 20;
    /**
     * 最后一个item right的距离
     */
    private int marginRight = 0;
    /**
     * Extra left shift written by computeCenteredSpacing and added to every card's margin in
     * addCardsCentered; it is 0 whenever the cards overlap.
     */
    private int centerOffset = 0;
    /**
     * 卡片图片大小
     */
    private int cardWidth = 70;
    /**
     * Also sets how far an enlarged card rises: translationY reaches
     * -cardHeight*(maxScale-minScale), about -18.8 px for a 94 px card and a scale of 1.2.
     */
    private int cardHeight = 94;
    /**
     * 已经选中的index
     */
    private int selectedIndex = -1;
    /**
     * Cards in left-to-right index order. cardContainer holds the same views in reverse order, so
     * selectedIndex and the listener use indexes into this list, not child indexes.
     */
    private List<View> cards = new ArrayList<View>();
    private RelativeLayout cardContainer;
    /**
     * Holds the two overlays from initScaleViews; it is added after cardContainer, so it draws
     * above the cards.
     */
    private RelativeLayout scaleContainer;
    /**
     * 动画持续时间
     */
    private int defaultDuration = 50;
    /**
     * Per-step time in milliseconds for scrollRepeatedly, multiplied there by a truncated
     * coefficient.
     */
    private int stepDuration = 100;
    /**
     * Duration of the next enlarge and shrink. The end of an enlarge resets it to defaultDuration,
     * so a longer value lasts for one step only.
     */
    private int currentDuration = defaultDuration;
    /**
     * 小点的大小
     */
    private float dotSize;
    /**
     * 滑动控制
     */
    private GestureDetector gestureDetector;
    /**
     * Told of each selection that setSelected applies, with the card view and its index.
     */
    private OnItemViewClickListener pageChangeListener;

    private float minDistance = 120;
    private float minOffset = 0;
    private float maxVelocity = 10000;
    private float minVelocity = 2000;
    private int bottomMargin;
    /**
     * Target scale of an enlarged overlay; minScale is the resting scale. Their difference, 0.2,
     * drives the lift, the thresholds that choose an overlay, and the layout height.
     */
    private float maxScale = 1.2f;
    private float minScale = 1.0f;
    /**
     * Set by setSelected and cleared only when an enlarge animation ends; while it is set,
     * setSelected and onPageScrolled do nothing.
     */
    private boolean animating;
    /**
     * While true, onPageScrolled ignores offsets until one equals 0; a touch sets it, and so does
     * clearCards when cards are replaced.
     */
    private boolean ignoreScroll;
    /**
     * Holds exactly two overlay cards once initScaleViews has run; their roles as the growing or
     * the shrinking copy swap, as decided by pickScaleView.
     */
    private List<View> scaleViews = new ArrayList<View>();//展示动画的两个view

    public ImageCardLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 当view从xml文件中被加载时调用的构造函数
     *
     * @param context
     * @param attrs
     */
    public ImageCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads optional XML dimensions, then builds the image options and the density-based sizes,
     * then the child views. dotSize and bottomMargin must be set before initViews, because
     * getLayoutHeigh reads them to size both containers.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // Attributes are read in pixels. The defaults of 20, 70 and 94 are raw pixels, not dp.
            TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.imageCardLayout);
            //获取自己定义属性的值
            startMargin = (int) a.getDimension(R.styleable.imageCardLayout_start_margin, startMargin);
            cardWidth = (int) a.getDimension(R.styleable.imageCardLayout_card_width, cardWidth);
            cardHeight = (int) a.getDimension(R.styleable.imageCardLayout_card_height, cardHeight);
            a.recycle();

            Log.e(logTag, "layout_width= " + startMargin + " + " + cardHeight + " +" + cardWidth);
        }

        // Shared by every card and overlay load. The same background drawable stands in while an
        // image loads, for an empty URI and on failure, so a card shows that background rather
        // than nothing.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.article_background) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.article_background) // 设置图片在下载期间显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(DensityUtils.dpToPx(getContext(), 5), 15, 3, 4))
                .build();

        bottomMargin = DensityUtils.dpToPx(context, 0);
        dotSize = DensityUtils.dpToPx(context, 10);
        maxSpacing = DensityUtils.dpToPx(context, 8);

        initViews();
    }

    private void initViews() {
        cardContainer = new RelativeLayout(context);
        // Both containers get the same params: WRAP_CONTENT wide, getLayoutHeigh tall and with no
        // rules. Both therefore sit at this layout's top-left, so a card's position in one
        // container matches the same position in the other.
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, getLayoutHeigh());
        addView(cardContainer, containerParams);
        scaleContainer = new RelativeLayout(context);
        addView(scaleContainer, containerParams);

        gestureDetector = new GestureDetector(context, this);
        // initScaleViews fills scaleContainer, so it must run after that container is created.
        initScaleViews();
    }

    /**
     * 清理全部卡片
     */
    private void clearCards() {
        // Returns early when nothing is shown, so on the first fill the overlays, the selection
        // and ignoreScroll stay as init left them.
        if (cardContainer.getChildCount() == 0) {
            return;
        }
        cardContainer.removeAllViews();
        cards.clear();
        // Reset to -1 so that the next setSelected sees no previous card and hides the shrink
        // overlay instead of animating it.
        selectedIndex = -1;
        // Rebuilding the overlays drops any enlarged copy of an old card.
        initScaleViews();
        // Pager offsets are ignored until the pager next reports 0, so a scroll already in
        // progress does not animate the new cards.
        ignoreScroll = true;
    }

    /**
     * Replaces all cards with one drawable card followed by one card per entry in sellers, packs
     * them from the left using computeSpacing, and selects card 0 shortly afterwards.
     */
    public void addCards(int resId, List<String> sellers) {
        clearCards();
        // One more than sellers, because card 0 comes from resId.
        int[] spac = computeSpacing(sellers.size() + 1);
        int widthForview = spac[0];
        int widthForAdd = spac[1];

        LayoutParams para = new LayoutParams((int) (cardWidth + dotSize / 2),
                (int) (cardHeight + dotSize / 2));
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        for (int i = 0; i < sellers.size() + 1; i++) {
            LayoutParams layoutParams = new LayoutParams((int) (cardWidth + dotSize / 2),
                    (int) (cardHeight + dotSize / 2));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Card i sits at startMargin + i*(step+gap). Example: a 720 px screen, startMargin 20
            // and eleven 70 px cards. computeSpacing gives step 61 and gap 0, so the left edges
            // run 20, 81 and so on up to 630, and the last card ends at 700.
            layoutParams.setMargins(startMargin + i * widthForview + i * widthForAdd, 0, 0, bottomMargin);//距左边的距离
            View convertView = getCardView();
            ImageView imageview = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
            if (i == 0) {
                // Card 0's picture also goes into overlay 0, which pickScaleView returns for
                // enlarging while overlay 0 is near scale 1.
                ImageLoader.getInstance().displayImage("drawable://" + resId, imageview, displayOptions);
                ImageLoader.getInstance().displayImage("drawable://" + resId, (ImageView) ((RelativeLayout) (scaleViews.get(0))).getChildAt(0), displayOptions);
            } else {
                // Entries in sellers are image URIs for the loader, shifted by one because of card
                // 0.
                ImageLoader.getInstance().displayImage(sellers.get(i - 1), imageview, displayOptions);
            }

            cardContainer.addView(convertView, layoutParams);
            cards.add(convertView);
        }
        // Children are re-added in reverse index order. addView keeps each view's existing
        // LayoutParams, and later children draw on top, so a lower-index card covers the card to
        // its right where they overlap.
        cardContainer.removeAllViews();
        //倒叙放值 防止遮挡
        for (int i = cards.size() - 1; i >= 0; i--) {
            View v = cards.get(i);
            cardContainer.addView(v);
        }
        // Selection waits about 100 ms through setSelectedHandler instead of running inside this
        // call.
        setSelectedHandler(0);
    }

    /**
     * 添加卡片居中
     *
     * @param resId
     * @param sellers
     */
    public void addCardsCentered(int resId, List<String> sellers) {
        // Works like addCards but centers the row. The spacing call below also sets centerOffset,
        // which every margin adds, so that call must come first.
        clearCards();
        //支持最后一个和第一个居中显示
        int[] spac = computeCenteredSpacing(sellers.size() + 1);
        int widthForview = spac[0];
        int widthForAdd = spac[1];

        LayoutParams para = new LayoutParams((int) (cardWidth + dotSize / 2),
                (int) (cardHeight + dotSize / 2));
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        for (int i = 0; i < sellers.size() + 1; i++) {
            LayoutParams layoutParams = new LayoutParams((int) (cardWidth + dotSize / 2),
                    (int) (cardHeight + dotSize / 2));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Example: layoutWidth 680, four 70 px cards and maxSpacing 16 px give centerOffset
            // 176. The left edges are then 196, 282, 368 and 454, and the row ends at 524, leaving
            // 176 px free on each side of the inset area.
            layoutParams.setMargins(startMargin + i * widthForview + i * widthForAdd + centerOffset, 0, 0, bottomMargin);//距左边的距离

            View convertView = getCardView();
            ImageView imageview = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
            if (i == 0) {
                ImageLoader.getInstance().displayImage("drawable://" + resId, imageview, displayOptions);
                ImageLoader.getInstance().displayImage("drawable://" + resId, (ImageView) ((RelativeLayout) (scaleViews.get(0))).getChildAt(0), displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(sellers.get(i - 1), imageview, displayOptions);
            }
            cardContainer.addView(convertView, layoutParams);
            cards.add(convertView);
        }
        cardContainer.removeAllViews();
        //倒叙放值 防止遮挡
        for (int i = cards.size() - 1; i >= 0; i--) {
            View v = cards.get(i);
            cardContainer.addView(v);
        }
        setSelectedHandler(0);
    }

    /**
     * 用于设置动态参数的实体view
     */
    private void initScaleViews() {
        // Rebuilds the two invisible overlay cards, both at startMargin and at card-wrapper size.
        // This discards any scale, lift or alpha the old overlays had.
        scaleContainer.removeAllViews();
        scaleViews.clear();
        for (int i = 0; i < 2; i++) {
            LayoutParams layoutParams = new LayoutParams((int) (cardWidth + dotSize / 2),
                    (int) (cardHeight + dotSize / 2));
            layoutParams.setMargins(startMargin + i * 0 + 0, 0, 0, bottomMargin);//距左边的距离
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            View convertView = getCardView();
            convertView.setVisibility(INVISIBLE);
            scaleContainer.addView(convertView, layoutParams);
            scaleViews.add(convertView);
        }
    }

    /**
     * 添加一个卡片
     */
    public void appendCard() {
        // Adds one blank card at the right end. It re-spaces the existing cards for the new count,
        // adds the new card with no image, and selects it after the delay.
        int number = cards.size() + 1;
        int[] spac = computeSpacing(number);
        int widthForview = spac[0];
        int widthForAdd = spac[1];

        //每次添加后，要重新设定previews里面的view的margin
        for (int i = 0; i < cards.size(); i++) {
            View view = cards.get(i);
            //重新设定margin
            LayoutParams imageParams = (LayoutParams) view.getLayoutParams();
            // Once the cards no longer fit, existing cards move closer together as the count
            // grows. On a 680 px area the step drops from 68 for ten cards to 61 for eleven.
            imageParams.setMargins(startMargin + i * widthForview + i * widthForAdd, 0, 0, bottomMargin);
            view.setLayoutParams(imageParams);
            Log.e(logTag, "widthbefore= " + (startMargin + i * widthForview + i * widthForAdd));
        }

        LayoutParams iamgeLayoutParams = new LayoutParams((int) (cardWidth + dotSize / 2),
                (int) (cardHeight + dotSize / 2));
        // Only the newest card gets a right margin, equal to dotSize.
        iamgeLayoutParams.setMargins(startMargin + cards.size() * widthForview + cards.size() * widthForAdd, 0, (int) dotSize, bottomMargin);//距左边的距离
        iamgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View convertView = getCardView();
        cardContainer.addView(convertView, iamgeLayoutParams);
        cards.add(convertView);

        cardContainer.removeAllViews();
        //倒叙放值 防止遮挡
        for (int i = cards.size() - 1; i >= 0; i--) {
            View v = cards.get(i);
            cardContainer.addView(v);
        }
        // cards.size()-1 is the index of the new card.
        setSelectedHandler(cards.size() - 1);
    }

    /**
     * Posts an empty message that calls setSelected(index) about 100 ms later on the looper of the
     * calling thread. The index is fixed when the message is posted, and only setSelected's own
     * range check applies when it runs.
     */
    private void setSelectedHandler(final int index) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setSelected(index);
                super.handleMessage(msg);
            }
        };
        handler.sendMessageDelayed(Message.obtain(), 100);
    }

    /**
     * 获取卡片对应的View
     *
     * @return
     */
    private View getCardView() {
        // Builds one card. Child 0 is the bordered, center-cropped image and child 1 is the dot,
        // and other methods rely on that order. The image starts dotSize/2 down and the dot's left
        // margin is cardWidth - dotSize/2. With cardWidth 70 and dotSize 20, the dot spans x 60 to
        // 80 and overhangs the image's top-right corner, inside the 80 px wrapper.
        RelativeLayout convertView = new RelativeLayout(context);
        ImageView image = new ImageView(context);
        LayoutParams imgParm = new LayoutParams(cardWidth, cardHeight);
        imgParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgParm.setMargins(0, (int) dotSize / 2, 0, DensityUtils.dpToPx(context, 8));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.drawable.border_circle_one_px_color_white_5);
        int padding = DensityUtils.dpToPx(context, 1);
        image.setPadding(padding, padding, padding, padding);
        convertView.addView(image, imgParm);

        View doc = new View(context);
        LayoutParams docParm = new LayoutParams((int) dotSize, (int) dotSize);
        docParm.setMargins((int) (cardWidth - dotSize / 2), 0, 0, 0);
        doc.setBackgroundResource(R.drawable.border_white_circle_orange_30);
        // Dots start hidden; showDot and hideDot toggle them.
        doc.setVisibility(INVISIBLE);
        convertView.addView(doc, docParm);

        return convertView;
    }

    /**
     * 移除某个卡片
     */
    public void removeCard(int index) {
        // Indexes outside 0 to size-1 are ignored.
        if (index < 0 | index >= cards.size()) {
            return;
        }
        cardContainer.removeView(cards.get(index));
        cards.remove(index);
        // If the removed card was selected, the shrink-role overlay, which holds its enlarged
        // copy, is reset to rest and hidden. Nothing then counts as selected, so the final
        // setSelected enlarges without shrinking anything.
        if (index == selectedIndex) {
            View old = pickScaleView(false);
            old.setScaleX(minScale);
            old.setScaleY(minScale);
            old.setTranslationY(0);
            old.setVisibility(INVISIBLE);
            selectedIndex = -1;
        } else if (index < selectedIndex) {
            // Cards after the removed one move down by one index, so the selection index follows
            // its card.
            selectedIndex--;
        }
        //根据卡片的数量重新计算卡片的排布
        int number = cards.size();
        int[] spac = computeSpacing(number);
        int widthForview = spac[0];
        int widthForAdd = spac[1];
        //重新设定每个view的margin
        for (int i = 0; i < cards.size(); i++) {
            View image = cards.get(i);
            LayoutParams imgParam = (LayoutParams) image.getLayoutParams();
            // Margins are recomputed for the smaller count, and the right margin becomes
            // startMargin.
            imgParam.setMargins(startMargin + i * widthForview + i * widthForAdd, 0, startMargin, bottomMargin);
            image.setLayoutParams(imgParam);
        }
        // Selects the card before the removed position, or card 0. Removing selected card 3
        // selects card 2; removing card 0 selects the former card 1, which is now at 0. If that
        // index is already selected or an animation is running, setSelected returns without
        // change.
        setSelected(index - 1 < 0 ? 0 : index - 1);
    }

    /**
     * Returns {step, gap}, and card i's left edge is startMargin + i*(step+gap). If the average
     * slot is narrower than a card, cards overlap with a shortened step and no gap. Otherwise each
     * card keeps its width and gets half of the spare slot width as its gap, capped at maxSpacing.
     */
    private int[] computeSpacing(int number) {
        int widthForview, widthForAdd;
        int[] spac = new int[2];
        // The usable width excludes startMargin on both sides and also marginRight.
        int layoutWidth = getScreamWidth() - startMargin * 2 - marginRight;//最终layout的宽度
        int averageWidth = number == 0 ? 0 : layoutWidth / number;//平均宽度
        //当宽度不足于放置指定数目的图标时
        if (averageWidth < cardWidth) {
            // Spreads the overflow over the number-1 spaces between cards, so step = cardWidth -
            // overflow/(number-1), using integer division.
            widthForview = (cardWidth * number - layoutWidth) / (number - 1);
            widthForview = cardWidth - widthForview;//图标放置的宽度
            widthForAdd = 0;
        } else {
            //放置图片正常的宽度
            widthForview = cardWidth;
            // Example: 4 cards in 680 px give an average of 170 and a half-spare of (170-70)/2 =
            // 50, which maxSpacing then caps.
            widthForAdd = (averageWidth - cardWidth) / 2;
            if (widthForAdd > maxSpacing) {
                widthForAdd = maxSpacing;
            }
        }
        Log.e(logTag, "widths= " + layoutWidth + " + " + widthForview + " +" + widthForAdd);
        spac[0] = widthForview;
        spac[1] = widthForAdd;
        return spac;
    }

    /**
     * 计算居中的间距
     *
     * @param number
     * @return
     */
    private int[] computeCenteredSpacing(int number) {
        // Like computeSpacing, but it ignores marginRight and also stores centerOffset, a side
        // effect that addCardsCentered depends on.
        int widthForview, widthForAdd;
        int[] spac = new int[2];
        int layoutWidth = getScreamWidth() - startMargin * 2;//最终layout的宽度
        int averageWidth = number == 0 ? 0 : layoutWidth / number;//平均宽度
        //当宽度不足于放置指定数目的图标时
        if (averageWidth < cardWidth) {
            widthForview = (cardWidth * number - layoutWidth) / (number - 1);
            widthForview = cardWidth - widthForview;//图标放置的宽度
            widthForAdd = 0;
            centerOffset = 0;
        } else {
            //放置图片正常的宽度
            widthForview = cardWidth;
            widthForAdd = (averageWidth - cardWidth) / 2;
            if (widthForAdd > maxSpacing) {
                widthForAdd = maxSpacing;
            }
            // The row is (cardWidth+gap)*number - gap wide, and this expression equals
            // (layoutWidth - rowWidth)/2 up to integer rounding. With 680, 70, a gap of 16 and 4
            // cards it gives (680-344-16)/2+16 = 176.
            centerOffset = (layoutWidth - (cardWidth + widthForAdd) * number - widthForAdd) / 2 + widthForAdd;
        }
        Log.e(logTag, "widths= " + layoutWidth + " + " + widthForview + " +" + widthForAdd);
        spac[0] = widthForview;
        spac[1] = widthForAdd;
        return spac;
    }

    /**
     * 放大一个卡片
     *
     * @param view
     */
    private void enlargeCard(View view) {
        // Uses the shared currentDuration, normally 50 ms.
        animateEnlarge(view, minScale, maxScale, currentDuration);
    }

    /**
     * 收缩一个卡片
     *
     * @param view
     */
    private void shrinkCard(View view) {
        animateShrink(view, minScale, maxScale, currentDuration);
    }

    /**
     * 放大动画动态参数类
     *
     * @param view
     * @param min_scal
     * @param max_scal
     * @param aniDuration
     */
    private void animateEnlarge(final View view, float min_scal, float max_scal, int aniDuration) {
        // Places the enlarge-role overlay at the card's left margin and gives it the card's
        // drawable and dot state. It then hides the real card and animates the overlay up to
        // max_scal. The card stays hidden afterwards; only a shrink or onPageScrolled shows it
        // again.
        final View v = pickScaleView(true);
        LayoutParams layout = (LayoutParams) v.getLayoutParams();
        LayoutParams currentLayout = (LayoutParams) view.getLayoutParams();
        layout.setMargins(currentLayout.leftMargin, 0, 0, bottomMargin);
        v.setLayoutParams(layout);

        copyCardImage(view, v);
        view.setVisibility(View.INVISIBLE);
        v.setVisibility(VISIBLE);

        syncDotVisibility(view, v);

        // Key frames are 1, min_scal and max_scal. With 1.0 and 1.2 the first two are equal, so
        // the overlay grows from rest to 1.2 while rising cardHeight*0.2 and fading in from half
        // to full opacity.
        PropertyValuesHolder mPvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, min_scal, max_scal);
        PropertyValuesHolder mPvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, min_scal, max_scal);
        PropertyValuesHolder mPvhTranslationY = PropertyValuesHolder.ofFloat("translationY", 0, -cardHeight * (max_scal - min_scal));
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("Alpha", 0.5f, 1f);
        ObjectAnimator largeCircleAnim = ObjectAnimator.ofPropertyValuesHolder(v, mPvhScaleX, mPvhScaleY, mPvhTranslationY, propertyValuesHolder);
        AnimatorSet mAnim = new AnimatorSet();
        mAnim.play(largeCircleAnim);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.setDuration(aniDuration);
        mAnim.start();
        // The end of the animation clears animating and resets currentDuration, which lets
        // setSelected act again.
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                currentDuration = defaultDuration;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * 缩小动画动态参数属性类
     *
     * @param view
     * @param min_scal
     * @param max_scal
     * @param aniDuration
     */
    private void animateShrink(final View view, float min_scal, float max_scal, int aniDuration) {
        //两个外层放大 缩小的内容
        final View v = pickScaleView(false);
        // Shows the shrink-role overlay over the previously selected card, at the card's current
        // left edge. It animates the overlay from max_scal back to rest, lowering it and fading it
        // to half opacity.
        v.setVisibility(View.VISIBLE);

        LayoutParams layout = (LayoutParams) v.getLayoutParams();
        // Uses getLeft(), the laid-out position, where animateEnlarge uses the margin; the two
        // agree once layout has run.
        layout.setMargins(view.getLeft(), 0, 0, bottomMargin);
        v.setLayoutParams(layout);
        v.setLayoutParams(layout);

        copyCardImage(view, v);
        syncDotVisibility(view, v);

        PropertyValuesHolder mPvhScaleX = PropertyValuesHolder.ofFloat("scaleX", max_scal, max_scal, min_scal);
        PropertyValuesHolder mPvhScaleY = PropertyValuesHolder.ofFloat("scaleY", max_scal, max_scal, min_scal);
        // Starts raised by cardHeight*(max_scal-min_scal), the height at which an enlarged overlay
        // sits, and returns to 0.
        PropertyValuesHolder mPvhTranslationY = PropertyValuesHolder.ofFloat("translationY", -cardHeight * (max_scal - min_scal), 0);
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("Alpha", 1f, 0.5f);
        ObjectAnimator largeCircleAnim = ObjectAnimator.ofPropertyValuesHolder(v, mPvhScaleX, mPvhScaleY, mPvhTranslationY, propertyValuesHolder);
        AnimatorSet mAnim = new AnimatorSet();
        mAnim.play(largeCircleAnim);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.setDuration(aniDuration);
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real card reappears only when the shrink ends, so the overlay covers it for
                // the whole animation.
                view.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * 获取ScreamWidth
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private int getScreamWidth() {
        // Uses the default display's full width, not this view's width; both spacing and scroll
        // coefficients are measured against it.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();// 屏幕宽
        return width;
    }

    /**
     * 设置选中的item
     *
     * @param
     */
    public void setSelected(int page) {
        // Selecting the current index does nothing, and the listener is not called.
        if (selectedIndex == page) {
            return;
        }
        //动画大或者小
        if (page < 0 | page >= cards.size() || animating) {
            // Out-of-range pages and calls made during an animation are dropped, not queued.
            return;
        }
        animating = true;

        //先缩小之前选中的
        if ((selectedIndex < 0 | selectedIndex >= cards.size())) {
            // With no valid previous selection there is nothing to shrink, so the shrink-role
            // overlay is only made transparent.
            View v = pickScaleView(false);
            v.setAlpha(0F);
        } else {
            shrinkCard(cards.get(selectedIndex));
        }

        // selectedIndex changes between the shrink and the enlarge; the shrink started above has
        // already taken the old card.
        selectedIndex = page;//更新选择编号

        //设置当前的
        View viewEmlage = cards.get(page);
        //然后增大
        enlargeCard(viewEmlage);
        // The listener fires as the enlargement starts, whether the call came from a touch, a
        // delayed selection or a direct call.
        if (null != pageChangeListener) {
            pageChangeListener.onItemViewClick(viewEmlage, page);
        }

    }

    /**
     * 连续递归次数
     */
    private void scrollRepeatedly(final int repeat, final boolean isTounchLeft, final float timeCoefficient) {
        // Moves the selection one card per message, repeat times in all. msg.what carries the
        // number of steps left, and each step re-posts itself after currentDuration. When
        // isTounchLeft is true the index goes up by one; otherwise it goes down by one.
        Handler handlerrepeat = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The coefficient is truncated first, so 2.7 gives 200 ms and any value below 1
                // gives 0.
                currentDuration = stepDuration * (int) timeCoefficient;
                if (isTounchLeft) {
                    setSelected(selectedIndex + 1);
                } else {
                    setSelected(selectedIndex - 1);
                }
                // Example: repeat 3 handles what 3, then 2, then 1; after the third step r is 0
                // and posting stops.
                int r = msg.what - 1;
                if (r > 0) {
                    sendMessageDelayed(Message.obtain(this, r), currentDuration);
                }
            }
        };
        handlerrepeat.sendMessage(Message.obtain(handlerrepeat, repeat));
    }

    public void setOnPageChangeListener(OnItemViewClickListener l) {
        pageChangeListener = l;
    }

    /**
     * 布局滑动的时候的处理
     * position中心点的
     * positionOffsetPixels偏移像素点
     *
     * @param position
     * @param positionOffsetPixels
     */
    public void onPageScrolled(int position, float positionOffsetPixels) {
        // Maps a pager-style scroll, a page position plus a pixel offset, onto two cards. Instead
        // of running animations, it sets overlay scale, lift and alpha directly, so the
        // enlargement blends between the two cards as the finger moves.
        Log.e(logTag, "coefficient= next " + ignoreScroll);
        if (ignoreScroll) {
            if (positionOffsetPixels == 0) {
                // Only an offset of exactly 0 ends the ignoring.
                ignoreScroll = false;
            }
        } else {
            //搞定下一个那个
            int nextPosition = selectedIndex;
            // If the selected card is the scrolled page and another card follows it, that next
            // card is the one to grow. Otherwise, for example when position is the card before the
            // selection, nextPosition stays on the selected card.
            if (selectedIndex == position && selectedIndex + 1 < cards.size())//往后滑动的状态
            {
                nextPosition = selectedIndex + 1;
            }
            if (animating || cards.size() == 0 | nextPosition < 0 | nextPosition >= cards.size()) {
                return;
            }

            // On the last card with position equal to selectedIndex, nextPosition equals position,
            // so both roles fall on the same card.
            View enlargeView = cards.get(nextPosition);
            View narrowView = cards.get(position);

            //下一页信息
            View enlargeOverlay = scaleViews.get(0);//每个对应的放大
            // Here the roles are fixed, with overlay 0 growing and overlay 1 shrinking, unlike the
            // choice made by pickScaleView.
            View narrowOverlay = scaleViews.get(1);
            // The offset is divided by the full screen width, giving 0 at rest and values
            // approaching 1 near the next page.
            float coefficient = positionOffsetPixels / getScreamWidth();//系数

            Log.e(logTag, "coefficient= next" + coefficient + " " + position + " " + nextPosition);
            //等于0的时候讲enlargeOverlay 对应的view显示出来
            if (coefficient == 0) {
                // At rest each overlay is matched to a card with the same left edge. An overlay
                // back near scale 1 is hidden and its card shown; an overlay still enlarged keeps
                // its card hidden; cards under no overlay are shown.
                if (!animating) {
                    for (View view : cards) {
                        //enlargeOverlay 和 narrowOverlay 通过left位置分辨出来
                        if (enlargeOverlay.getLeft() == view.getLeft()) {
                            //隐藏对应动画的view
                            if (enlargeOverlay.getScaleX() < minScale + 0.01) {
                                enlargeOverlay.setVisibility(INVISIBLE);
                                //显示对应的view
                                view.setVisibility(VISIBLE);
                                Log.e(logTag, "coefficient= next 11111");
                            } else {
                                view.setVisibility(INVISIBLE);
                                Log.e(logTag, "coefficient= next 22222");
                            }
                        } else if (narrowOverlay.getLeft() == view.getLeft()) {
                            //隐藏对应动画的view
                            if (narrowOverlay.getScaleX() < minScale + 0.01) {
                                narrowOverlay.setVisibility(INVISIBLE);
                                //显示对应的view
                                view.setVisibility(VISIBLE);
                                Log.e(logTag, "coefficient= next 33333");
                            } else {
                                view.setVisibility(INVISIBLE);
                                Log.e(logTag, "coefficient= next 44444");
                            }
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                //根据系数给两个视图重新设定缩放系数和透明度
                float widthScal1 = minScale + (maxScale - minScale) * (coefficient);
                // Example: coefficient 0.25 gives scales 1.05 and 1.15, alphas 0.625 and 0.875,
                // and lifts of about 4.7 and 14.1 px for a 94 px card. The growing and shrinking
                // values always add up to the same totals: 2.2, 1.5 and 18.8.
                float widthScal2 = maxScale - (maxScale - minScale) * (coefficient);

                float alpha1 = 0.5f + 0.5f * coefficient;
                float alpha2 = 1 - 0.5f * coefficient;

                syncDotVisibility(enlargeView, enlargeOverlay);
                syncDotVisibility(narrowView, narrowOverlay);

                // Each overlay is placed at its card's laid-out position and takes that card's
                // drawable before it is shown.
                LayoutParams layout = (LayoutParams) enlargeOverlay.getLayoutParams();
                layout.setMargins(enlargeView.getLeft(), enlargeView.getTop(), 0, bottomMargin);
                enlargeOverlay.setLayoutParams(layout);
                copyCardImage(enlargeView, enlargeOverlay);

                LayoutParams layout2 = (LayoutParams) narrowOverlay.getLayoutParams();
                layout2.setMargins(narrowView.getLeft(), narrowView.getTop(), 0, bottomMargin);
                narrowOverlay.setLayoutParams(layout2);
                copyCardImage(narrowView, narrowOverlay);

                // The two tracked cards are hidden under their overlays, and every other card is
                // made visible, which also reveals a card left hidden by an earlier enlargement.
                for (View view : cards) {
                    if (view.equals(enlargeView) || view.equals(narrowView)) {
                        enlargeView.setVisibility(View.INVISIBLE);
                        narrowView.setVisibility(View.INVISIBLE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                enlargeOverlay.setVisibility(VISIBLE);
                narrowOverlay.setVisibility(VISIBLE);

                enlargeOverlay.setScaleX(widthScal1);
                enlargeOverlay.setScaleY(widthScal1);
                enlargeOverlay.setTranslationY(-cardHeight * coefficient * (maxScale - minScale));
                enlargeOverlay.setAlpha(alpha1);

                narrowOverlay.setScaleX(widthScal2);
                narrowOverlay.setScaleY(widthScal2);
                narrowOverlay.setTranslationY(-cardHeight * (1 - coefficient) * (maxScale - minScale));
                narrowOverlay.setAlpha(alpha2);

                Log.e(logTag, "onPageScrolled= " + "next" + nextPosition + " " + position + "+" + widthScal1 + " " + widthScal2 + " " + coefficient);
            }
        }
    }

    /**
     * 设置当前显示
     * @param position
     */
    public void setCurrentIndex(int position) {
        // Only records the index: there is no animation, no overlay change and no listener call. A
        // later setSelected with the same index then returns at once.
        this.selectedIndex = position;
    }

    /**
     * 设置某一个card的显示图片
     *
     * @param index
     * @param imagePath
     */
    public void setCardImage(int index, String imagePath) {
        // index must be a valid card index. Loads the image into the card and, if that card is
        // selected, also into whichever overlay is enlarged: overlay 0 when its scale is at least
        // 1.01, otherwise overlay 1.
        RelativeLayout view = (RelativeLayout) cards.get(index);
        View v = view.getChildAt(0);
        if (v instanceof ImageView) {
            ImageLoader.getInstance().displayImage(imagePath, (ImageView) v, displayOptions);
            if (index != selectedIndex) {
                return;
            }
            //需要对两个放大的系统进行处理
            if (scaleViews.get(0).getScaleX() >= minScale + 0.01) {
                ImageLoader.getInstance().displayImage(imagePath, (ImageView) ((RelativeLayout) (scaleViews.get(0))).getChildAt(0), displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(imagePath, (ImageView) ((RelativeLayout) (scaleViews.get(1))).getChildAt(0), displayOptions);
            }
        }
    }

    /**
     * 设置图片的资源地址
     *
     * @param index
     * @param resId
     */
    public void setCardImageRes(int index, int resId) {
        RelativeLayout view = (RelativeLayout) cards.get(index);
        View v = view.getChildAt(0);
        if (v instanceof ImageView) {
            ImageLoader.getInstance().displayImage("drawable://" + resId, (ImageView) v, displayOptions);
            if (index != selectedIndex) {
                return;
            }
            //需要对两个放大的系统进行处理
            if (scaleViews.get(0).getScaleX() >= minScale + 0.01) {
                // Copies the card's current drawable instead of loading the resource a second time
                // into the overlay.
                copyCardImage(view, scaleViews.get(0));
            } else {
                copyCardImage(view, scaleViews.get(1));
            }
        }
    }

    /**
     * 复制某一个view的image到当前的view上
     *
     * @param view
     * @param viewFragment
     */
    public void copyCardImage(View view, View viewFragment) {
        // Gives the overlay the card's own Drawable object, so both show the same picture.
        // Anything that is not a RelativeLayout is skipped without notice, and child 0 is assumed
        // to be an ImageView.
        if (!(view instanceof RelativeLayout && viewFragment instanceof RelativeLayout)) {
            return;
        }
        ImageView image = (ImageView) ((RelativeLayout) view).getChildAt(0);
        ImageView imageFragment = (ImageView) ((RelativeLayout) viewFragment).getChildAt(0);

        imageFragment.setImageDrawable(image.getDrawable());
    }

    /**
     * 在对应位置显示小点
     *
     * @param index
     */
    public void showDot(int index) {
        // Shows the card's dot and the dot of any overlay whose left edge equals the card's, so an
        // enlarged copy shows the dot too.
        RelativeLayout view = (RelativeLayout) cards.get(index);
        View v = view.getChildAt(1);
        v.setVisibility(VISIBLE);

        //需要对两个放大的系统进行处理
        for (View viewScal : scaleViews) {
            if (viewScal.getLeft() == view.getLeft()) {
                RelativeLayout rela = (RelativeLayout) viewScal;
                rela.getChildAt(1).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 将两个图标的显示和隐藏同步起来
     *
     * @param view
     * @param viewFragment
     */
    public void syncDotVisibility(View view, View viewFragment) {
        if (!(view instanceof RelativeLayout && viewFragment instanceof RelativeLayout)) {
            return;
        }

        View doc = ((RelativeLayout) view).getChildAt(1);
        View docFragment = ((RelativeLayout) viewFragment).getChildAt(1);

        // A hidden dot on the card becomes GONE on the copy, whether the card's dot was INVISIBLE
        // or GONE.
        if (doc.getVisibility() == VISIBLE) {
            docFragment.setVisibility(VISIBLE);
        } else {
            docFragment.setVisibility(GONE);
        }
    }

    /**
     * 在特定位置隐藏小点
     *
     * @param index
     */
    public void hideDot(int index) {
        // Only the upper bound is checked here; larger indexes are ignored.
        if (index < cards.size()) {
            RelativeLayout view = (RelativeLayout) cards.get(index);
            View v = view.getChildAt(1);
            v.setVisibility(GONE);
            //需要对两个放大的系统进行处理
            for (View viewScal : scaleViews) {
                if (viewScal.getLeft() == view.getLeft()) {
                    RelativeLayout rela = (RelativeLayout) viewScal;
                    rela.getChildAt(1).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 挑选动画用的实体view
     *
     * @param isEnlarge
     * @return
     */
    private View pickScaleView(boolean isEnlarge) {
        // Overlay 0 below scale 1.1 counts as at rest: it is then returned for enlarging and
        // overlay 1 for shrinking, and once overlay 0 is enlarged the roles swap. The shrink-role
        // result is therefore the overlay holding the enlarged copy, which removeCard and
        // onTouchEvent rely on.
        if (scaleViews.get(0).getScaleX() < minScale + 0.1f) {
            Log.e(logTag, "isEnlarge111= " + isEnlarge + " +" + scaleViews.get(0).getScaleX() + " " + scaleViews.get(0).getLeft() + " " + scaleViews.get(1).getLeft());
            return isEnlarge ? scaleViews.get(0) : scaleViews.get(1);
        } else {
            Log.e(logTag, "isEnlarge222= " + isEnlarge + " +" + scaleViews.get(0).getScaleX() + " " + scaleViews.get(0).getLeft() + " " + scaleViews.get(1).getLeft());
            return isEnlarge ? scaleViews.get(1) : scaleViews.get(0);
        }
    }

    /**
     * Consumes every touch event and handles each action, not only taps. Any touch also marks
     * pager offsets as ignored until the pager next comes to rest.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e(logTag, "tounch= ");
        ignoreScroll = true;
        // Cards are tested from the last index down, and the first hit wins.
        for (int i = cards.size() - 1; i >= 0; i--) {
            final View view = cards.get(i);
            if (isTouchOnView(view, ev)) {
                View selectedOverlay = pickScaleView(false);
                Log.e(logTag, "onSingleTapUp= " + "点击了i " + selectedOverlay.getLeft());
                // If the enlarged overlay already sits at this card's left edge, the card is
                // already selected and nothing changes. Otherwise the card is selected, subject to
                // setSelected's checks.
                if (!(selectedOverlay.getLeft() == view.getLeft())) {
                    setSelected(i);
                }
                break;
            }
        }
        return true;
    }

    /**
     * 判断是不是点击在view上面
     *
     * @param view
     * @param ev
     * @return
     */
    private boolean isTouchOnView(View view, MotionEvent ev) {
        // Compares the event's coordinates, which are relative to this layout, with the card's
        // bounds inside cardContainer; these agree while cardContainer sits at this layout's
        // top-left. Points on an edge count as hits.
        int vx = view.getLeft();
        int vy = view.getTop();

        Log.e(logTag, "onSingleTapUp= " + "点击+" + ev.getX() + " " + ev.getY() + "  " + vx + "  " + vy);

        if (ev.getX() < vx) {
            return false;
        }
        if (ev.getX() > vx + view.getWidth()) {
            return false;
        }
        if (ev.getY() < vy) {
            return false;
        }
        if (ev.getY() > vy + view.getHeight()) {
            return false;
        }

        return true;
    }

    /**
     * Returning true tells GestureDetector to keep reporting the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 点击事件
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // Taps are handled in onTouchEvent; this method only returns true.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float minMove = 120;//最小滑动距离
        float minVelocity = 0;//最小滑动速度
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Returns true without changing the selection; page changes come from setSelected, from
     * touches and from onPageScrolled.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float minMove = 120;         //最小滑动距离
        float minVelocity = 0;      //最小滑动速度
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        return true;
    }


    /**
     * Reserves extra space on the right, used by computeSpacing only. Positions change at the next
     * addCards, appendCard or removeCard, and centered layouts ignore it.
     */
    public void setMarginRightFromOut(int marginRightFromOut) {
        this.marginRight = marginRightFromOut;
    }

    /**
     * The height leaves room for the enlarged card, its lift and the dot. With cardHeight 94,
     * dotSize 20 px, bottomMargin 0 and a 10 dp term of 20 px, it is 112.8 + 0 + 18.8 + 10 + 20 =
     * 161.6, truncated to 161.
     */
    public int getLayoutHeigh() {
        return (int) (cardHeight * maxScale + bottomMargin + cardHeight * (maxScale - minScale) + dotSize / 2 + DensityUtils.dpToPx(context, 10));
    }
}
