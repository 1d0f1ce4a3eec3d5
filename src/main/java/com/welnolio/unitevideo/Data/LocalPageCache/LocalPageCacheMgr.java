/*
 * Caches paged content as rows of one SQLite table, each keyed by page type, an optional sub type
 * and levelThree text, and holding a page number, priorities and a JSON payload. getObj hands out
 * a lazily built singleton whose initPlugin must run first, because it opens the database every
 * other method uses. cachePageData clears a group's rows when given a first page and then inserts,
 * the two getters return the first matching row through cursorToPageData, and reduceWeightByType
 * trims one page type down to a row cap. createDao and upgradeDao build and migrate the table.
 */
package com.welnolio.unitevideo.Data.LocalPageCache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.DatabaseHelperFactory;
import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;

/**
 *
 * LocalPageCacheMgr
 */
public class LocalPageCacheMgr extends BasePluginData implements PageCacheService, IDatabaseDao {
	public static final String LOG_TAG = "LocalPageCacheMgr";

	public static PageCacheService instance = null;

	private DBUtil database;

	private static final String TABLE_NAME = "TABLE_LOCALPAGECACHE";
	private static final String COL_PAGE_TYPE = "pagetype";
	private static final String COL_TIME_VER = "timever";
	private static final String COL_SUB_TYPE = "subtype";
	private static final String COL_LEVEL_THREE = "levelthree";
	private static final String COL_CUR_PAGE = "curpage";
	private static final String COL_RES_ID = "resid";
	private static final String COL_RES_ID_1 = "resid_1";
	private static final String COL_RES_ID_2 = "resid_2";
	private static final String COL_PRE_PRIORITY = "prepriority";
	private static final String COL_CUR_PRIORITY = "curpriority";
	private static final String COL_NEXT_PRIORITY = "nextpriority";
	private static final String COL_JSON_DATA = "jsondata";

	/**
	 * Locks on the LOG_TAG constant, so concurrent first calls build only one instance.
	 */
	public static PageCacheService getObj() {
		synchronized (LOG_TAG) {
			if (null == instance) {
				instance = new LocalPageCacheMgr();
			}
		}

		return instance;
	}

	@Override
	public void initPlugin(Context context, String commondir) {
		pluginInfo.setName("LocalPageCacheMgr");
		// Until this runs, database is null, so any query, insert or delete called earlier throws
		// NullPointerException.
		database = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
	}

	@Override
	public void uninitPlugin() {
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		ArrayList<DataColumn> list = new ArrayList<DataColumn>();
		list.add(new DataColumn(COL_PAGE_TYPE, DataColumn.DataType.INTEGER, PageCacheData.NONE, false));
		list.add(new DataColumn(COL_TIME_VER, DataColumn.DataType.INTEGER, PageCacheData.NONE, true));
		list.add(new DataColumn(COL_SUB_TYPE, DataColumn.DataType.INTEGER, PageCacheData.NONE, true));
		list.add(new DataColumn(COL_CUR_PAGE, DataColumn.DataType.INTEGER, 1, true));
		list.add(new DataColumn(COL_LEVEL_THREE, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_RES_ID, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_RES_ID_1, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_RES_ID_2, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_PRE_PRIORITY, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_CUR_PRIORITY, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_NEXT_PRIORITY, DataColumn.DataType.TEXT, null, true));
		list.add(new DataColumn(COL_JSON_DATA, DataColumn.DataType.TEXT, null, true));

		DBTableUtil.createTable(db, TABLE_NAME, list);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A missing table gets the full current schema, which already has levelthree. An existing
		// table gains that column only when oldVersion is below 21, so upgrading from 20 runs the
		// alter and upgrading from 21 or later does nothing.
		if (!tableExists(db, TABLE_NAME)) {
			createDao(db);
		} else {
			// 旧版本的表缺少 levelthree 列
			if ( oldVersion < 21 ) {
				StringBuilder sb = new StringBuilder();
		        sb.append("alter table ").append(TABLE_NAME);
		        sb.append(" add column ").append(COL_LEVEL_THREE);
		        sb.append(" text;");
		        db.execSQL(sb.toString());
			}
		}
	}

