package com.dravilix.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding, transforming and saving.
 */
public class BitmapSaver {
	private static final String TAG = "BitmapSaver";
	/** Longest side an image is brought down to before upload. */
	private static final int MAX_UPLOAD_SIDE = 1920;

	public static boolean isImageFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	public static boolean isValidImage(String path) {
		return isImageFile(path);
	}

	public static int readRotationDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static int getRotateDegree(String path) {
		return readRotationDegree(path);
	}

	/** Rotates by degree; recycles the source when asked and a new bitmap was made. */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap, boolean recycle) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (recycle && out != bitmap) {
			bitmap.recycle();
		}
		return out;
	}

	/** Decodes a file sampled down so that its width is about maxWidth (no limit when <= 0). */
	public static Bitmap decodeBitmap(String path, int maxWidth, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (maxWidth > 0) {
			while (opts.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int srcW = Math.round(width / scale);
		int srcH = Math.round(height / scale);
		int x = (bitmap.getWidth() - srcW) / 2;
		int y = (bitmap.getHeight() - srcH) / 2;
		Bitmap cropped = Bitmap.createBitmap(bitmap, Math.max(0, x), Math.max(0, y),
				Math.min(srcW, bitmap.getWidth()), Math.min(srcH, bitmap.getHeight()));
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}

	/** Box blur of a copy scaled by scale, radius in pixels of the scaled copy. */
	public static Bitmap blur(Bitmap bitmap, float scale, int radius) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap out = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(pix, tmp, w, h, radius, true);
		boxPass(tmp, pix, w, h, radius, false);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int outer = horizontal ? h : w;
		int inner = horizontal ? w : h;
		for (int o = 0; o < outer; o++) {
			for (int i = 0; i < inner; i++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
					int p = horizontal ? src[o * w + k] : src[k * w + o];
					a += p >>> 24;
					rr += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				dst[horizontal ? o * w + i : i * w + o] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	public static boolean save(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			Log.w(TAG, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Rewrites the image in place as JPEG, upright and at most MAX_UPLOAD_SIDE on its longest side. */
	public static boolean compressImage(String path) {
		if (!isImageFile(path)) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while ((Math.max(opts.outWidth, opts.outHeight) + sample - 1) / sample > MAX_UPLOAD_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap b = BitmapFactory.decodeFile(path, opts);
		if (b == null) {
			return false;
		}
		b = rotateBitmap(readRotationDegree(path), b, true);
		boolean ok = save(b, path, 80);
		b.recycle();
		return ok;
	}

	public static boolean prepareImage(String path) {
		return compressImage(path);
	}
}
