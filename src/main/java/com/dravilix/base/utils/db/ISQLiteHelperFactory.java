package com.dravilix.base.utils.db;

import android.content.Context;

/**
 * Creates the helper of one database; DBUtilFactory instantiates it with its no-argument
 * constructor.
 */
public interface ISQLiteHelperFactory {
	BasicSQLiteHelper createSQLiteHelper(Context context, Object... params);
}
