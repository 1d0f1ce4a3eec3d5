/*
 * A helper factory builds a version-1 database named after its first parameter and registers one
 * DAO, whose createDao makes the notes table. The test then goes through DBUtilFactory's cached
 * DBUtil to insert, query, update and delete rows. It checks what each call reports: a row id, a
 * count of changed rows, or false for SQL that fails.
 */
package com.dravilix.base.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A DAO registered with the helper gets its table on first open; DBUtil reads back what it wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBUtilTest {

	public static class NotesDao implements IDatabaseDao {
		@Override
		public void createDao(SQLiteDatabase db) {
			ArrayList<DataColumn> cols = new ArrayList<DataColumn>();
			cols.add(new DataColumn("id", DataColumn.DataType.INTEGER, 0, false, true));
			// A row inserted without text gets "none", as the query for id 2 below reads back.
			cols.add(new DataColumn("text", DataColumn.DataType.TEXT, "none", true));
			DBTableUtil.createTable(db, "notes", cols);
		}

		@Override
		public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static class NotesHelperFactory implements ISQLiteHelperFactory {
		@Override
		public BasicSQLiteHelper createSQLiteHelper(Context context, Object... params) {
			// params[0] is the key passed to getDBUtil, so "a" opens notes_a.db.
			BasicSQLiteHelper helper = new BasicSQLiteHelper(context, "notes_" + params[0] + ".db", null, 1);
			helper.registerDao(NotesDao.class);
			return helper;
		}
	}

	@Test
	public void roundTripThroughFactoryAndDao() {
		Context ctx = RuntimeEnvironment.getApplication();
		DBUtil db = DBUtilFactory.getDBUtil(ctx, NotesHelperFactory.class, "a");
		// The same factory class and key give back the same cached DBUtil, not a second helper on
		// the same file.
		assertSame(db, DBUtilFactory.getDBUtil(ctx, NotesHelperFactory.class, "a"));

		ContentValues v = new ContentValues();
		v.put("id", 1);
		v.put("text", "hello");
		assertTrue(db.insert("notes", null, v) > 0);
		ContentValues onlyId = new ContentValues();
		onlyId.put("id", 2);
		db.insert("notes", null, onlyId);
		// The unique id column rejects a second row with the same id.
		assertEquals(-1, db.insert("notes", null, v));

		Cursor c = db.query("notes", null, "id=?", new String[] { "2" }, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("none", c.getString(c.getColumnIndex("text")));
		c.close();

		ContentValues up = new ContentValues();
		up.put("text", "bye");
		assertEquals(1, db.update("notes", up, "id=?", new String[] { "1" }));
		assertEquals(1, db.delete("notes", "id=?", new String[] { "2" }));
		// SQL that cannot run is reported as false rather than thrown.
		assertFalse(db.execSQL("select from nowhere"));

		c = db.query("notes", null, null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("bye", c.getString(c.getColumnIndex("text")));
		c.close();
		// Releases every DBUtil the factory holds, this test's included.
		DBUtilFactory.releaseAll();
	}
}
