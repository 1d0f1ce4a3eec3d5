/*
 * Header row with a title, a show-more text and a more area, where a click on either the more area
 * or the more icon reports to one ShowMoreCallback. The callback field is read at click time, so
 * setShowMoreClick can be called before or after the listeners are attached. With a null callback,
 * clicks do nothing. The visibility setters hide either the show-more text or the whole more area.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W005 extends BaseModel {


    private TextView titleTv;
    private TextView showMoreTv;
    private View moreLayout;

    public Model_W005(Context context) {
        super(context);
    }

    public Model_W005(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W005(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.yf_model_w005, this);
        titleTv = (TextView) findViewById(R.id.tv_title);
        showMoreTv = (TextView) findViewById(R.id.tv_show_more);
        moreLayout = findViewById(R.id.ll_more);
        return this;
    }

    @Override
    protected void initEvent() {
        // Both listeners forward to the same callback, so a caller cannot tell which of the two
        // targets was tapped.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showMoreCallback != null){
                    showMoreCallback.onShowMoreClick();
                }
            }
        });
        // The icon is looked up here rather than stored, so its id must exist in the inflated
        // layout or this line throws NullPointerException.
        findViewById(R.id.iv_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showMoreCallback != null){
                    showMoreCallback.onShowMoreClick();
                }
            }
        });
    }

    private ShowMoreCallback showMoreCallback;
    public void setShowMoreClick(ShowMoreCallback callback){
        showMoreCallback = callback;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public TextView getmTvTitle() {
        return titleTv;
    }

    public TextView getmTvShowMore() {
        return showMoreTv;
    }

    public interface ShowMoreCallback{
        void onShowMoreClick();
    }

    public void setShowMoreVisible(boolean visible){
        // Uses GONE rather than INVISIBLE, so the hidden text gives up its layout space.
        showMoreTv.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    public void setMoreLayoutVisible(boolean visible){
        moreLayout.setVisibility(visible ? View.VISIBLE : View.GONE );
    }
}
