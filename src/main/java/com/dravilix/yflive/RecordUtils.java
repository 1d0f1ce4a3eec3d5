/*
 * Static helpers for a recording and playback feature. A static initializer records the front and
 * back camera indices once when the class loads. The three library-name getters lazily run CPU ABI
 * detection, which fills three Boolean flags that pick a native library variant. Other helpers
 * choose camera parameters such as focus, flash, exposure, fps and tap-to-focus areas, build
 * record paths, and delete files that lie under recordDir.
 */
package com.dravilix.yflive;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.StatFs;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class RecordUtils {
	private static final String TAG = RecordUtils.class.getSimpleName();

	private static final String recordBaseName = "record";
	private static final String recordSuffix = ".mp4";
	/**
	 * isMaxDuration compares against this exactly, in seconds; isShortDuration treats this as an
	 * inclusive upper bound.
	 */
	private static final int defaultDuration = 300;
	private static final int shortDuration = 8;

	private static String recordDir = null;
	/**
	 * Integer.MIN_VALUE marks "no such camera"; hasBothCameras and getPreferredCameraId test for
	 * >= 0, but the two raw getters return this marker unchanged.
	 */
	private static int frontCameraId = Integer.MIN_VALUE;
	private static int backCameraId = Integer.MIN_VALUE;
	/**
	 * null means the ABI is not yet detected; the getters test only isNeon for null before calling
	 * detectCpuAbi.
	 */
	private static Boolean isArmV7;
	private static Boolean isNeon;
	private static Boolean isX86;

	static {
		init();
		initCameraIds();
		isArmV7 = null;
		isNeon = null;
		isX86 = null;
	}

	private static final void init() {
	}

	private static final void initCameraIds() {
		int count = Camera.getNumberOfCameras();
		CameraInfo info = new CameraInfo();
		// If several cameras face the same way, the highest index wins because later matches
		// overwrite the field.
		for (int idx = 0; idx < count; idx++) {
			Camera.getCameraInfo(idx, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = idx;
			} else if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = idx;
			}
		}
	}

	public static final boolean isSpecialDevice() {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		// && binds tighter than ||, so this matches either of two brand/model pairs, ignoring
		// case.
		return brand.equalsIgnoreCase("Meizu") && model.equalsIgnoreCase("MX4")
				|| brand.equalsIgnoreCase("MediaTek") && model.equalsIgnoreCase("L7");
	}

	public static final void removeRecordFile(String file, boolean delParent) {
		// Only paths under recordDir are deleted; while recordDir is null every call is logged and
		// ignored.
		if (file != null && file.length() != 0 && recordDir != null && file.startsWith(recordDir)) {
			File target;
			// delParent takes effect only for .mp4 or .jpg paths, where the containing directory
			// is removed; any other path deletes just itself.
			if (file.endsWith(recordSuffix) || file.endsWith(".jpg")) {
				if (delParent) {
					target = new File(file).getParentFile();
				} else {
					target = new File(file);
				}
			} else {
				target = new File(file);
			}
			Log.w(TAG, "remove record file: " + target);
			FileBytesReader.delete(target);
		} else {
			Log.w(TAG, "ignore invalid record file path: " + file);
		}
	}

	public static final long getAvailableBytes(String path) {
		long available = -1;
		try {
			StatFs stat = new StatFs(path);
			// The cast to long before multiplying keeps block size times block count from
			// overflowing int; -1 is returned if StatFs fails.
			available = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return available;
	}

	public static final boolean hasBothCameras() {
		return (backCameraId >= 0 && frontCameraId >= 0);
	}

	// 优先选择后置摄像头
	public static final int getPreferredCameraId() {
		// Example: back 0 and front 1 gives 0; only front 1 gives 1; no cameras gives -1.
		return backCameraId >= 0 ? backCameraId : (frontCameraId >= 0 ? frontCameraId : -1);
	}

	public static final int getBackCameraId() {
		return backCameraId;
	}

	public static final int getFrontCameraId() {
		return frontCameraId;
	}

	public static final String makeRecordPath(String dir) {
		// The file name is always "1.mp4", so dir "/a" yields "/a/1.mp4" and repeated calls for
		// one dir return the same path.
		return new StringBuilder(64).append(dir).append(File.separator).append(1).append(recordSuffix).toString();
	}

	public static final String makeTimestampedName() {
		// Uses whole seconds since the epoch and adds no suffix, so two calls within one second
		// give the same name.
		return new StringBuilder(64).append(recordDir).append(File.separator)
				.append((System.currentTimeMillis() / 1000)).toString();
	}

	public static final int getCameraDisplayRotation(Activity ctx, int camId) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(camId, info);
		Log.v(TAG, "camera info: face=" + info.facing + "  orient=" + info.orientation);

		int degrees = 0;
		switch (ctx.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		Log.v(TAG, "activity rotation: " + degrees);

		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// Worked example: front camera with orientation 270 and display rotation 90 gives
			// (270+90)%360 = 0, then (360-0)%360 = 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			// Adding 360 keeps the result non-negative; back camera orientation 90 with display
			// rotation 270 gives (90-270+360)%360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		Log.v(TAG, "camera rotation: " + result);
		return result;
	}

	public static final String getRecordDir() {
		return recordDir;
	}

	public static String getMuxerLibName() {
		if (isNeon == null) {
			detectCpuAbi();
		}
		// Neon is tested before ArmV7 because arm64 sets both true and must get the neon variant;
		// if detection threw before assigning the flags, they stay null and unboxing here throws.
		if (isNeon) {
			return "muxer-7neon";
		} else if (isArmV7) {
			return "muxer-7";
		} else if (isX86) {
			throw new RuntimeException("Not support x86 platform");
		} else {
			return "muxer-6";
		}
	}

	public static String getFfmpegLibName() {
		if (isNeon == null) {
			detectCpuAbi();
		}
		if (isNeon) {
			return "ffmpeg-7neon";
		} else if (isArmV7) {
			return "ffmpeg-7";
		} else if (isX86) {
			throw new RuntimeException("Not support x86 platform");
		} else {
			return "ffmpeg-6";
		}
	}

	/**
	 * 播放器相关库的库名
	 */
	public static String getPlayerLibName() {
		if (isNeon == null) {
			detectCpuAbi();
		}
		if (isNeon) {
			return "player-7neon";
		} else if (isArmV7) {
			return "player-7";
		} else if (isX86) {
			throw new RuntimeException("Not support x86 platform");
		} else {
			return "player-6";
		}
	}

	/**
	 * 判断设备类型
	 */
	private static void detectCpuAbi() {
		@SuppressWarnings("resource")
		BufferedReader input = null;
		try {
			// The ABI comes from CPU_ABI, then from CPU_ABI2 if that is empty, then from the
			// Processor line of /proc/cpuinfo if still null.
			String abi = Build.CPU_ABI;
			Log.v(TAG, "cpu abi: " + abi);
			if (abi == null || abi.length() == 0) {
				abi = Build.CPU_ABI2;
				Log.v(TAG, "cpu abi 2: " + abi);
			}
			if (abi == null) {
				abi = readCpuArch();
				Log.v(TAG, "cpu info arch: " + abi);
			}
			// 7/neon
			if (abi.equalsIgnoreCase("armeabi-v7a") || abi.contains("ARMv7")) {
				isX86 = false;
				isArmV7 = true;
				isNeon = hasCpuFeature("neon");
			} // 8
			else if (abi.equalsIgnoreCase("arm64-v8a") || abi.contains("ARMv8")) {
				isX86 = false;
				isArmV7 = true;
				isNeon = true;
			} // 6
			else if (abi.contains("arm") || abi.contains("ARM")) {
				isX86 = false;
				isArmV7 = false;
				isNeon = false;
			} else {
				isX86 = true;
				isArmV7 = false;
				isNeon = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(input);
		}
	}

	private static String readCpuArch() {
		String arch = "";
		try {
			// Properties.load ends a key at ':' or whitespace, so a line such as "Processor : ..."
			// yields the text after the colon; if the key repeats, the last occurrence wins.
			arch = readProperty("/proc/cpuinfo", "Processor");
		} catch (Exception e) {
		}
		return arch;
	}

	private static boolean hasCpuFeature(String feature) {
		try {
			final String features = readProperty("/proc/cpuinfo", "Features");
			// This is a plain substring test, so "neon" matches anywhere in the Features line.
			if (features != null && features.contains(feature)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static String readProperty(String file, String key) {
		final Properties properties = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			properties.load(fis);
			String value = properties.getProperty(key);
			// A missing key and every I/O error both yield "", so callers get no null from this
			// method.
			return value != null ? value : "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			properties.clear();
			closeQuietly(fis);
		}
		return "";
	}

	public static final void adjustPreviewSize(View surface) {
		int height = DensityUtils.getScreenHeight(surface.getContext());
		int sw = LiveConfig.PREVIEW_WIDTH;
		int sh = LiveConfig.PREVIEW_HEIGHT;
		// Width keeps the preview aspect from the screen height, multiplying before dividing in
		// int math; with 640 by 480 and height 1920, width = 1920*480/640 = 1440.
		int width = height * sh / sw;

		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		lp.width = width;
		lp.height = height;
		surface.setLayoutParams(lp);
	}

	public static final boolean isMaxDuration(int seconds) {
		return seconds == defaultDuration;
	}

	public static final boolean isShortDuration(int seconds) {
		return seconds <= shortDuration;
	}

	public static final boolean supportsTorch(Camera.Parameters p) {
		List<String> modes = p.getSupportedFlashModes();
		// Torch counts as supported only when both the off and torch flash modes are listed.
		return containsItem(modes, Camera.Parameters.FLASH_MODE_OFF) && containsItem(modes, "torch");
	}

	public static final boolean isTorchOn(Camera.Parameters p) {
		String mode = p.getFlashMode();
		return "torch".equals(mode);
	}

	public static final String getFlashModeValue(Camera.Parameters p, boolean on) {
		return on ? "torch" : Camera.Parameters.FLASH_MODE_OFF;
	}

	public static final String getFocusMode(Camera.Parameters p) {
		List<String> focusModes = p.getSupportedFocusModes();
		// Prefers continuous-video focus, then auto, and returns null if neither is listed or the
		// list is null.
		return containsItem(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
				? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
				: (containsItem(focusModes, Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO
						: null);
	}

	public static final String getAutoFocusMode(Camera.Parameters p) {
		List<String> focusModes = p.getSupportedFocusModes();
		return containsItem(focusModes, Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO : null;
	}

	public static final String getExposureMode(Camera.Parameters p) {
		// Reads a comma-separated parameter string and needs an exact match of one item.
		String vals = p.get("auto-exposure-values");
		return containsValue(vals, "frame-average")
				? "frame-average" : null;
	}

	public static final String getMeteringMode(Camera.Parameters p) {
		String vals = p.get("auto-exposure-values");
		return containsValue(vals, "spot-metering") ? "spot-metering"
				: (containsValue(vals, "center-weighted") ? "center-weighted" : null);
	}

	public static final int[] getPreviewFpsRange(Camera.Parameters p, int fps) {
		// All three entries start at fps; only range[0] may be lowered below, and it is returned
		// unchanged when fps is supported.
		int[] range = new int[3];
		range[0] = fps;
		range[1] = fps;
		range[2] = fps;
		Log.v(TAG, "@@@@@@@@@@@@@@@ Supported Preview Fps:" + p.getSupportedPreviewFrameRates());
		List<Integer> list = p.getSupportedPreviewFrameRates();
		if (!containsItem(list, fps)) {
			if (list != null) {
				// Sorts the list returned by the parameters in place, then scans from the top for
				// the highest rate not above fps; with fps 30 and rates [15, 24] the result is 24,
				// with [60] it stays 30.
				Collections.sort(list);
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i) <= fps) {
						range[0] = list.get(i);
						break;
					}
				}
			}
		}
		List<int[]> frameFpsList = p.getSupportedPreviewFpsRange();
		// This loop only logs the supported ranges and does not affect the returned array.
		for (int[] data : frameFpsList) {
			Log.v(TAG, "@@@@@@@@@@@@@@@ Supported Preview Fps Range: minFPS=" + data[0] + "  maxFPS=" + data[1]);
		}
		return range;
	}

	public static Rect calculateFocusArea(int focusWidth, int focusHeight, float areaMultiple, float x, float y,
			int previewleft, int previewRight, int previewTop, int previewBottom) {
		Log.v(TAG, "@@@@ cal: fw=" + focusWidth + " fh=" + focusHeight + " x=" + x + " y=" + y + " pl=" + previewleft
				+ " pr=" + previewRight + " pt=" + previewTop + " pb=" + previewBottom);

		int areaWidth = (int) (focusWidth * areaMultiple);
		int areaHeight = (int) (focusHeight * areaMultiple);
		int centerX = (previewleft + previewRight) / 2;
		int centerY = (previewTop + previewBottom) / 2;

		// Camera area coordinates span -1000 to 1000 across the preview, so one unit equals a
		// 2000th of its width or height in pixels.
		double unitx = ((double) previewRight - previewleft) / 2000;
		double unity = ((double) previewBottom - previewTop) / 2000;

		// left in [-1000,1000]
		int left = clamp((int) (((x - areaWidth / 2) - centerX) / unitx), -1000, 1000);
		// Example: preview 0..1000 wide (unitx 0.5, centerX 500), areaWidth 100 and x 500 give
		// left = (450-500)/0.5 = -100; areaWidth/2 is integer division.
		int top = clamp((int) (((y - areaHeight / 2) - centerY) / unity), -1000, 1000);
		// Right and bottom are built from the already clamped left and top, so an area clamped at
		// one edge keeps its full size; continuing the example, right = -100 + 100/0.5 = 100.
		int right = clamp((int) (left + areaWidth / unitx), -1000, 1000);
		int bottom = clamp((int) (top + areaHeight / unity), -1000, 1000);
		return new Rect(left, top, right, bottom);
	}

	private static int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	private static <T> boolean containsItem(List<T> list, T key) {
		return list != null && list.contains(key);
	}

	private static <T> boolean containsElement(T[] array, T key) {
		if (array != null) {
			for (T value : array) {
				// The comparison calls key.equals(value), so null elements in the array simply do
				// not match.
				if (key.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	private static <T> boolean containsValue(String vals, String key) {
		// Splitting does not trim, so in "a, b" the second item is " b" and does not match "b".
		return vals == null ? false : containsElement(vals.split(","), key);
	}

	public static void closeQuietly(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static final boolean isLocalPath(String uri) {
		return !StringUtils.isEmpty(uri) && (uri.startsWith("/") || uri.startsWith("file://"));
	}
}
