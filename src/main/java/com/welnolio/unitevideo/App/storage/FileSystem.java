package com.welnolio.unitevideo.App.storage;

import com.welnolio.unitevideo.App.config.PathConfig;

public class FileSystem {
	/**
	 * The cache the user can clear: the image loader's disk cache.
	 */
	public static final String CACHE_DIR = PathConfig.imagesDir;
}
