/*
 * SQLiteOpenHelper whose tables are defined by separate DAO classes. When Android creates or
 * upgrades the database, each registered class is instantiated and told to create or upgrade its
 * own part. Register before the database is first opened, because onCreate and onUpgrade only see
 * classes already in the set.
 */
package com.dravilix.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilix.base.utils.Log;

import java.util.HashSet;

public class BasicSQLiteHelper extends SQLiteOpenHelper {
	
	public BasicSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * 注册一个Dao类
	 */
	public void registerDao(Class<? extends IDatabaseDao> daoCls) {
		// A HashSet keeps each class once however often it is registered, and the order in which
		// DAOs run is not defined.
		daoClasses.add(daoCls);
		Log.d(TAG, "registerDao cls: " + daoCls);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAll(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeAll(db, oldVersion, newVersion);
	}
	
	protected void createAll(SQLiteDatabase db) {
		for (Class<? extends IDatabaseDao> cls : daoClasses) {
			createDao(cls, db);
		}
	}
	
	protected void upgradeAll(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<? extends IDatabaseDao> cls : daoClasses) {
			upgradeDao(cls, db, oldVersion, newVersion);
		}
	}
	
	private void createDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase db) {
		try {
			// A fresh instance is made on each call, so every DAO class needs a public no-argument
			// constructor; any failure is logged and the loop goes on with the other DAOs.
			IDatabaseDao dao = cls.newInstance();
			dao.createDao(db);
			Log.d(TAG, "createDao: " + cls);
		} catch (Exception e) {
			Log.e(TAG, "createDao: " + e.toString());
		}
	}
	
	private void upgradeDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			IDatabaseDao dao = cls.newInstance();
			dao.upgradeDao(db, oldVersion, newVersion);
			Log.d(TAG, "upgradeDao: " + cls);
		} catch (Exception e) {
			Log.e(TAG, "createDao: " + e.toString());
		}
	}
	
	private HashSet<Class<? extends IDatabaseDao>> daoClasses = new HashSet<Class<? extends IDatabaseDao>>();
	private static final String TAG = "BasicSQLiteHelper";
}
