/*
 * A base footer for pull-to-load lists that shows one of four states. Each constructor inflates
 * the layout the subclass names, keeps the subclass's root view as contentView and lets the
 * subclass find its views. setNowState stores the state and shows contentView with the matching
 * subclass hook, or hides it for HIND.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.UI.Utils.UiLogger;

public abstract class BaseFooterView extends RelativeLayout {
    public View contentView;
    /**
     * Null until the first setNowState call.
     */
    protected STATE state;

    public enum STATE {

        PULLING, READY, REFRESHING, HIND

    }


    public BaseFooterView(Context context) {
        super(context);
        this.setup(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context, attrs);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setup(context, attrs);
    }


    /**
     * Runs inside the constructor, so the three abstract methods are called before any field
     * initialisers in the subclass have run.
     */
    private void setup(Context context, AttributeSet attrs) {
        View.inflate(context, this.getLayoutView(), this);
        this.contentView = this.getRootContainer();
        this.initViews();
    }



    public void setViewWidth(float w) {
        UiLogger.info("PullLoadMoreRecyclerView", "setViewWidth : " + w);
        // The cast requires contentView to be laid out in a RelativeLayout; the float is
        // truncated, so 120.7 becomes a width of 120.
        LayoutParams layoutParams = (LayoutParams) this.contentView.getLayoutParams();
        layoutParams.width = (int) w;
        this.contentView.setLayoutParams(layoutParams);
        this.invalidate();
    }


    public void setNowState(BaseFooterView.STATE nowState) {
        this.state = nowState;
        this.updateState();
    }

    private void updateState() {
        // Switching on the enum throws if state is null, so setNowState must be given a value.
        switch (this.state) {
            case PULLING:
                this.contentView.setVisibility(VISIBLE);
                this.showPulling();
                break;
            case READY:
                this.contentView.setVisibility(VISIBLE);
                this.showReady();
                break;
            case REFRESHING:
                this.contentView.setVisibility(VISIBLE);
                this.showRefreshing();
                break;
            case HIND:
                // GONE takes the footer out of layout, so it takes no space while hidden.
                this.contentView.setVisibility(GONE);
        }

    }

    public abstract View getRootContainer();

    public abstract int getLayoutView();

    public abstract void initViews();

    public abstract void showPulling();

    public abstract void showReady();

    public abstract void showRefreshing();


}
