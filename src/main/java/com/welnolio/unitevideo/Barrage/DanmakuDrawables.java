/*
 * Builds the rounded drawables used for barrage avatars and puts a drawable in front of caption
 * text as an ImageSpan.
 */
package com.welnolio.unitevideo.Barrage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;

public class DanmakuDrawables {
	public static Drawable createRoundDrawable(Bitmap bitmap, int thumbnailSize) {
		return new RoundBitmapDrawable(bitmap, thumbnailSize);
	}
	
	public static class RoundBitmapDrawable extends RoundedCornerDisplayer.RoundedDrawable {
		public RoundBitmapDrawable(Bitmap bitmap, int thumbnailSize) {
			// The drawable is square at thumbnailSize, with fixed values passed for the remaining
			// parent settings.
			super(bitmap, thumbnailSize, 15, 0, 0);
		}
		
		@Override
		public void draw(Canvas canvas) {
			// Fills bounds with the parent's bitmap paint as a rounded rectangle, using the
			// parent's corner radius.
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
		}
	}
	
	public static SpannableStringBuilder buildSpannableContent(Drawable drawable, String text) {		
		SpannableStringBuilder stringBuilder = null;
		// Empty text returns null instead of a builder, and null text throws.
		if (text.length() > 0) {
			stringBuilder = new SpannableStringBuilder();
			// The image span covers only the first of the three spaces; the other two leave a gap
			// between image and caption.
			stringBuilder.append("   ");
			ImageSpan imageSpan = new ImageSpan(drawable);			
			stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.append(text);	
		}		
		return stringBuilder;		
	}
}
