/*
 * Stores play history in an SQLite table through a DBUtil helper and exposes it as the
 * PlayRecentlyApi plugin. Every query hands its cursor to getList, which turns rows into
 * PlayRecentlyInfo objects and closes the cursor. Most reads and deletes filter by the logged-in
 * user's id, fetched lazily from the LOGIN_INFO plugin. Records made without login carry user id 0
 * until replacePlayRecentlyToUser reassigns them. Inserting first deletes any row with the same
 * resource id and type, and the two merge methods reconcile a page of server history with local
 * rows through syncLists.
 */
package com.welnolio.unitevideo.Data.PlayRecently;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.DatabaseHelperFactory;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.DataColumn.DataType;
import com.dravilix.base.utils.db.IDatabaseDao;
import com.dravilix.base.utils.db.DBTableUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayRecentlyInfoMgr extends BasePluginData implements
        PlayRecentlyApi, IDatabaseDao {
    /**
     * Created in initPlugin; every query and write goes through it, so initPlugin must run before
     * any other method.
     */
    private DBUtil dbHelper;
    /**
     * Cached login plugin; cleared in initPlugin and filled on first use by getLoginInfo.
     */
    private LoginService loginInfo;
    public static final String PLUGIN_NAME = "PLAY_RECENTLY_MGR";

    private static final String TABLE_NAME = "TABLE_PLAY_RECENTLY";
    private static final String COLUMN_VIEW_ID = "view_id";// 播放记录ID
    private static final String COLUMN_USER_ID = "user_id";// 用户ID
    private static final String COLUMN_RES_ID = "res_id";// 电影ID
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_NUM = "num";// 电影属于哪一集
    private static final String COLUMN_HASH = "hash";// 电影Hash
    private static final String COLUMN_DEV_ID = "dev_id";// 播放设备ID
    private static final String COLUMN_TITLE = "title";// 电影名称
    private static final String COLUMN_FILM_LENGTH = "film_length";// 电影的长度
    private static final String COLUMN_PART_FOOTER = "part_footer";
    private static final String COLUMN_VIEW_POS = "view_pos";// 播放位置
    private static final String COLUMN_VIEW_TIME = "view_time";// 播放时间
    private static final String COLUMN_IS_UPDATE = "isUpdate";// 是否上传服务器,1：上传,0：没有上传
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_COVER_URL = "cover_url";// 电影图片链接
    private static final String COLUMN_EPISODES = "episodes";//  总集数
    private static final String COLUMN_EPISODES_OK = "episodes_ok";// 目前已更新集数
    private static final String COLUMN_PLATFORM = "platform";// 平台
    private static final String COLUMN_VID = "vid";

    private EngineApi engineInfo;
    private EventApi eventCenter;

    private int pendingIndex = -1;

    @Override
    public void initPlugin(Context context, String logFilePath) {
        pluginInfo.setName(PLUGIN_NAME);
        dbHelper = DBUtilFactory.getDBUtil(context,
                DatabaseHelperFactory.class);
        dbHelper.setTimeout(60000L);
        // Reset so the login plugin is looked up on first use rather than at init time.
        loginInfo = null;
    }

    @Override
    public void uninitPlugin() {
    }

    @Override
    public void createDao(SQLiteDatabase db) {
        // Builds the 19-column table; view_time is TEXT, so times are written as decimal strings
        // and parsed back in getList.
        ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn(COLUMN_USER_ID, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_VIEW_ID, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_RES_ID, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_TYPE, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_NUM, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_HASH, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_DEV_ID, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_TITLE, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_FILM_LENGTH, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_PART_FOOTER, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_VIEW_POS, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_VIEW_TIME, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_IS_UPDATE, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_COVER_URL, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_EPISODES, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_EPISODES_OK, DataType.INTEGER, 0, false, false));
        columns.add(new DataColumn(COLUMN_PLATFORM, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_VID, DataType.TEXT, null, false, false));
        columns.add(new DataColumn(COLUMN_CATEGORY, DataType.INTEGER, 0, false, false));

        DBTableUtil.createTable(db, TABLE_NAME, columns);

    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema older than version 20 runs the full table creation and then adds part_footer
        // if the stored table definition lacks it. Versions 20 and later change nothing here.
        if (oldVersion < 20) {
            createDao(db);
            if (!hasColumn(db, COLUMN_PART_FOOTER)) {
                addColumn(
                        db,
                        new DataColumn(COLUMN_PART_FOOTER, DataType.INTEGER, 0,
                                true));
            }
        }
    }

    private void addColumn(SQLiteDatabase db, DataColumn column) {
        // Builds an ALTER TABLE statement from the column: its name and type, then NOT NULL when
        // nullable is false and DEFAULT when a default is set. For example, part_footer with
        // default 0 and nullable false yields "ALTER TABLE TABLE_PLAY_RECENTLY add COLUMN
        // part_footer", then its type, then "NOT NULL DEFAULT 0".
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append("ALTER TABLE ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" add COLUMN ");
        sqlBuffer.append(column.name).append(" ");
        sqlBuffer.append(column.type);
        if (!column.nullable) {
            sqlBuffer.append(" NOT NULL");
        }

        if (column.defaultValue != null) {
            sqlBuffer.append(" DEFAULT ")
                    .append(String.valueOf(column.defaultValue));
        }

        String sql = sqlBuffer.toString();
        db.execSQL(sql);
    }

    private boolean hasColumn(SQLiteDatabase db, String columnName) {
        // Reads the CREATE statement SQLite keeps for the table in sqlite_master and tests whether
        // the column name appears anywhere in that text. If there is no row for the table, the
        // result is false.
        String queryStr = "select sql from sqlite_master where type = 'table' and name = '%s'";
        queryStr = String.format(queryStr, TABLE_NAME);
        String oldSql = null;
        Cursor c = null;
        try {
            c = db.rawQuery(queryStr, null);
            if (c != null && c.moveToFirst()) {
                oldSql = c.getString(c.getColumnIndex("sql"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return oldSql == null || !oldSql.contains(columnName) ? false : true;
    }

    /**
     * Maps every row of the cursor to a PlayRecentlyInfo by column name and always closes a
     * non-null cursor before returning. A null, closed or empty cursor yields null rather than an
     * empty list, which is why callers test for null.
     */
    public synchronized List<PlayRecentlyInfo> getList(Cursor cursor) {
        List<PlayRecentlyInfo> data = null;
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            data = new ArrayList<PlayRecentlyInfo>(cursor.getCount());
            do {
                PlayRecentlyInfo info = new PlayRecentlyInfo();
                info.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
                info.setViewId(cursor.getInt(cursor.getColumnIndex(COLUMN_VIEW_ID)));
                info.setResId(cursor.getInt(cursor.getColumnIndex(COLUMN_RES_ID)));
                info.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                info.setNum(cursor.getInt(cursor.getColumnIndex(COLUMN_NUM)));
                info.setHash(cursor.getString(cursor.getColumnIndex(COLUMN_HASH)));
                info.setDevId(cursor.getString(cursor.getColumnIndex(COLUMN_DEV_ID)));
                info.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                info.setFilmLength(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_FILM_LENGTH)));
                info.setPartFooter(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_PART_FOOTER)));
                info.setViewPos(cursor.getInt(cursor.getColumnIndex(COLUMN_VIEW_POS)));
                // view_time is TEXT, so it is parsed back to long; a null or non-numeric value
                // makes parseLong throw NumberFormatException.
                String strTime = cursor.getString(cursor
                        .getColumnIndex(COLUMN_VIEW_TIME));
                info.setViewTime(Long.parseLong(strTime));
                info.setIsUpdate(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_UPDATE)));
                info.setCoverUrl(cursor.getString(cursor
                        .getColumnIndex(COLUMN_COVER_URL)));
                info.setEpisodes(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_EPISODES)));
                info.setEpisodesOk(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_EPISODES_OK)));
                info.setPlatform(cursor.getString(cursor.getColumnIndex(COLUMN_PLATFORM)));
                info.setVid(cursor.getString(cursor.getColumnIndex(COLUMN_VID)));
                info.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY)));
                data.add(info);
            } while (cursor.moveToNext() && !cursor.isClosed());
        }
        if (cursor != null)
            cursor.close();
        return data;
    }

    @Override
    public List<PlayRecentlyInfo> getPlayRecentlyInfoListByUserId(String userId) {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(userId);
        String orderBy = COLUMN_VIEW_TIME + " DESC";

        cursor = dbHelper
                .query(TABLE_NAME, null,
                        COLUMN_USER_ID + "=?", selectionArgs,
                        null, null, orderBy, null);
        playRercenlyL = getList(cursor);
        // An empty result is turned into null, the same convention every list getter in this class
        // follows.
        if (playRercenlyL != null && playRercenlyL.size() > 0) {

        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }

    @Override
    public List<PlayRecentlyInfo> getPlayRecentlyInfoListByUserId() {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String userId = getLoginInfo().getUserID();
        String orderBy = COLUMN_VIEW_TIME + " DESC";

        cursor = dbHelper.query(TABLE_NAME, null, COLUMN_USER_ID + "=" + userId, null,
                null, null, orderBy, null);
        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {

        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }

    @Override
    public List<PlayRecentlyInfo> getLocalPlayRecentlyInfoList() {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String userId = getLoginInfo().getUserID();
        String orderBy = COLUMN_VIEW_TIME + " DESC";

        cursor = dbHelper.query(TABLE_NAME, null, COLUMN_USER_ID + "=" + userId, null,
                null, null, orderBy, null);
        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }
    @Override
    public List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListForNeedSend() {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;

        String orderBy = COLUMN_VIEW_TIME + " DESC ";
        String where = COLUMN_USER_ID + "=" + getLoginInfo().getUserID()+" and "+COLUMN_IS_UPDATE+"=0";
        cursor = dbHelper.query(TABLE_NAME, null, where, null,
                null, null, orderBy, null);
        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }
    @Override
    public List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListByPage(int pageindex,
            int count) {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String userId = getLoginInfo().getUserID();
        String orderBy = COLUMN_VIEW_TIME + " DESC ";
        String limit = pageindex + "," + PAGE_SIZE;
        cursor = dbHelper.query(TABLE_NAME, null, COLUMN_USER_ID + "=" + userId, null,
                null, null, orderBy, limit);

        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }

    @Override
    public List<PlayRecentlyInfo> getLocalPlayRecentlyInfoListToPage(int pagecount) {
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String userId = getLoginInfo().getUserID();
        String orderBy = COLUMN_VIEW_TIME + " DESC ";
        // Always starts at row 0 and takes (pagecount + 1) * 20 rows, so pagecount 2 returns up to
        // the first 60 records: every page up to and including that one.
        String limit = "0," + ((pagecount + 1) * 20);
        cursor = dbHelper.query(TABLE_NAME, null, COLUMN_USER_ID + "=" + userId, null,
                null, null, orderBy, limit);

        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
        } else {
            playRercenlyL = null;
        }
        return playRercenlyL;
    }

    @Override
    public long getLocalPlayRecentlyInfoCount() {
        Cursor cursor = null;
        long count = 0;
        String userId = getLoginInfo().getUserID();
        String sql = "select count(*) from " + TABLE_NAME + " where " + COLUMN_USER_ID + "="
                + userId + " ORDER BY " + COLUMN_VIEW_TIME + " DESC";
        cursor = dbHelper.rawQuery(sql, null);
        // A count(*) query returns exactly one row, so moveToFirst lands on the count whenever the
        // table exists.
        cursor.moveToFirst();
        count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    @Override
    public PlayRecentlyInfo getPlayRecentlyInfoByFilmId(int filmId,int type) {
        PlayRecentlyInfo info = null;
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String where = "";
        if (getLoginInfo().isLogin()) {
            where = COLUMN_USER_ID + "=" + getLoginInfo().getUserID() + " and " + COLUMN_RES_ID + "="
                    + filmId + " and "+ COLUMN_TYPE + " = "+type;
        } else {
            where = COLUMN_USER_ID + "=0 and " + COLUMN_RES_ID + "=" + filmId + " and "+ COLUMN_TYPE + " = "+type;
        }
        cursor = dbHelper.query(TABLE_NAME, null, where, null, null,
                null, null, null);
        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
            info = playRercenlyL.get(0);
        } else {
            info = null;
        }
        return info;
    }

    @Override
    public PlayRecentlyInfo getPlayRecentlyInfoByVid(String vid) {
        PlayRecentlyInfo info = null;
        Cursor cursor = null;
        List<PlayRecentlyInfo> playRercenlyL = null;
        String where = COLUMN_USER_ID + "=" + getLoginInfo().getUserID() + " and " + COLUMN_VID + "=?";

        cursor = dbHelper.query(TABLE_NAME, null, where, new String[]{String.valueOf(vid)}, null,
                null, null, null);
        playRercenlyL = getList(cursor);
        if (playRercenlyL != null && playRercenlyL.size() > 0) {
            info = playRercenlyL.get(0);
        } else {
            info = null;
        }
        return info;
    }

    @Override
    public boolean delPlayRecentlyByViewId(List<Integer> viewIds) {
        boolean result = false;
        String where = "";
        for (int i = 0; i < viewIds.size(); i++) {
            if (i == viewIds.size() - 1) {
                where += String.valueOf(viewIds.get(i));
            } else {
                where += String.valueOf(viewIds.get(i)) + ",";
            }
        }
        result = dbHelper.delete(TABLE_NAME, COLUMN_VIEW_ID + " in(" + where + ")",
                (String[]) null) >= 0;

        return result;
    }

    @Override
    public boolean replacePlayRecentlyToUser() {
        boolean result = false;
        ContentValues values = new ContentValues();
        String userID = getLoginInfo().getUserID();
        values.put(COLUMN_USER_ID, userID);
        int ret = dbHelper.update(TABLE_NAME, values, COLUMN_USER_ID + " =0", null);
        if (ret >= 0) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean delPlayRecentlyByResIdForUser(int resIds,int type) {
        String userId = getLoginInfo().getUserID();
        return dbHelper.delete(TABLE_NAME, COLUMN_RES_ID + " =(" + resIds + ") and "+COLUMN_TYPE+" = "+type+" and "+COLUMN_USER_ID+" = "+userId,
                (String[]) null) >= 0;
    }

    @Override
    public boolean delPlayRecentlyByWhereForNoUpdate(String where) {
        String sql = "delete from TABLE_PLAY_RECENTLY where " + where + " and "+COLUMN_IS_UPDATE+" = 1";
        return dbHelper.execSQL(sql);
    }

    @Override
    public boolean insertPlayRecently(PlayRecentlyInfo playRecentlyInfo) {
        boolean result = false;
        if (playRecentlyInfo != null) {
            // Removes the previous row for the same resource and type, so re-inserting acts as a
            // replace. The delete filters by the login user id, while the new row takes the
            // record's own userId.
            delPlayRecentlyByResIdForUser(playRecentlyInfo.getResId(),playRecentlyInfo.getType());

            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, playRecentlyInfo.getUserId());
            values.put(COLUMN_VIEW_ID, playRecentlyInfo.getViewId());
            values.put(COLUMN_RES_ID, playRecentlyInfo.getResId());
            values.put(COLUMN_TYPE, playRecentlyInfo.getType());
            values.put(COLUMN_NUM, playRecentlyInfo.getNum());
            values.put(COLUMN_HASH, playRecentlyInfo.getHash());
            values.put(COLUMN_DEV_ID, playRecentlyInfo.getDevId());
            values.put(COLUMN_TITLE, playRecentlyInfo.getTitle());
            values.put(COLUMN_FILM_LENGTH, playRecentlyInfo.getFilmLength());
            values.put(COLUMN_PART_FOOTER, playRecentlyInfo.getPartFooter());
            values.put(COLUMN_VIEW_POS, playRecentlyInfo.getViewPos());
            // Stored as decimal text to match the TEXT view_time column.
            values.put(COLUMN_VIEW_TIME, playRecentlyInfo.getViewTime() + "");
            values.put(COLUMN_IS_UPDATE, playRecentlyInfo.getIsUpdate());
            values.put(COLUMN_COVER_URL, playRecentlyInfo.getCoverUrl());
            values.put(COLUMN_EPISODES, playRecentlyInfo.getEpisodes());
            values.put(COLUMN_EPISODES_OK, playRecentlyInfo.getEpisodesOk());
            values.put(COLUMN_PLATFORM, playRecentlyInfo.getPlatform());
            values.put(COLUMN_VID, playRecentlyInfo.getVid());
            values.put(COLUMN_CATEGORY, playRecentlyInfo.getCategory());
            if (dbHelper.insert(TABLE_NAME, null, values) >= 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public List<PlayRecentlyInfo> mergeHistory(
            List<PlayRecentlyInfo> serviceList, int pagenum,
            int count) {
        if (getLoginInfo().isLogin()) {
            List<PlayRecentlyInfo> localList;
            localList = getPlayRecentlyInfoListByUserId();
            if (localList == null || localList.size() == 0) {
                for (PlayRecentlyInfo serviceInfo : serviceList) {
                    serviceInfo.setIsUpdate(1);
                    insertPlayRecently(serviceInfo);
                }
            } else {
                syncLists(serviceList, localList);
                localList = getLocalPlayRecentlyInfoListByPage(pagenum, count);
                return localList;
            }
        }
        return serviceList;
    }

    @Override
    public List<PlayRecentlyInfo> mergeHistory1(
            List<PlayRecentlyInfo> serviceList, int pagenum,
            int count) {
        if (getLoginInfo().isLogin()) {
            List<PlayRecentlyInfo> localList;
            // With no local rows for the user, every server entry is stored marked as uploaded and
            // the server list is returned unchanged.
            if (getLocalPlayRecentlyInfoCount() == 0) {
                for (PlayRecentlyInfo serviceInfo : serviceList) {
                    serviceInfo.setIsUpdate(1);
                    insertPlayRecently(serviceInfo);
                }
            }else {
                long st = serviceList.get(0).getViewTime();
                long end = serviceList.get(serviceList.size() - 1).getViewTime();
                List<PlayRecentlyInfo> playRecentlyInfoList = getLocalPlayRecentlyInfoListByPage(pagenum, count);
                if (playRecentlyInfoList != null) {
                    // Local rows on the requested page that are newer than the server's newest
                    // entry and already marked uploaded are deleted by resource id and type.
                    for (int i = 0; i < playRecentlyInfoList.size(); i++) {
                        PlayRecentlyInfo playRecentlyInfo = playRecentlyInfoList.get(i);
                        if (playRecentlyInfo.getViewTime() > st
                                && playRecentlyInfo.getIsUpdate() == 1) {
                            delPlayRecentlyByResIdForUser(playRecentlyInfo.getResId(),playRecentlyInfo.getType());
                        }
                    }
                }
                // Drops uploaded rows timed strictly between the server page's oldest and newest
                // entries. For example, st 900 and end 500 removes uploaded rows after 500 and
                // before 900, while rows with isUpdate 0 are kept so unsent history survives.
                delPlayRecentlyByWhereForNoUpdate(COLUMN_VIEW_TIME + ">" + end + " and " + COLUMN_VIEW_TIME + "<" + st);
                // With fewer than 20 server entries, uploaded rows older than end are deleted as
                // well, not only those inside the page's range.
                if (serviceList.size() < 20) {
                    delPlayRecentlyByWhereForNoUpdate(COLUMN_VIEW_TIME + "<" + end);
                }

                // Reloads all of the user's rows after the deletions. If none remain, the server
                // entries are stored as uploaded and the server list is returned; otherwise
                // syncLists merges the lists and the local page is returned.
                localList = getPlayRecentlyInfoListByUserId();
                if (localList == null) {
                    for (PlayRecentlyInfo serviceInfo : serviceList) {
                        serviceInfo.setIsUpdate(1);
                        insertPlayRecently(serviceInfo);
                    }
                }else{
                    syncLists(serviceList, localList);
                    localList = getLocalPlayRecentlyInfoListByPage(pagenum, count);
                    return localList;
                }
            }
        }
        return serviceList;
    }
    /**
     * For each server entry it scans the local rows for the same type and resource id. On a match
     * the newer copy wins. A server time equal to or later than the local one stores the server
     * entry marked uploaded and puts it into localList; otherwise the local row is re-saved with
     * the server's viewId. If the last local row is reached without a match, the server entry is
     * stored marked uploaded. For example, local (res 5, type 1, time 100) against server time 120
     * keeps the server copy, and against 80 keeps the local one.
     */
    private void syncLists(List<PlayRecentlyInfo> serviceList,List<PlayRecentlyInfo> localList){
        for (int i = 0; i < serviceList.size(); i++) {
            PlayRecentlyInfo serviceInfo = serviceList.get(i);
            for (int j = 0; j < localList.size(); j++) {
                if (j < 0) {
                    continue;
                }
                PlayRecentlyInfo localInfo = localList.get(j);
                boolean islast = false;
                if (j == localList.size() - 1) {
                    islast = true;
                }
                if (serviceInfo.getType() == localInfo.getType()
                        && serviceInfo.getResId() == localInfo.getResId()) {
                    if (serviceInfo.getViewTime() >= localInfo
                            .getViewTime()) {
                        serviceInfo.setIsUpdate(1);
                        // Replacing the list element means later server entries for the same pair
                        // compare against this one.
                        localList.set(j, serviceInfo);
                        insertPlayRecently(serviceInfo);
                    } else {
                        localInfo.setViewId(serviceInfo.getViewId());
                        insertPlayRecently(localInfo);
                    }
                    break;
                } else {
                    if (islast) {
                        if (localList.contains(localInfo)) {
                            serviceInfo.setIsUpdate(1);
                            insertPlayRecently(serviceInfo);
                            break;
                        }
                    }
                    continue;
                }

            }
        }
    }
    /**
     * Looks up the LOGIN_INFO plugin on the first call and caches it; callers chain getUserID or
     * isLogin on the result.
     */
    private LoginService getLoginInfo() {
        if (null == loginInfo) {
            loginInfo = (LoginService) FilmtalentApplication
                    .queryPlugin("LOGIN_INFO");
        }
        return loginInfo;
    }

    @Override
    public int getColumnCount() {
        Cursor cursor = null;
        String userId = getLoginInfo().getUserID();
        cursor = dbHelper.query(TABLE_NAME, null, COLUMN_USER_ID + "=" + userId, null,
                null, null, null, null);
        int columnCount = cursor.getColumnCount();
        cursor.close();
        return columnCount;
    }
}
