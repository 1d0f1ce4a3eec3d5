package com.dravilix.base.utils.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A class that owns tables of a database: creates them and upgrades them between versions.
 * Implementations need a public no-argument constructor (see BasicSQLiteHelper).
 */
public interface IDatabaseDao {
	void createDao(SQLiteDatabase db);

	void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion);
}
