package com.welnolio.unitevideo.Data;

import android.content.Context;

import com.dravilix.base.utils.db.BasicSQLiteHelper;

/**
 * The app's one database; the stores register their tables with it before it is first opened.
 */
public class DatabaseHelper extends BasicSQLiteHelper {
	private static final String DB_NAME = "unitevideo.db";
	/**
	 * The newest schema the stores know: LocalPageCacheMgr's upgrade adds its last column below 21.
	 */
	private static final int DB_VERSION = 21;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
}
