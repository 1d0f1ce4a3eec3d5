/*
 * A SpannedCacheStuffer that draws a translucent white rounded pill behind Spanned danmaku text
 * and draws the text nudged right by dp2 and up by dp8.
 */
package com.welnolio.unitevideo.Barrage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;

import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class RoundRectBackgroundStyle extends SpannedCacheStuffer {
	final Paint paint;

    public RoundRectBackgroundStyle() {
        paint = new Paint();
        // ARGB colour: white at alpha 0x26, roughly 15 percent opaque.
        paint.setColor(0x26ffffff);
    }
	
	@Override
	public void drawText(
			master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, String lineText, Canvas canvas,
			float left, float top, TextPaint paint, boolean fromWorkerThread) {
		// save and restore limit the shift to this text draw; the background is drawn unshifted.
		canvas.save();
		canvas.translate(
				FilmtalentApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp2), 
				-FilmtalentApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp8));
		// The paint passed on is the text paint parameter, which hides the background field of the
		// same name.
		super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
		canvas.restore();
	}
	
	@Override
	public void drawBackground(
			master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, Canvas canvas,
			float left, float top) {		
		// Plain String text gets no background.
		if (danmaku.text instanceof Spanned) {			
			RectF rect = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
			// A radius of half the height makes the ends semicircular: an item 40 pixels tall gets
			// a radius of 20.
			canvas.drawRoundRect(rect, danmaku.paintHeight / 2.0f, danmaku.paintHeight / 2.0f, paint);
		}
	}
}