	/**
	 * Counts the sqlite_master rows that name the table. A null cursor or an empty result reads as
	 * absent, and the finally block closes the cursor even on that early return.
	 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;

		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor == null || !cursor.moveToNext()) {
				return result;
			}
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return result;
	}

	@Override
	public boolean cachePageData(PageCacheData info) {
		boolean result;

		// Page types below 1 are refused, which covers the NONE default of -1 and also 0.
		if (info.pageType < 1)
			return false;

		// The delete matches pageType, subType and levelThree but not page, so storing a new first
		// page drops every cached page of that group, not only the old first page. The returned
		// result reflects only the insert.
		if (info.isFirstPage()) {
			deletePageData(info);
		}

		result = insertPageData(info);
		return result;
	}

	@Override
	public PageCacheData getPageData(PageCacheData info) {
		StringBuilder sql = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		// pageType and subType are ints appended straight into the clause, while the text filters
		// go through ? bindings. For pageType 3, subType NONE and levelThree "a", the clause is
		// "pagetype=3 AND levelthree like ?" with args ["a"].
		sql.append(COL_PAGE_TYPE + "=" + info.pageType);

		if ( info.subType != PageCacheData.NONE ) {
			sql.append(" AND " + COL_SUB_TYPE + "=" + info.subType);
		}

		if ( null != info.levelThree ) {
			// LIKE treats % and _ in the bound value as wildcards, so those characters match more
			// than themselves.
			sql.append(" AND " + COL_LEVEL_THREE + " like ?");
			args.add(info.levelThree);
		}

		if ( null != info.getCurPriority() ) {
			sql.append(" AND " + COL_CUR_PRIORITY + " like ?");
			args.add(info.getCurPriority());
		}

		// The page number is not filtered and no order is given, so when several rows match,
		// SQLite decides which one comes back.
		Cursor cursor = database.query(TABLE_NAME, null, sql.toString(), args.toArray(new String[args.size()]), null, null, null, null);
		return cursorToPageData(cursor);
	}

	@Override
	public PageCacheData getFirstPageData(PageCacheData info) {
		StringBuilder sql = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		sql.append(COL_PAGE_TYPE + "=" + info.pageType);

		if ( info.subType != PageCacheData.NONE ) {
			sql.append(" AND " + COL_SUB_TYPE + "=" + info.subType);
		}

		if ( null != info.levelThree ) {
			sql.append(" AND " + COL_LEVEL_THREE + " like ?");
			args.add(info.levelThree);
		}

		// Unlike getPageData, this ignores curPriority and pins curpage to 1.
		sql.append(" AND " + COL_CUR_PAGE  + "=1");

		Cursor cursor = database.query(TABLE_NAME, null, sql.toString(), args.toArray(new String[args.size()]), null, null, null, null);
		return cursorToPageData(cursor);
	}

	@Override
	public boolean reduceWeightByType(int pageType, int maxWt, boolean orderDesc) {
		int total = countByPageType(pageType);
		// Example: total 12 with maxWt 10. If 1 non-first page is deleted, total becomes 11,
		// offset is 1, and one more row of that type is deleted.
		if (total > maxWt) {
			// 先删除非首页的缓存，仍超出时再按 _id 删除多余的记录
			String strCondition = COL_PAGE_TYPE + "=" + pageType + " AND " + COL_CUR_PAGE + " <> 1";

			{
				total -= database.delete(TABLE_NAME, strCondition, (String[]) null);
				// After the first delete only curpage=1 rows of this type remain, so this step
				// removes first pages.
				if (total > maxWt) {
					int offset = total - maxWt;

					strCondition = "_id in (SELECT _id FROM " + TABLE_NAME + " WHERE " + COL_PAGE_TYPE + "=" + pageType;
					// With orderDesc the highest _id rows go first. Without it no ORDER BY is set,
					// so SQLite's scan order picks which rows are removed.
					if (orderDesc) {
						strCondition += " ORDER BY _id DESC";
					}
					strCondition += " LIMIT " + offset + ")";

					database.delete(TABLE_NAME, strCondition, (String[]) null);
				}
			}
		}

		return true;
	}

	@Override
	public boolean clearAllCache() {
		database.delete(TABLE_NAME, "", (String[]) null);
		return true;
	}

	private PageCacheData cursorToPageData(Cursor cursor) {
		PageCacheData data = null;

		// Only the first row is read. With no row, or with a null cursor, the result is null, and
		// the cursor is closed on both paths.
		if (cursor != null && cursor.moveToFirst()) {
			int pagetype = cursor.getColumnIndex(COL_PAGE_TYPE);
			int timever = cursor.getColumnIndex(COL_TIME_VER);
			int subtype = cursor.getColumnIndex(COL_SUB_TYPE);
			int levelthree = cursor.getColumnIndex(COL_LEVEL_THREE);
			int curpage = cursor.getColumnIndex(COL_CUR_PAGE);
			int resid = cursor.getColumnIndex(COL_RES_ID);
			int resid_1 = cursor.getColumnIndex(COL_RES_ID_1);
			int resid_2 = cursor.getColumnIndex(COL_RES_ID_2);
			int curpriority = cursor.getColumnIndex(COL_CUR_PRIORITY);
			int prepriority = cursor.getColumnIndex(COL_PRE_PRIORITY);
			int nextpriority = cursor.getColumnIndex(COL_NEXT_PRIORITY);
			int jsondata = cursor.getColumnIndex(COL_JSON_DATA);

			data = new PageCacheData();
			data.pageType = cursor.getInt(pagetype);
			data.timeVer = cursor.getLong(timever);
			data.subType = cursor.getInt(subtype);
			data.levelThree = cursor.getString(levelthree);
			// The stored page number comes back only as a first-page flag: 1 stays 1, and any
			// other value, such as 3, becomes 0.
			data.setFirstPage(1 == cursor.getInt(curpage));
			data.resId = cursor.getString(resid);
			data.resId1 = cursor.getString(resid_1);
			data.resId2 = cursor.getString(resid_2);
			data.setCurPriority(cursor.getString(curpriority));
			data.prePriority = cursor.getString(prepriority);
			data.nextPriority = cursor.getString(nextpriority);
			data.jsonData = cursor.getString(jsondata);

			if (null != cursor) {
				cursor.close();
			}
		} else if (null != cursor) {
			cursor.close();
		}

		return data;
	}

	private int countByPageType(int pageType) {
		String sql = "SELECT count(*) AS total FROM " + TABLE_NAME + " WHERE " + COL_PAGE_TYPE + "=" + pageType;
		Cursor cursor = null;

		// Stays 0 when the cursor is null or has no row.
		int total = 0;
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				total = cursor.getInt(cursor.getColumnIndex("total"));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return total;
	}

	private boolean insertPageData(PageCacheData info) {
		// A negative insert result counts as failure, and a null info returns false without
		// touching the database.
		if (info != null) {
			return database.insert(TABLE_NAME, null, toContentValues(info)) >= 0;
		}
		return false;
	}

	private boolean deletePageData(PageCacheData info) {
		if (null == info) {
			return false;
		}

		if ( info.pageType <= PageCacheData.NONE ) {
			return false;
		}

		StringBuilder sql = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		sql.append(COL_PAGE_TYPE + "=" + info.pageType);

		if ( info.subType != PageCacheData.NONE ) {
			sql.append(" AND " + COL_SUB_TYPE + "=" + info.subType);
		}

		if ( null != info.levelThree ) {
			sql.append(" AND " + COL_LEVEL_THREE + " like ?");
			args.add(info.levelThree);
		}

		ContentValues values = new ContentValues();
		// Any non-negative deleted-row count, including 0, is reported as true.
		return database.delete(TABLE_NAME, sql.toString(), args.toArray(new String[args.size()])) >= 0;
	}

	private ContentValues toContentValues(PageCacheData info) {
		ContentValues values = new ContentValues();
		values.put(COL_PAGE_TYPE, info.pageType);
		values.put(COL_TIME_VER, info.timeVer);
		values.put(COL_SUB_TYPE, info.subType);
		values.put(COL_LEVEL_THREE, info.levelThree);
		// Writes getPage(), which is 1 or 0 when set through setFirstPage, or any value passed to
		// the protected setPage.
		values.put(COL_CUR_PAGE, info.getPage());
		values.put(COL_RES_ID, info.resId);
		values.put(COL_RES_ID_1, info.resId1);
		values.put(COL_RES_ID_2, info.resId2);
		values.put(COL_PRE_PRIORITY, info.prePriority);
		values.put(COL_CUR_PRIORITY, info.getCurPriority());
		values.put(COL_NEXT_PRIORITY, info.nextPriority);
		values.put(COL_JSON_DATA, info.jsonData);
		return values;
	}
}
