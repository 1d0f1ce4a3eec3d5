/*
 * Stores article drafts as rows of one SQLite table and serves them through DraftsService, turning
 * rows into DraftsInfo objects in parseCursor and back in toContentValues. initPlugin must run
 * first, since it names the plugin and gets the database utility from DatabaseHelperFactory.
 * createDao builds the table and upgradeDao adds the user id column to older databases. The reads
 * share one list field: getDrafts(userId) fills it with one user's drafts, newest first, and
 * getDraftsBy fills it with every row when it is empty. Saves and deletes empty it so the next
 * read queries again.
 */
package com.welnolio.unitevideo.Data.Article;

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
import java.util.List;

/**
 * Plugin and table owner for locally saved article drafts. It keeps one in-memory list that stays
 * until a successful save or delete, a request for another user's drafts, or until clearMemDrafts
 * drops it.
 */
public class ArticleDraftsMgr extends BasePluginData implements DraftsService, IDatabaseDao {
    /**
     * Set as the plugin name in initPlugin; queryPlugin here and in DataManager matches requested
     * names against it.
     */
    public static final String PLUGIN_NAME = "ARTICLE_DRAFTS";
    /**
     * Assigned only in initPlugin, so every insert, delete and query needs initPlugin to have run
     * first.
     */
    private DBUtil database;

    private static final String TABLE_NAME = "TABLE_ARTICLE_DRAFTS";
    private static final String ID_COLUMN = "article_id";
    private static final String TITLE_COLUMN = "article_title";
    private static final String COVER_COLUMN = "article_cover";
    private static final String CONTENT_COLUMN = "article_content";
    private static final String RELATE_FILM_IDS_COLUMN = "article_relate_film_ids";
    private static final String UPDATE_TIME_COLUMN = "article_update_time";
    private static final String USER_ID_COLUMN = "article_user_id";

    /**
     * Holds either one user's rows, newest first (cachedForUser true), or all rows with no ORDER
     * BY, as loaded by getDraftsBy (cachedForUser false); null means nothing is held.
     */
    private List<DraftsInfo> cachedDrafts;
    // user whose sorted list is cached; only valid while cachedForUser is true
    private String cachedUserId;
    /**
     * False when getDraftsBy loaded every user's rows, so getDrafts(userId) won't return that list
     * as one user's drafts.
     */
    private boolean cachedForUser;

