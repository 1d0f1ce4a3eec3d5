/*
 * Keeps login records (user id, token, user type) in a SQLite table reached through DBUtil, plus
 * an in-memory copy of the token. initPlugin must run before anything else, since it opens the
 * database every other method uses. saveToken adds rows; getToken, getLoginInfo and getUserID read
 * the first row parseCursor returns; delToken wipes the table. isLogin reads the table only while
 * the cached token is empty, so the cache and the table can differ until delToken clears both.
 */
package com.welnolio.unitevideo.Data.Login;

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

public class LoginMgr extends BasePluginData implements LoginService, IDatabaseDao {
    public static final String LOG_TAG = "LOGIN_INFO";

    private static final String TABLE_NAME = "TABLE_LOGIN_INFO";
    private static final String USER_ID_COLUMN = "user_id";
    private static final String TOKEN_COLUMN = "token";
    private static final String USER_TYPE_COLUMN = "user_type";

    private DBUtil database;
    /**
     * Empty means not yet read; isLogin fills it from the table and delToken resets it, while
     * saveToken leaves it alone.
     */
    private String cachedToken;


    @Override
    public void initPlugin(Context context, String local_file_path) {
        pluginInfo.setName(LOG_TAG);
        // Without this call database stays null and every other method fails on its first use.
        database = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
        cachedToken = "";
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public void createDao(SQLiteDatabase db) {
        ArrayList<DataColumn> cls = new ArrayList<DataColumn>();

        // user_id is declared INTEGER, but it is written from a String and read back with
        // getString.
        cls.add(new DataColumn(USER_ID_COLUMN, DataColumn.DataType.INTEGER, 0, false, true));
        cls.add(new DataColumn(TOKEN_COLUMN, DataColumn.DataType.TEXT, null, false, false));
        cls.add(new DataColumn(USER_TYPE_COLUMN, DataColumn.DataType.INTEGER,0, false, false));

        DBTableUtil.createTable(db, TABLE_NAME, cls);
    }

    @Override
    public void upgradeDao(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    @Override
    public boolean saveToken(String token, String id, int userType) {
        boolean result = false;
        if(token != null){
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.userId = id;
            loginInfo.token = token;
            loginInfo.userType = userType;
            // Inserts without deleting earlier rows, so repeated saves leave several rows and
            // readers see only whichever row the query returns first. A null token skips the
            // insert and returns false.
            long rowID = database.insert(TABLE_NAME, null, toContentValues(loginInfo));
            if (rowID >= 0) {
                result = true;
            }
        }
    	return result;
    }

    @Override
    public boolean delToken(){
        boolean result = false;

        // A null where clause removes every row; a count of zero still passes the check, so
        // logging out twice returns true both times.
        long rowID = database.delete(TABLE_NAME, null, null);
        if (rowID >= 0) {
            cachedToken = "";
            result = true;
        }

        return result;
    }

    private ContentValues toContentValues(LoginInfo info) {
        ContentValues values = new ContentValues();
        values.put(USER_ID_COLUMN, info.userId);
        values.put(TOKEN_COLUMN, info.token);
        values.put(USER_TYPE_COLUMN, info.userType);
        return values;
    }

    @Override
    public synchronized String getToken(){
        // With no rows parseCursor gives null and the method returns an empty string, which
        // isLogin reads as logged out.
        Cursor cursor = database.query(TABLE_NAME,null,null, null, null,null, null, null);

        String token = "";
        List<LoginInfo> loginInfoList = parseCursor(cursor);
        if (loginInfoList != null && loginInfoList.size() > 0)
        {
            LoginInfo loginInfo = loginInfoList.get(0);
            token = loginInfo.token;
        }

        return token;
    }

    private List<LoginInfo> parseCursor(Cursor cursor) {
        List<LoginInfo> loginInfoList = null;

        // Returns null rather than an empty list when the cursor is null or has no rows, so
        // callers check for null. Column indexes are looked up once, before the loop.
        if (cursor != null && cursor.moveToFirst()) {
            int userIdIndex = cursor.getColumnIndex(USER_ID_COLUMN);
            int tokenIndex = cursor.getColumnIndex(TOKEN_COLUMN);
            int userTypeIndex = cursor.getColumnIndex(USER_TYPE_COLUMN);
            loginInfoList = new ArrayList<LoginInfo>(cursor.getCount());
            do {
                LoginInfo info = new LoginInfo();
                info.userId = cursor.getString(userIdIndex);
                info.token = cursor.getString(tokenIndex);
                info.userType = cursor.getInt(userTypeIndex);
                com.dravilix.base.utils.Log.d(LOG_TAG, "Get login info userid=" + info.userId);
                loginInfoList.add(info);
            } while (cursor.moveToNext());
        }

        // The cursor is closed here whether or not it had rows, so callers must not reuse it.
        if (cursor != null) {
            cursor.close();
        }
        return loginInfoList;
    }

    @Override
    public boolean isLogin() {
        boolean result = true;
        // Only an empty cache triggers a query; a cached token returns true without checking the
        // table again. Example: after saveToken("abc", "7", 1), the first call reads "abc", caches
        // it and returns true, and later calls skip the query.
        if(cachedToken.isEmpty()){
            cachedToken = getToken();
            if (cachedToken.isEmpty()) {
               result = false;
            }
        }
        return result;
    }

    @Override
    public synchronized LoginInfo getLoginInfo() {

        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
        List<LoginInfo> list = parseCursor(cursor);
        LoginInfo info = null;
        if(list != null && list.size() > 0){
            info = list.get(0);
        }
        return info;
    }

    @Override
    public String getUserID() {
        // Example: with no token stored, isLogin is false and "0" comes back; with a row for user
        // "7" it returns "7". "0" also covers a cached token whose row is no longer in the table.
        String userID = "0";
        if(isLogin()){
            LoginInfo loginInfo = getLoginInfo();
            if(loginInfo == null){
                userID = "0";
            }
            else {
                userID = loginInfo.userId;
            }
        }
        else {
            userID = "0";
        }
        return userID;
    }

    // Returns 1 if a login record exists for the user, otherwise 0.
    @Override
    public int checkLogin(String userId) {
        int result = 0;

        // Filters by user_id only, so any matching row gives 1. A null cursor fails both branches,
        // is never closed, and leaves 0.
        Cursor cursor = database.query("TABLE_LOGIN_INFO",null,"user_id=?", new String[]{userId}, null,null, null, null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst() && cursor.getCount() > 0){
            result = 1;
            cursor.close();
        }
        else if(cursor != null){
            result = 0;
            cursor.close();
        }

        return result;
    }

}
