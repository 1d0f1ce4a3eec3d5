/*
 * Binds MessageItem titles into the rows of the scroll player base view and forwards row clicks to
 * an optional listener. Pause, resume and the playing check all delegate to the flipper held by
 * the base class.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.R;

public class ScrollPlayerView1 extends BaseScrollPlayerView<MessageItem> {

    public OnScrollPlayerClickListener onScrollPlayerClickListener;

    public ScrollPlayerView1(Context context) {
        super(context);
    }

    public ScrollPlayerView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPlayerView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(View playItemView, final int position, final BaseData data) {
        // Casts data to MessageItem, so any other BaseData subtype throws ClassCastException.
        final MessageItem newsFlashInfo = (MessageItem) data;
        TextView tv = (TextView) playItemView.findViewById(R.id.player_item__tv);
        ImageView iv = (ImageView) playItemView.findViewById(R.id.player_item_iv);

        tv.setText(newsFlashInfo.getTitle());

        // A new listener is set on each bind and reads onScrollPlayerClickListener at click time,
        // so a listener set later still gets clicks, and a click with no listener does nothing.
        playItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScrollPlayerClickListener != null) {
                    onScrollPlayerClickListener.onPlayItemClick(position, data);
                }
            }
        });
    }

    @Override
    public int getScrollItemViewResId() {
        // Row layout resource; bindItem expects it to contain player_item__tv and player_item_iv.
        return R.layout.yf_scroll_play_item1;
    }

    public void setOnScrollPlayerClick(OnScrollPlayerClickListener onScrollPlayerClick) {
        this.onScrollPlayerClickListener = onScrollPlayerClick;
    }


    /**
     * 使ViewFlipper停止切换
     */
    public void pauseFlipping() {
        flipper.stopFlipping();
    }

    public void resumeFlipping() {
        flipper.startFlipping();
    }


    public boolean isPlaying() {
        return flipper.isFlipping();
    }

    /**
     * 滚动播放器点击事件
     */
    public interface OnScrollPlayerClickListener {
        /**
         * Receives the row position and the item bound to that row.
         */
        void onPlayItemClick(int position, BaseData data);
    }
}
