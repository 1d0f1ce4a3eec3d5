// Stand-in for DanmakuFlameMaster's ViewCacheStuffer: draws each item through a view holder the subclass creates and binds.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {
    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    private VH holder;

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    private VH bind(BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint) {
        if (holder == null) {
            // Every item gets view type 0 and shares this one holder; DanmakuFlameMaster asks
            // getItemViewType for each item and keeps one holder per view type.
            holder = onCreateViewHolder(0);
        }
        onBindViewHolder(0, holder, danmaku, displayerConfig, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(unspecified, unspecified);
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        VH vh = bind(danmaku, null, paint);
        danmaku.paintWidth = vh.itemView.getMeasuredWidth();
        danmaku.paintHeight = vh.itemView.getMeasuredHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH vh = bind(danmaku, displayerConfig, displayerConfig.getPaint(danmaku));
        canvas.save();
        canvas.translate(left, top);
        vh.itemView.draw(canvas);
        canvas.restore();
    }
}
