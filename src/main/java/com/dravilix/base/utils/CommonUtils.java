/*
 * Static helpers for Android apps. They cover great-circle distance between coordinates, queries
 * of ActivityManager about the top task, running services and processes, launcher shortcut
 * broadcasts, unit conversions and package checks. The top-task checks all read just the first
 * entry of getRunningTasks(1). computeCheckCode turns an object into a CRC32 checksum: it
 * serialises the object to JSON with JacksonUtils, reorders its entries with PairComparator and
 * hashes the result with computeCrc32.
 */
package com.dravilix.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Pair;

import com.dravilix.base.utils.json.JacksonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

public class CommonUtils {
	private final static String TAG = "CommonUtils";

	/**
	 * 地球半径，单位为km
	 */
	private final static double EARTH_RADIUS_KM = 6378.137;

	/**
	 * 获取两坐标点之间的距离值，单位为米
	 */
	public static double getDistanceMeters(double lat1, double lng1,
			double lat2, double lng2) {
		// Multiplies the kilometre result by 1000 and rounds it to whole metres, returned as a
		// double. For example 111.31949 km becomes 111319.0.
		double s = getDistanceKm(lat1, lng1, lat2, lng2);

		return (Math.round(s * 1000));
	}

	/**
	 * 获取两坐标点之间的距离值，单位为公里
	 */
	public static double getDistanceKm(double lat1, double lng1,
			double lat2, double lng2) {
		// a is the latitude difference and b the longitude difference, both in radians, ready for
		// the haversine formula.
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		/**
		 * Math.pow(a, b) 返回 a 的 b 次方，例如Math.pow(2,3) 返回 8。
		 * Math.asin()返回角度的反正弦，以弧度在 -pi / 2 到 pi / 2 之间返回结果。
		 * Math.sqrt(a) 返回 a 的平方根，例如Math.sqrt(4) 返回 2。
		 * Math.sin(angle)返回角度的正弦值，其中的角度以弧度度量。返回的值在 -1.0 到 1.0 之间。
		 */
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));

		// s is the central angle in radians, and multiplying by the equatorial radius gives
		// kilometres. For example (0,0) to (1,0): a = π/180 ≈ 0.017453, s equals a, and s ×
		// 6378.137 ≈ 111.32 km.
		s = s * EARTH_RADIUS_KM;

		return s;
	}

	private static double toRadians(double d) {
		return Math.PI * d / 180;
	}

	/**
	 * Compares the package of the base activity of the top task with this app's package. An empty
	 * task list, or any exception while reading it, gives false.
	 */
	public static boolean isAppRunningInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			try {
				// 应用程序位于堆栈的顶层
				return tasksInfo.get(0).baseActivity.getPackageName()
						.equals(context.getPackageName());
			} catch (Exception ex) {
			}
		}

		return false;
	}

	/**
	 * Returns the class name of the activity on top of the first task, or null when there is no
	 * task or reading it throws.
	 */
	public static String getTopActivityClassName(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			try {
				// 应用程序位于堆栈的顶层
				return tasksInfo.get(0).topActivity.getClassName();
			} catch (Exception ex) {
			}
		}

		return null;
	}

	/**
	 * True only when the fully qualified class of the context object itself equals the class name
	 * of the top activity.
	 */
	public static boolean isTopActivityOfContext(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			try {
				// 应用程序位于堆栈的顶层
				if (context.getClass().getName()
						.equals(tasksInfo.get(0).topActivity.getClassName())) {
					return true;
				}
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/**
	 * Null arguments return false before ActivityManager is queried. Exceptions while reading the
	 * top task also give false.
	 */
	public static boolean isTopActivity(Context context, String activityClassName) {
		if (context == null || activityClassName == null) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			try {
				// 应用程序位于堆栈的顶层
				String topActivityClassName = tasksInfo.get(0).topActivity.getClassName();
				if (activityClassName.equals(topActivityClassName)) {
					return true;
				}
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/**
	 * A launcher shortcut uses MAIN/LAUNCHER with new-task flags and leaves the package unset on
	 * the target intent.
	 */
	public static void addLauncherShortcut(Context context, String pkgName,
			String className, int appIconResId, String appName) {
		addShortcutWithOptions(context, pkgName, className, appIconResId,
				appName, Intent.CATEGORY_LAUNCHER, Intent.ACTION_MAIN, true, true);
	}

	public static void addCustomShortcut(Context context, String pkgName,
			String className, int appIconResId, String appName,
			String category, String action, boolean shouldRepeat) {
		addShortcutWithOptions(context, pkgName, className, appIconResId,
				appName, category, action, shouldRepeat, false);
	}

	/**
	 * Builds the target intent and wraps it in an install-shortcut broadcast for the launcher. A
	 * null action or className leaves that part unset. A non-main shortcut is restricted with
	 * setPackage, and shouldRepeat adds NEW_TASK and RESET_TASK_IF_NEEDED.
	 */
	public static void addShortcutWithOptions(Context context, String pkgName,
			String className, int appIconResId, String appName,
			String category, String action, boolean shouldRepeat, boolean isMainShortCut) {
		Parcelable iconRes = ShortcutIconResource.fromContext(context,
				appIconResId);
		Intent intent = new Intent();
		if (action != null) {
			intent.setAction(action);
		}

		if (className != null) {
			intent.setClassName(pkgName, className);
		}

		if(!isMainShortCut){
			intent.setPackage(pkgName);
		}

		intent.addCategory(category);

		if (shouldRepeat) {
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// Sets the "duplicate" extra to false on the shortcut broadcast.
		shortcut.putExtra("duplicate", false);// 设置是否重复创建
		context.sendBroadcast(shortcut);
	}

	/**
	 * 判断桌面是否已有本应用的快捷方式
	 */
	public static boolean hasShortcutInstalled(Activity context) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = context.getContentResolver();
		String AUTHORITIES = null;
		// Picks the content URI of the launcher favorites provider by SDK level: below FROYO it
		// uses the older launcher authority.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			AUTHORITIES = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			AUTHORITIES = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(AUTHORITIES);
		final Cursor c = cr.query(CONTENT_URI, new String[] { "iconPackage" },
				"iconPackage=?",
				new String[] { context.getApplication().getPackageName() },
				null);
		// A null cursor means the provider could not be queried, so the result is false. Any row
		// whose iconPackage matches this app counts as installed.
		if (c != null) {
			if (c.getCount() > 0) {
				isInstallShortcut = true;
			}
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * Builds the same MAIN/LAUNCHER intent with the same flags as addLauncherShortcut. The
	 * uninstall broadcast carries that intent and the shortcut name.
	 */
	public static void removeShortcut(Activity context, String pkgName,
			String className, String appName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(pkgName, className);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(shortcut);
	}

	/**
	 * millis to seconds; a positive input yields at least 1
	 */
	public static long millisToSeconds(long milliSecond) {
		// Truncates toward zero, for example 2999 ms gives 2. Zero or negative input gives 0.
		long seconds = 0;
		if (milliSecond > 0) {
			seconds = milliSecond / 1000;
			if (seconds <= 0) {
				seconds = 1;
			}
		}
		return seconds;
	}

	/**
	 * bytes to megaBytes; a positive input yields at least 1
	 */
	public static long bytesToMegabytes(long bytes) {
		// Divides by 1024 twice and truncates, for example 3,000,000 bytes gives 2 and 1,572,864
		// bytes gives 1. Zero or negative input gives 0.
		long megabytes = 0;
		if (bytes > 0) {
			megabytes = bytes / 1024 / 1024;
			if (megabytes <= 0) {
				megabytes = 1;
			}
		}
		return megabytes;
	}

	/**
	 * Unlike the checks above, this has no try/catch, so pkgName must be non-null.
	 */
	public static boolean isPackageTopActivity(Context context, String pkgName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

		return tasksInfo.size() > 0
				&& pkgName.equals(tasksInfo.get(0).topActivity.getPackageName());
	}

	public static boolean isServiceRunning(Context context, String serviceName) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Looks at up to 100 running services and matches serviceName against the class name of
		// each service's component only.
		List<ActivityManager.RunningServiceInfo> tasksInfo = activityManager
				.getRunningServices(100);

		int runningSize = tasksInfo.size();
		if (runningSize != 0) {
			for (int i = 0; i < runningSize; i++) {
				ActivityManager.RunningServiceInfo service = tasksInfo.get(i);
				if (serviceName.equals(service.service.getClassName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares processName exactly against each running app process name, so processName must be
	 * non-null.
	 */
	public static boolean isProcessRunning(Context context, String processName) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> tasksInfo = activityManager
				.getRunningAppProcesses();

		int runningSize = tasksInfo.size();
		if (runningSize != 0) {
			for (int i = 0; i < runningSize; i++) {
				ActivityManager.RunningAppProcessInfo service = tasksInfo.get(i);
				if (processName.equals(service.processName)) {
					return true;
				}
			}
		}

		return false;
	}

	public static String getCurrentProcessName(Context context) {
		String currentProcessName = null;

		if (context != null) {
			// Finds the running process entry whose pid equals this process's pid. The result
			// stays null for a null context or when no entry matches.
			int myPid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == myPid) {
					currentProcessName = info.processName;
					break;
				}
			}
		}
		return currentProcessName;
	}

	public static boolean isPackageInstalled(Context ctx, String packageName) {
		boolean isIntalled = false;
		PackageInfo pi = null;

		// getPackageInfo throws when the package is not installed. The exception is caught and pi
		// stays null, so the method returns false.
		try {
			pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (pi != null)
			isIntalled = true;

		return isIntalled;
	}

	public static String getNativeLibDir(Context context) {
		if (context == null)
			return null;
		// Above FROYO it uses the nativeLibraryDir field; otherwise it falls back to the data
		// directory plus "/lib".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			return context.getApplicationInfo().nativeLibraryDir;
		} else {
			return context.getApplicationInfo().dataDir + "/lib";
		}
	}

	public static long computeCrc32(final String str) {
		long checkCode = 0;
		CRC32 crc32 = new CRC32();
		// getBytes uses the platform default charset. The CRC32 value is unsigned 32-bit and held
		// in a long, from 0 to 4294967295.
		crc32.update(str.getBytes());
		checkCode = crc32.getValue();
		return checkCode;
	}

	/**
	 * Serialises checkParam to JSON and rewrites the pair and key-value delimiters into separator
	 * tokens. It parses each key as an int, sorts by key and hashes "k=v&k=v" with CRC32. For
	 * example {"2":"b","1":"a"} becomes "1=a&2=b". Any exception during the process returns 0.
	 */
	public static long computeCheckCode(final Object checkParam) {

		String checkString = "";
		try {
			String param = JacksonUtils.shareJacksonUtils()
					.parseObj2Json(checkParam);

			// The separators are written as regex with escaped parentheses. As a replaceAll
			// replacement, the backslashes insert literal parentheses, and split then matches that
			// same literal text.
			final String PAIR_SEPARATOR = "\\(QVOD_&\\)";
			final String KEY_VALUE_SEPARATOR = "\\(QVOD_=\\)";
			param = param.replaceAll("\",\"", PAIR_SEPARATOR);
			param = param.replaceAll("\"", "");
			param = param.replaceAll(":", KEY_VALUE_SEPARATOR);
			// Drops the enclosing braces of the JSON object, which remain after the quotes have
			// been removed.
			param = param.substring(1, param.length() - 1);

			String[] params = param.split(PAIR_SEPARATOR);
			if (params == null || params.length == 0) {
				return 0;
			}

			List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
			for (String s : params) {
				String[] keyValue = s.split(KEY_VALUE_SEPARATOR);
				if (keyValue == null || keyValue.length == 0) {
					continue;
				}

				// A non-numeric key makes parseInt throw, and an entry without a value makes
				// keyValue[1] throw. Either way the catch below returns 0.
				int key = Integer.parseInt(keyValue[0]);
				Pair<Integer, String> pair = new Pair<Integer, String>(key, keyValue[1]);
				list.add(pair);
			}

			// Sorts numerically by key, so key 10 follows 9. Collections.sort is stable, so equal
			// keys keep their JSON order.
			Collections.sort(list, new PairComparator());

			StringBuilder checkStringBuilder = new StringBuilder();
			for (int i = 0; i < list.size(); ++i) {
				Pair<Integer, String> pair = list.get(i);
				checkStringBuilder.append(pair.first);
				checkStringBuilder.append("=");
				checkStringBuilder.append(pair.second);
				if (i < list.size() - 1) {
					checkStringBuilder.append("&");
				}
			}
			checkString = checkStringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		Log.i(TAG, "checkString:" + checkString);
		return computeCrc32(checkString);
	}

	/**
	 * Raw Comparator that casts both arguments to Pair<Integer,String> and orders them by
	 * ascending int key, returning 0 for equal keys.
	 */
	static class PairComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return comparePairs((Pair<Integer, String>) lhs,
			        (Pair<Integer, String>) rhs);
		}

		public int comparePairs(Pair<Integer, String> lhs,
		        Pair<Integer, String> rhs) {
			return lhs.first > rhs.first ? 1 : (lhs.first < rhs.first) ? -1 : 0;
		}
	}

}
