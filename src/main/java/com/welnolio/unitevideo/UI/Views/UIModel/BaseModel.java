/*
 * Base for RelativeLayout blocks. Every constructor reaches init, which stores the context and
 * then calls initView before initEvent, so child views exist before listeners are wired. Because
 * these hooks run inside the BaseModel constructor, they run before a subclass's own field
 * initializers and constructor body. Data arrives through the fillData overloads, clicks go to the
 * ClickCallback that an adapter sets, and setBlockShown hides or restores the block.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.Data.BaseData;

public abstract class BaseModel extends RelativeLayout {
    public static final int MODEL_TYPE = 1;
    protected ClickCallback mAdapterCallback;
    protected Context mContext;
    private ViewGroup.LayoutParams shownParams;
    /**
     * True while the block is hidden by setBlockShown(false). It guards shownParams so that hiding
     * twice keeps the params the block had while it was shown.
     */
    private boolean collapsed;

    public BaseModel(Context context) {
        super(context, null);
        init(context);
    }

    public BaseModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public BaseModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    @android.support.annotation.CallSuper
    protected void init(Context context) {
        mContext = context;
        initView(context);
        initEvent();
    }

    @android.support.annotation.CallSuper
    protected void unInit() {
    }
    @android.support.annotation.CallSuper
    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        init(context);
    }

    protected abstract View initView(Context context);
    protected abstract void initEvent();

    @android.support.annotation.CallSuper
    public void fillData(Object data) {
    }
    public void fillData(Object data, int action) {
    }

    /**
     * Shows the block, or hides it and shrinks it to 0x0, restoring its former layout params once
     * it shows again.
     */
    protected void setBlockShown(boolean shown) {
        if (shown) {
            setVisibility(View.VISIBLE);
            if (collapsed) {
                collapsed = false;
                // If nothing was saved, for example because the block had no params when it was
                // hidden, it falls back to match-parent width and wrap-content height.
                setLayoutParams(shownParams != null ? shownParams
                        : new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        } else {
            setVisibility(View.GONE);
            if (!collapsed) {
                // Saved only on the first hide in a row; a second hide would otherwise store the
                // 0x0 params set below.
                shownParams = getLayoutParams();
                collapsed = true;
            }
            setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
    }

    public void setClickCallback(ClickCallback callback) {
        mAdapterCallback = callback;
    }

    public interface ClickCallback {
        void onItemClick(BaseData data, int action, View clickView, Object extra);
    }
}
