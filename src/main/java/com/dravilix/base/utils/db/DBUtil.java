/*
 * Every query, write and transaction call is synchronized on the instance and goes through open(),
 * which reopens the writable database when needed and restarts the idle timer. The timer is a
 * delayed runnable on a Handler bound to the looper from DbThreadHolder. Each use removes the
 * runnable and posts it again. When it fires, it closes the database only if no transaction is
 * open. The operations, the timer callback and close all share one instance lock, so a close
 * cannot run in the middle of a call.
 */
package com.dravilix.base.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dravilix.base.utils.Log;

/**
 * Table operations over one database. The database is opened on first use; with a timeout set
 * it is closed again after that long without use and reopened by the next operation.
 */
public class DBUtil {
	private static final String TAG = "DBUtil";

	private final SQLiteOpenHelper helper;
	private final Context context;
	private SQLiteDatabase db;
	private long timeout;
	private Handler closeHandler;
	/**
	 * Counts beginTransaction calls not yet matched by endTransaction; the idle close is skipped
	 * while it is above zero.
	 */
	private int transactions;

	private final Runnable closeRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (DBUtil.this) {
				// While a transaction is open the timed close does nothing, and the timer is only
				// posted again by the next open() or setTimeout.
				if (transactions == 0) {
					close();
				}
			}
		}
	};

	public DBUtil(SQLiteOpenHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	/** Idle time in ms after which the database is closed; 0 keeps it open. */
	public synchronized void setTimeout(long timeout) {
		this.timeout = timeout;
		// With 0 or less, touch returns early, so a close that is already posted still fires.
		touch();
	}

	private synchronized SQLiteDatabase open() {
		// Reopens the database when it was never opened or when the held instance has been closed.
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		touch();
		return db;
	}

	private void touch() {
		if (timeout <= 0) {
			return;
		}
		if (closeHandler == null) {
			// Created on the first touch with a positive timeout and bound to whatever looper
			// DbThreadHolder gives at that moment; that is the main looper if no thread is set
			// yet.
			closeHandler = new Handler(DbThreadHolder.getLooper());
		}
		// Removing and reposting pushes the close back: with a timeout of 5000 ms, calls at 0 ms
		// and 3000 ms leave one close due at 8000 ms.
		closeHandler.removeCallbacks(closeRunnable);
		closeHandler.postDelayed(closeRunnable, timeout);
	}

	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return open().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		return open().rawQuery(sql, selectionArgs);
	}

	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		return open().insert(table, nullColumnHack, values);
	}

	public synchronized long replace(String table, String nullColumnHack, ContentValues values) {
		return open().replace(table, nullColumnHack, values);
	}

	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return open().update(table, values, whereClause, whereArgs);
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		return open().delete(table, whereClause, whereArgs);
	}

	/** Runs a statement that returns no rows; false when it failed. */
	public synchronized boolean execSQL(String sql) {
		try {
			open().execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "execSQL: " + e.toString());
			return false;
		}
	}

	public synchronized void beginTransaction() {
		open().beginTransaction();
		// The counter rises only after beginTransaction returns, so a begin that throws is not
		// counted.
		transactions++;
	}

	public synchronized void setTransactionSuccessful() {
		open().setTransactionSuccessful();
	}

	public synchronized void endTransaction() {
		open().endTransaction();
		// Keeps the count from going negative; a negative count would never equal 0 again, and
		// idle closes would stop.
		if (transactions > 0) {
			transactions--;
		}
	}

	public synchronized void close() {
		if (closeHandler != null) {
			closeHandler.removeCallbacks(closeRunnable);
		}
		if (db != null && db.isOpen()) {
			// Closing the helper closes the database it handed out; db is set to null either way,
			// so the next open() asks the helper again.
			helper.close();
		}
		db = null;
	}
}
