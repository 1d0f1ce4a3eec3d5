/*
 * Defines the SQLite schema for statistics: an events table with one row per recorded event, and
 * an uploads table with batches of events waiting to be uploaded, each tagged with a request id
 * and a retry count. A process-wide singleton opens the database file. It creates both tables when
 * the file is first made.
 */
package com.welnolio.unitevideo.Statistics.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sqlite数据库表的定义及生成
 */
public class StaticsDatabaseHelper extends SQLiteOpenHelper {

    //table name
    public static final String TABLE_EVENTS = "events";
    public static final String TABLE_UPLOADS = "uploads";
    public static final String COLUMN_EVENT_PRIMARY_ID = "event_primary_id";
    /**
     * Single-letter event column names; every event column is TEXT, so the reporter stores time,
     * count and duration as decimal strings.
     */
    public static final String COLUMN_EVENT_ID = "i";
    public static final String COLUMN_EVENT_LABEL = "l";
    public static final String COLUMN_EVENT_VERSION = "pv";
    public static final String COLUMN_EVENT_TIME = "t";
    /**
     * Holds the event count: the reporter writes getCount here and reads it back into setCount.
     */
    public static final String COLUMN_EVENT_CODE = "c";
    public static final String COLUMN_EVENT_DURATION = "d";
    public static final String COLUMN_EVENT_EXTRA = "x";

    //uploads table columns
    public static final String COLUMN_UPLOADS_PRIMARY_ID = "uploads_primary_id";
    public static final String COLUMN_TRY_TIMES = "try_times";
    public static final String COLUMN_REQ_ID = "req_id";
    /**
     * Holds one serialized batch of events, written by EventJson.serializeEvents and read back by
     * EventJson.parseEvents.
     */
    public static final String COLUMN_EVENT_LIST = "event_list";

    private static final String DB_NAME = "statistics.db";
    private static final int DB_VERSION = 1;
    private static StaticsDatabaseHelper instance;
    // events table
    private final String createEventsTableSql = "CREATE TABLE " + TABLE_EVENTS + "("
            + COLUMN_EVENT_PRIMARY_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_EVENT_ID + " TEXT,"
            + COLUMN_EVENT_LABEL + " TEXT,"
            + COLUMN_EVENT_VERSION + " TEXT,"
            + COLUMN_EVENT_TIME + " TEXT,"
            + COLUMN_EVENT_CODE + " TEXT,"
            + COLUMN_EVENT_DURATION + " TEXT,"
            + COLUMN_EVENT_EXTRA + " TEXT"
            + ")";
    // uploads table
    private final String createUploadsTableSql = "CREATE TABLE " + TABLE_UPLOADS + "("
            + COLUMN_UPLOADS_PRIMARY_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_TRY_TIMES + " INTEGER,"
            + COLUMN_REQ_ID + " TEXT,"
            + COLUMN_EVENT_LIST + " TEXT"
            + ")";

    private StaticsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create a single helper; only the first caller's
     * context is kept, and later arguments are ignored.
     */
    public static synchronized StaticsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StaticsDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so both tables
        // appear together in a fresh database.
        db.execSQL(createEventsTableSql);
        db.execSQL(createUploadsTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
