/*
 * Builds each path of the app as a string under a single unitevideo folder on external storage,
 * computing all of them once when the class loads.
 */
package com.welnolio.unitevideo.App.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's files and directories, all under one folder of the external storage. Every path is
 * null when there is no external storage; callers check for that.
 */
public class PathConfig {
	/**
	 * This field must stay first. Static fields are initialised in declaration order and path
	 * reads rootDir, so a field declared above it would see null and become null.
	 */
	public static final String rootDir = rootDir();

	public static final String configIniFile = path("config.ini");
	public static final String apkFile = path("upgrade/unitevideo.apk");

	public static final String imagesDir = path("cache/images");
	public static final String reImagesDir = path("cache/reimages");
	public static final String imageDir = path("pictures");
	public static final String appStartImageDir = path("startimage");
	public static final String articleDir = path("article");
	public static final String uploadVideoCoverDir = path("videocover");
	public static final String cropFile = path("crop/crop.jpg");
	public static final String avatarCropFile = path("crop/avatar_crop.jpg");

	public static final String playerEngineDir = path("engine/player");
	public static final String liveEngineDir = path("engine/live");
	public static final String netTaskDir = path("nettask");
	public static final String yfnetDir = path("yfnet");
	public static final String yfnetCacheDir = path("YfnetCache");

	public static final String uiLogDir = path("log/ui");
	public static final String busiLogDir = path("log/busi");
	public static final String netLogDir = path("log/net");
	public static final String statLogDir = path("log/stat");
	public static final String castMgrLogDir = path("log/cast");

	private static String rootDir() {
		File ext = Environment.getExternalStorageDirectory();
		// For example, with external storage at /sdcard this gives /sdcard/unitevideo.
		return ext == null ? null : new File(ext, "unitevideo").getAbsolutePath();
	}

	private static String path(String name) {
		// Joins with a plain slash, so a name may contain subfolders: crop/crop.jpg gives
		// rootDir/crop/crop.jpg. No directory is created here.
		return rootDir == null ? null : rootDir + "/" + name;
	}
}
