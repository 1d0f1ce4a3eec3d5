package com.dravilix.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Screen density conversions and screen, window and device helpers.
 */
public class DensityUtils {
	/** Device ids that are placeholders rather than real ids. */
	public static final List<String> INVALID_IDS = Arrays.asList("9774d56d682e549c", "000000000000000",
			"00000000000000", "0", "unknown", "null");

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int toPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		return px2dip(context, px);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
	}

	/** Height of the system tools (status) bar above the app's content. */
	public static int getScreenToolsHeight(Context context) {
		return getStatusBarHeight(context);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** ratio of the app's memory class, in bytes. */
	public static int getMemoryCacheSize(Context context, float ratio) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am != null ? am.getMemoryClass() : 16;
		return (int) (memClass * 1024L * 1024L * ratio);
	}

	public static String getDeviceId(Context context, boolean useAndroidId) {
		if (!useAndroidId) {
			return null;
		}
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return null;
		}
	}

	/** CPU family of the primary ABI: ARM, ARM64, X86, X64 or MIPS. */
	public static String getCpuArch() {
		String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		if (abi == null) {
			return null;
		}
		abi = abi.toLowerCase(Locale.US);
		if (abi.startsWith("arm64")) {
			return "ARM64";
		} else if (abi.startsWith("arm")) {
			return "ARM";
		} else if (abi.equals("x86_64")) {
			return "X64";
		} else if (abi.startsWith("x86")) {
			return "X86";
		} else if (abi.startsWith("mips")) {
			return "MIPS";
		}
		return abi.toUpperCase(Locale.US);
	}

	/** {arch, ARM architecture version (Integer), float point unit ("neon", "vfp" or "")}. */
	public static Object[] getCpuInfo() {
		String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		String arch = getCpuArch();
		if (abi == null || arch == null) {
			return null;
		}
		int version;
		String fpu;
		if (abi.startsWith("arm64")) {
			version = 8;
			fpu = "neon";
		} else if (abi.equals("armeabi-v7a")) {
			version = 7;
			fpu = "neon";
		} else if (abi.startsWith("armeabi")) {
			version = 5;
			fpu = "";
		} else {
			version = 0;
			fpu = "";
		}
		return new Object[] { arch, version, fpu };
	}

	public static int getVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null ? am.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
	}

	public static void keepScreenAwake(View view) {
		view.setKeepScreenOn(true);
	}

	/** Keeps the screen on while a video plays. */
	public static void onPlayStart(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void onPlayStop(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void attachActivity(Activity activity) {
		onPlayStart(activity);
	}

	public static void detachActivity(Activity activity) {
		onPlayStop(activity);
	}

	public static void hideSystemBars(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void showSystemBars(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	public static boolean isAutoBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			return false;
		}
	}

	/** Turns automatic brightness off for this window by giving it the current brightness. */
	public static void stopAutoBrightness(Activity activity) {
		setScreenBrightness(activity, getScreenBrightness(activity));
	}

	/** Brightness of the window (0..1), or the system's when the window follows it. */
	public static float getScreenBrightness(Activity activity) {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		if (brightness >= 0) {
			return brightness;
		}
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Exception e) {
			return 0.5f;
		}
	}

	public static void setScreenBrightness(Activity activity, float value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(0.01f, Math.min(1f, value));
		activity.getWindow().setAttributes(lp);
	}
}
