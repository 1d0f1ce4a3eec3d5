/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a list of DataColumn descriptions and runs
 * it. Each column's type is mapped to an SQLite type name and its default value to an SQL literal.
 * After the table exists, one index is created for each column marked indexed.
 */
package com.dravilix.base.utils.db;

import android.database.sqlite.SQLiteDatabase;

import com.dravilix.base.utils.Log;

import java.util.ArrayList;

public class DBTableUtil {
	private static final String TAG = "DBTableUtil";

	/**
	 * Creates the table (if it does not exist) with the given columns, and an index for each
	 * column marked indexed.
	 */
	public static void createTable(SQLiteDatabase db, String tableName, ArrayList<DataColumn> columns) {
		StringBuilder sql = new StringBuilder();
		// Every table has the row id _id that the callers read and write (CacheTaskMgr).
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < columns.size(); i++) {
			DataColumn col = columns.get(i);
			sql.append(", ");
			sql.append(col.name).append(' ').append(typeName(col.type));
			if (!col.nullable) {
				sql.append(" NOT NULL");
			}
			if (col.unique) {
				sql.append(" UNIQUE");
			}
			// A CURRENT_TIMESTAMP column always gets the SQL default, and any defaultValue set on
			// it is ignored.
			if (col.type == DataColumn.DataType.CURRENT_TIMESTAMP) {
				sql.append(" DEFAULT CURRENT_TIMESTAMP");
			} else if (col.defaultValue != null) {
				sql.append(" DEFAULT ").append(literal(col.defaultValue));
			}
		}
		sql.append(")");
		Log.d(TAG, "createTable: " + sql);
		db.execSQL(sql.toString());
		// Indexes come after the table statement because they refer to the table; each index is
		// named idx_<table>_<column>, for example idx_tasks_url.
		for (DataColumn col : columns) {
			if (col.indexed) {
				db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + "_" + col.name + " ON " + tableName + "("
						+ col.name + ")");
			}
		}
	}

	private static String typeName(DataColumn.DataType type) {
		// A null type maps to TEXT, as does any type not listed below.
		if (type == null) {
			return "TEXT";
		}
		switch (type) {
		case INTEGER:
			return "INTEGER";
		case BLOB:
			return "BLOB";
		case TIMESTAMP:
		case CURRENT_TIMESTAMP:
			return "TIMESTAMP";
		case NULL:
			return "NULL";
		default:
			return "TEXT";
		}
	}

	private static String literal(Object value) {
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		// Numbers are written as they are and a Boolean becomes 1 or 0, so true gives DEFAULT 1;
		// anything else becomes a quoted string with each single quote doubled, so it's becomes
		// 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