    @Override
    public void initPlugin(Context context, String logPath) {
        pluginInfo.setName(PLUGIN_NAME);
        database = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public void createDao(SQLiteDatabase db) {
        // New databases get the user id column here; upgradeDao adds it only to older ones.
        ArrayList<DataColumn> dataColumn = new ArrayList<DataColumn>();
        dataColumn.add(new DataColumn(ID_COLUMN, DataColumn.DataType.INTEGER, 0, false, true));
        dataColumn.add(new DataColumn(TITLE_COLUMN, DataColumn.DataType.TEXT, 0, false, false));
        dataColumn.add(new DataColumn(COVER_COLUMN, DataColumn.DataType.TEXT, 0, false, false));
        dataColumn.add(new DataColumn(CONTENT_COLUMN, DataColumn.DataType.TEXT, 0, false, false));
        dataColumn.add(new DataColumn(RELATE_FILM_IDS_COLUMN, DataColumn.DataType.TEXT, 0, false, false));
        dataColumn.add(new DataColumn(UPDATE_TIME_COLUMN, DataColumn.DataType.INTEGER, 0, false, false));
        dataColumn.add(new DataColumn(USER_ID_COLUMN, DataColumn.DataType.TEXT, 0, false, false));
        DBTableUtil.createTable(db,TABLE_NAME,dataColumn);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 4 lack the user id column; the added column is NULL in
        // existing rows, so those drafts match no per-user query and appear only through
        // getDrafts().
        if (oldVersion < 4) {
            StringBuilder sql = new StringBuilder();
            sql.append("alter table ").append(TABLE_NAME);
            sql.append(" add column ").append(USER_ID_COLUMN);
            sql.append(" text;");
            db.execSQL(sql.toString());
        }
    }

    @Override
    public boolean saveDrafts(DraftsInfo drafts) {
        boolean result = false;
        if (drafts != null) {
            // The row keeps the draft's own id from drafts.id; nothing here assigns one.
            final long ret = database.insert(TABLE_NAME, null, toContentValues(drafts));
            // a negative row id means the insert failed
            if (ret >= 0) {
                result = true;
                // Dropping the list first forces getDrafts to query again, so afterwards the cache
                // holds the saver's drafts, newest first, including the new row.
                cachedDrafts = null;
                getDrafts(drafts.userId);
            }
        }
        return result;
    }

    @Override
    public boolean delDrafts(int articleId) {
        boolean result = false;
        // For articleId 5 the where clause is article_id=5.
        final int ret = database.delete(TABLE_NAME, ID_COLUMN + "=" + articleId, null);
        if (ret >= 0) {
            result = true;
            // The list is dropped and getDrafts() rereads the whole table, but that result isn't
            // stored, so the next getDrafts(userId) or getDraftsBy loads again.
            cachedDrafts = null;
            getDrafts();
        }
        return result;
    }

    @Override
    public boolean delDrafts(List<Integer> articleIds) {
        // articleIds must not be null, since size() is called on it.
        boolean result = false;
        String ids = "";
        // For ids [3, 8, 12] the loop puts a comma after every id but the last, giving 3,8,12 and
        // the clause article_id in(3,8,12).
        for (int i = 0; i < articleIds.size(); i++) {
            if (i == articleIds.size()-1) {
                ids += String.valueOf(articleIds.get(i));
            } else {
                ids += String.valueOf(articleIds.get(i)) + ",";
            }
        }
        final long ret = database.delete(TABLE_NAME, ID_COLUMN + " in(" + ids + ")", null);
        if (ret >= 0) {
            result = true;
            cachedDrafts = null;
            getDrafts();
        }
        return result;
    }

    private ContentValues toContentValues(DraftsInfo drafts) {
        ContentValues values = new ContentValues();
        values.put(ID_COLUMN, drafts.id);
        values.put(TITLE_COLUMN, drafts.title);
        values.put(COVER_COLUMN, drafts.cover);
        values.put(CONTENT_COLUMN, drafts.content);
        values.put(RELATE_FILM_IDS_COLUMN, drafts.relateFilmIds);
        values.put(UPDATE_TIME_COLUMN, drafts.updateTime);
        values.put(USER_ID_COLUMN, drafts.userId);
        return values;
    }

    // the user id is bound as an argument; a null id matches no row
    private static String userIdSelection(String userId) {
        return userId == null ? USER_ID_COLUMN + "=null" : USER_ID_COLUMN + "=?";
    }

    private static String[] userIdSelectionArgs(String userId) {
        return userId == null ? null : new String[]{userId};
    }

    @Override
    public int getDraftsCount(String userId) {
        // Counts by loading the matching rows and taking the cursor's count; a null cursor gives
        // 0, and the cursor is closed once counted.
        Cursor c = database.query(TABLE_NAME, null, userIdSelection(userId), userIdSelectionArgs(userId), null, null, null, null);
        int count = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return count;
    }

    @Override
    public int getLastId() {
        // Scans every user's drafts, not one user's: for ids 3, 7 and 5 it returns 7, and with no
        // rows getDrafts() gives null, leaving 0.
        List<DraftsInfo> data = getDrafts();
        int id = 0;
        if (data == null) {
        } else {
            for (DraftsInfo d : data) {
                if (d.id > id) {
                    id = d.id;
                }
            }
        }

        return id;
    }
    @Override
    public List<DraftsInfo> getDrafts(String userId){
        // While this user's list is cached it is returned as is; otherwise this user's rows are loaded,
        // newest first, and cached.
        if(cachedDrafts != null && cachedForUser
                && (userId == null ? cachedUserId == null : userId.equals(cachedUserId))) {
            return cachedDrafts;
        } else {
            Cursor c = database.query(TABLE_NAME, null, userIdSelection(userId), userIdSelectionArgs(userId), null, null, UPDATE_TIME_COLUMN + " DESC", null);
            cachedDrafts = parseCursor(c);
            cachedUserId = userId;
            cachedForUser = true;
            return cachedDrafts;
        }
    }

    @Override
    public List<DraftsInfo> getDrafts() {
        List<DraftsInfo> data = null;
        // Reads every row of every user, in no set order, without touching the cache; an empty
        // table gives null, not an empty list.
        Cursor c = database.query(TABLE_NAME, null, null, null, null, null, null, null);
        data = parseCursor(c);

        return data;
    }

    @Override
    public DraftsInfo getDraftsBy(int articleId) {
        DraftsInfo articleInfo = null;
        // When nothing is cached, all rows are loaded and marked as not per-user. A cached list is
        // searched as it is, so while one user's list is held only that user's drafts can be
        // found.
        if (cachedDrafts == null) {
            cachedDrafts = getDrafts();
            cachedForUser = false;
            if (cachedDrafts == null) {
                return null;
            }
        }
        for (DraftsInfo a : cachedDrafts) {
            if (articleId == a.id) {
                articleInfo = a;
                break;
            }
        }
        return articleInfo;
    }

    private List<DraftsInfo> parseCursor(Cursor cursor) {
        // Stays null for a null or empty cursor, so callers see null rather than an empty list.
        List<DraftsInfo> data = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ID_COLUMN);
                int titleIndex = cursor.getColumnIndex(TITLE_COLUMN);
                int coverIndex = cursor.getColumnIndex(COVER_COLUMN);
                int contentIndex = cursor.getColumnIndex(CONTENT_COLUMN);
                int relateFilmIdsIndex = cursor.getColumnIndex(RELATE_FILM_IDS_COLUMN);
                int updateTimeIndex = cursor.getColumnIndex(UPDATE_TIME_COLUMN);
                int userIdIndex = cursor.getColumnIndex(USER_ID_COLUMN);
                data = new ArrayList<DraftsInfo>(cursor.getCount());
                do {
                    DraftsInfo info = new DraftsInfo();
                    info.id = cursor.getInt(idIndex);
                    info.title = cursor.getString(titleIndex);
                    info.cover = cursor.getString(coverIndex);
                    info.content = cursor.getString(contentIndex);
                    info.relateFilmIds = cursor.getString(relateFilmIdsIndex);
                    info.updateTime = cursor.getLong(updateTimeIndex);
                    info.userId = cursor.getString(userIdIndex);
                    data.add(info);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            // The cursor is closed whether or not it had rows, so callers must not use it after
            // this.
            cursor.close();
        }
        return data;
    }

    @Override
    public void clearMemDrafts() {
        // Only the list is dropped; cachedUserId and cachedForUser keep their values, but a null
        // list alone makes the next getDrafts(userId) query again.
        cachedDrafts = null;
    }
}
