/*
 * Shows one circle per page of a bound ViewPager and a filled marker at the current page that
 * follows the pager's scroll. setViewPager must run first: it registers this view as the pager's
 * page-change listener, and drawing, measuring and touch handling all read the pager's adapter
 * count. Scroll callbacks update currentPage, the pixel offset and the pager length, and onDraw
 * turns these into the marker position; in snap mode only page selection moves the marker. A
 * listener set through setOnPageChangeListener receives each callback after this view handles it.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnolio.unitevideo.R;

/**
 * Draws circles (one for each view). The current view position is filled.
 * Swiping between views causes the circles to animate.
 */

public class CirclePageIndicator extends View implements PageIndicator {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Paint for the unselected circles, drawn as an outline or a solid fill depending on
     * supportStroke.
     */
    private final Paint strokePaint;
    private final Paint fillPaint;
    /**
     * Each circle's centre is 3 * radius from the next: one diameter plus one radius of gap.
     */
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Last scroll state from the pager; onPageSelected compares it with idle.
     */
    private int scrollState;
    private int currentPage;
    /**
     * Page the marker uses in snap mode; it is set only on selection and on restore.
     */
    private int snapPage;
    /**
     * Pager width or height along the indicator's axis, refreshed on every scroll so the offset
     * fraction follows a resized pager.
     */
    private int viewPagerLength;
    /**
     * Pixels the pager has moved past currentPage; divided by viewPagerLength it gives the
     * fraction of one step the marker slides.
     */
    private int positionOffsetPixels;

    private boolean centered;
    private boolean snap;
    private int orientation;

    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public CirclePageIndicator(final Context context) {
        this(context, null);
    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.circlePageIndicatorStyle);
    }

    /**
     * Resource values are the fallback for each attribute; the style attribute and default style
     * are consulted before them.
     */
    public CirclePageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        //Load defaults from resources
        final Resources res = getResources();

        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);
        final boolean defaultSupportStroke=res.getBoolean(R.bool.default_circle_indicator_support_stroke);

        //Retrieve styles attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
                defStyle, R.style.CirclePageIndicator);

        centered = typedArray.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = typedArray.getInt(R.styleable.CirclePageIndicator_orientation, defaultOrientation);

        strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // With supportStroke off, the unselected circles are filled solid in the stroke colour.
        if(typedArray.getBoolean(R.styleable.CirclePageIndicator_supportStroke,defaultSupportStroke)){
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            strokePaint.setStyle(Paint.Style.FILL);
        }
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(typedArray.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));

        radius = typedArray.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);

        snap = typedArray.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

        // When present, these drawables replace the plain circles; their bounds are fixed once at
        // intrinsic size with the top-left at the origin.
        normalDrawable = typedArray.getDrawable(R.styleable.CirclePageIndicator_circleNormal);
        selectedDrawable = typedArray.getDrawable(R.styleable.CirclePageIndicator_circleSelected);
        if (normalDrawable != null) {
            normalDrawable.setBounds(0,
                    0,
                    normalDrawable.getIntrinsicWidth(),
                    normalDrawable.getIntrinsicHeight());
        }
        if (selectedDrawable != null) {
            selectedDrawable.setBounds(0,
                    0,
                    selectedDrawable.getIntrinsicWidth(),
                    selectedDrawable.getIntrinsicHeight());
        }

        typedArray.recycle();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public boolean isCentered() {
        return centered;
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Only the two constants are accepted and anything else throws; the axis length is re-read and
     * layout requested because measuring depends on orientation.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                updateViewPagerLength();
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Relies on setViewPager having bound a pager with an adapter.
        final int count = viewPager.getAdapter().getCount();
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Centring shifts the row so its total length, count * 3r, sits in the middle of the
            // padded space. Example: width 200, no padding, r 4, 5 pages gives offset 4 + 100 - 30
            // = 74, so circles sit at x 74, 86, 98, 110 and 122.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        // Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);

            final float dX;
            final float dY;
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }

            // The canvas is translated so the drawable's top-left corner lands on the circle's
            // centre point.
            if (normalDrawable != null) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.translate(dX, dY);
                normalDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        // Draw the filled circle according to the current scroll
        float cx = (snap ? snapPage : currentPage) * threeRadius;
        // Without snap the marker slides by the scrolled fraction: page 1, r 4 and 540 of 1080 px
        // gives 12 + 6 = 18, halfway between circles 1 and 2. The zero check skips this before the
        // pager has a size.
        if (!snap && (viewPagerLength != 0)) {
            cx += ((positionOffsetPixels * 1.0f) / viewPagerLength) * threeRadius;
        }

        final float dX;
        final float dY;
        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }

        if (selectedDrawable != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(dX, dY);
            selectedDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.drawCircle(dX, dY, radius, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a press is handled. A press before the circle row steps back one page and a press
        // after it steps forward, each only if such a page exists; the row is assumed centred in
        // the view without padding. Other events go to the base View.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int count = viewPager.getAdapter().getCount();
            int longSize;

            if (orientation == HORIZONTAL) {
                longSize = getWidth();
            } else {
                longSize = getHeight();
            }

            // Example: width 200, 5 pages, r 4 gives a half row of 30, so presses at x < 70 go
            // back and presses at x > 130 go forward.
            float halfLongSize = longSize / 2;
            float halfCircleLongSize = ((count * 3 * radius) / 2.0f);
            float pointerValue;

            if (orientation == HORIZONTAL) {
                pointerValue = ev.getX();
            } else {
                pointerValue = ev.getY();
            }

            if (currentPage > 0 && pointerValue < halfLongSize - halfCircleLongSize) {
                setCurrentItem(currentPage - 1);
                return true;
            } else if (currentPage < count - 1 && pointerValue > halfLongSize + halfCircleLongSize) {
                setCurrentItem(currentPage + 1);
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // A pager without an adapter is rejected here because every later count lookup goes
        // through the adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This takes the pager's single listener slot; outside listeners must be set through this
        // view's setOnPageChangeListener to keep receiving callbacks.
        viewPager.setOnPageChangeListener(this);
        updateViewPagerLength();
        invalidate();
    }

    private void updateViewPagerLength() {
        if (viewPager != null) {
            viewPagerLength = (orientation == HORIZONTAL) ? viewPager.getWidth()
                    : viewPager.getHeight();
        }
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Binds first so setCurrentItem has a pager to move.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffsetPixels = positionOffsetPixels;
        updateViewPagerLength();
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll without snap, currentPage comes from onPageScrolled instead. snapPage
        // changes only here and on restore.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = viewPager.getAdapter().getCount();
            // Length = padding + count diameters + (count - 1) one-radius gaps + 1 for rounding; 5
            // pages at r 4 with no padding gives 57. This needs a bound pager.
            result = (int) ((orientation == HORIZONTAL ? getPaddingLeft() + getPaddingRight()
                    : getPaddingTop() + getPaddingBottom())
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            // Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */

    private int measureHeight(int measureSpec) {
        // The thickness is one diameter plus the short-axis padding plus 1; r 4 with 2 px padding
        // on each side gives 13.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (2 * radius + (orientation == HORIZONTAL ? getPaddingTop() + getPaddingBottom()
                    : getPaddingLeft() + getPaddingRight()) + 1);
            // Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the page index is restored; it seeds both currentPage and snapPage so the marker
        // shows at that page in either mode.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        snapPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves currentPage, which in unsnapped mode may be the page being scrolled from.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * The parcel holds the base view state followed by one int; the parcel constructor must read
     * in the same order writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Creator required by Parcelable to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
