/*
 * A base view that cycles through a list of data items one at a time in a ViewFlipper.
 * Construction inflates the shared container and asks the subclass for the item layout, then sets
 * up automatic flipping every 1500 ms with bottom-in and top-out animations. setItems rebuilds the
 * flipper's children: one inflated item view per item, filled in by the subclass's bindItem. The
 * setters change the layout, timing and animations after construction.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScrollPlayerView<T extends BaseData> extends LinearLayout {
    protected Context context;
    protected ViewFlipper flipper;
    protected int playViewRes;
    protected List<T> items;

    public BaseScrollPlayerView(Context context) {
        super(context);
        this.init(context);
    }

    public BaseScrollPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public BaseScrollPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.items = new ArrayList();
        View.inflate(context, R.layout.yf_view_scroll_player, this);
        this.flipper = (ViewFlipper) this.findViewById(R.id.yvsp_view_flipper);
        // Called during construction, so a subclass must answer without relying on its own fields
        // being set.
        this.playViewRes = this.getScrollItemViewResId();
        this.flipper.removeAllViews();
        for (int i = 0; i < this.items.size(); ++i) {
            View playItem = LayoutInflater.from(context).inflate(this.playViewRes, null);
            this.bindItem(playItem, i, this.items.get(i));
            this.flipper.addView(playItem);
        }

        this.flipper.setAutoStart(true);
        // The flipper shows each item for 1500 ms.
        this.flipper.setFlipInterval(1500);
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.top_out));
    }

    /**
     * Affects only views built by later setItems calls; the current children are not rebuilt.
     */
    public void setPlayView(int playViewRes) {
        this.playViewRes = playViewRes;
    }

    public void setAutoStart(boolean autoStart) {
        this.flipper.setAutoStart(autoStart);
    }

    public void setFlipInterval(int milliseconds) {
        this.flipper.setFlipInterval(milliseconds);
    }

    public void setInAnimation(int animRes) {
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, animRes));
    }

    public void setOutAnimation(int animRes) {
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, animRes));
    }

    /**
     * Null returns false and keeps the current children; otherwise all children are replaced and
     * the list is kept by reference, so later edits to it show only after another setItems call.
     * Three items give three children, bound at positions 0, 1 and 2.
     */
    public boolean setItems(List<T> datas) {
        boolean result = false;
        if (datas != null) {
            result = true;
            this.items = datas;
            this.flipper.removeAllViews();

            for (int i = 0; i < datas.size(); ++i) {
                // Inflated with no parent, so layout_ attributes on the item layout's root are not
                // applied.
                View playItem = LayoutInflater.from(this.context).inflate(this.playViewRes, null);
                this.bindItem(playItem, i, datas.get(i));
                this.flipper.addView(playItem);
            }
        }

        return result;
    }

    public abstract int getScrollItemViewResId();

    /**
     * Receives the item as BaseData rather than T, so subclasses cast it to their own type.
     */
    public abstract void bindItem(View itemView, int position, BaseData item);
}
