// Stand-in for DanmakuFlameMaster's AndroidDisplayer: only its DisplayerConfig, which gives each item its text paint.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class AndroidDisplayer {
    public static class DisplayerConfig {
        private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private final DanmakuContext context;

        public DisplayerConfig(DanmakuContext context) {
            this.context = context;
        }

        /**
         * The shared paint, set to the item's colour and (scaled) text size.
         */
        public TextPaint getPaint(BaseDanmaku danmaku) {
            paint.setColor(danmaku.textColor);
            paint.setTextSize(danmaku.textSize * context.scaleTextSize);
            return paint;
        }
    }
}
