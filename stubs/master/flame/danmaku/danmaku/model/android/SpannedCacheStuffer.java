// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: draws an item's text (spans included) over its background.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Unlike the library's SpannedCacheStuffer, which keeps the spanned layout it measures on
        // the item (its obj field) for drawing, this stub keeps nothing and lays the text out
        // again on each draw.
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        StaticLayout layout = newLayout(text, paint);
        danmaku.paintWidth = layout.getWidth();
        danmaku.paintHeight = layout.getHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        TextPaint paint = displayerConfig.getPaint(danmaku);
        drawBackground(danmaku, canvas, left, top);
        drawText(danmaku, danmaku.text == null ? null : danmaku.text.toString(), canvas, left, top, paint, fromWorkerThread);
    }

    /**
     * Spanned text is laid out with its spans; lineText is used for plain text.
     */
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) {
            canvas.save();
            canvas.translate(left, top);
            newLayout(danmaku.text, paint).draw(canvas);
            canvas.restore();
        } else if (lineText != null) {
            canvas.drawText(lineText, left, top - paint.ascent(), paint);
        }
    }

    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    private static StaticLayout newLayout(CharSequence text, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }
}
