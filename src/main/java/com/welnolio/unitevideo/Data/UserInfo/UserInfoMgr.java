/*
 * Stores user profiles in a local SQLite table and reads them back as UserInfo objects, and
 * registers itself as a plugin under TAG. initPlugin must run first, because it obtains the DBUtil
 * that every later query and replace goes through; createDao defines the table those calls use.
 * Reads go from database.query through parseCursor, which turns rows into UserInfo objects. Writes
 * go from setUserInfo through toContentValues into database.replace. getLoginUserInfo asks the
 * LOGIN_INFO plugin for the current user id and looks up that row, and updateLoginUserInfo writes
 * through setUserInfo and then clears cachedLoginUserInfo.
 */
package com.welnolio.unitevideo.Data.UserInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.DatabaseHelperFactory;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.DataColumn.DataType;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 管理用户信息
 */
public class UserInfoMgr extends BasePluginData implements UserInfoService,IDatabaseDao {
	public static final String TAG="USER_INFO_MGR";
	private DBUtil				database;
	/**
	 * The table and column names below are shared by createDao, toContentValues and parseCursor. A
	 * column added here must also be written in toContentValues and read in parseCursor, or it
	 * keeps its default.
	 */
	private final String  tableName			="TABLE_USER_INFO";
	private final String  userIdColumn		="user_id";
	private final String  updateTimeColumn	="update_time";
	private final String  createTimeColumn	="create_time";
	private final String  userNameColumn	="user_name";
	private final String  mottoColumn		="motto";
	private final String  telColumn			="tel";
	private final String  avatarUrlColumn	="avatar_url";
	private final String  userTypeColumn	="user_type";
	private final String  sexColumn			="sex";
	private final String  ageColumn			="age";
	private final String  birthdayColumn	="birthday";
	private final String  qqIdColumn		="qq_id";
	private final String  weiboIdColumn		="weibo_id";
	private final String  weixinIdColumn	="weixin_id";
	
	
	@Override
	public void initPlugin(Context context,String logPath) {
		pluginInfo.setName(TAG);
		// Sets database, which every later query and replace dereferences, so this must run before
		// any other data method of this class.
		database =DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
	}

	
	@Override
	public void uninitPlugin() {
		
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		// Builds fourteen column definitions and creates the table from them. The user_name column
		// is the one that holds UserInfo.nickName.
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn(userIdColumn, DataType.INTEGER, 0, false,true));
		columns.add(new DataColumn(updateTimeColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(createTimeColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(userTypeColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(userNameColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(mottoColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(telColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(avatarUrlColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(sexColumn, DataType.INTEGER, null, false));
		columns.add(new DataColumn(ageColumn, DataType.INTEGER, null, false));
		columns.add(new DataColumn(birthdayColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(qqIdColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(weiboIdColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(weixinIdColumn, DataType.TEXT, null, false));
		
		DBTableUtil.createTable(db, tableName, columns);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * getLoginUserInfo returns this as it is whenever it is non-null, and updateLoginUserInfo
	 * resets it to null after a successful write.
	 */
	private UserInfo		cachedLoginUserInfo;
	@Override
	public synchronized UserInfo getLoginUserInfo() {
		UserInfo retUesrInfo = null;
		if ( null!= cachedLoginUserInfo ) {
			retUesrInfo = cachedLoginUserInfo;
		}
		else
		{
			// The cast assumes the plugin registered under LOGIN_INFO implements LoginService; any
			// other type throws ClassCastException here.
			LoginService  loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
			if ( loginService.isLogin() )
			{
				LoginInfo loginInfo = loginService.getLoginInfo();
				if ( null != loginInfo )
				{
					// The selection is parameterised, so the id is bound as an argument rather
					// than spliced into the SQL text.
					Cursor cursor = database.query(tableName, null, userIdColumn+"=?", new String[]{String.valueOf(loginInfo.userId)}, null, null, null, null);
					List<UserInfo> userInfo = parseCursor(cursor);
					if ( null != userInfo && userInfo.size()>0 )
					{
						// If several rows share the id, only the first one is used.
						retUesrInfo = userInfo.get(0);
					}
					else
					{
						retUesrInfo = new UserInfo();
						retUesrInfo.userId = loginInfo.userId;
					}
				}
			}
			
		}
		return retUesrInfo;
	}
	
	@Override
	public boolean updateLoginUserInfo(UserInfo outerUserInfo) {
		// On failure, cachedLoginUserInfo is left untouched and false is returned.
		boolean bOk = setUserInfo(outerUserInfo);
		if ( !bOk )
			return false;

		cachedLoginUserInfo = null;
		return true;
	}
	
	@Override
	public synchronized UserInfo getUserInfo(String userId) {
		// String.valueOf turns a null id into the text "null", so a null id is still bound as an
		// argument instead of failing at this line.
		Cursor cursor = database.query(tableName, null, userIdColumn+"=?", new String[]{String.valueOf(userId)}, null, null, null, null);
		List<UserInfo> userInfo = parseCursor(cursor);
		if ( null != userInfo && userInfo.size()>0 ) {
			// Returns null when no row matches, unlike getLoginUserInfo, which builds a UserInfo
			// holding only the id.
			return userInfo.get(0);
		}
		
		return null;
	}
	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows, which is why
	 * callers check both null and size. Column indexes are looked up once before the loop. The
	 * cursor is closed before the method returns, so callers must not use it afterwards.
	 */
	private List<UserInfo> parseCursor(Cursor cursor) {
		List<UserInfo> userInfo = null;
		if ( null != cursor && cursor.moveToFirst()) {
			int idUserid	= cursor.getColumnIndex(userIdColumn);
			int idUpdateTime	= cursor.getColumnIndex(updateTimeColumn);
			int idCreateTime	= cursor.getColumnIndex(createTimeColumn);
			int idName	= cursor.getColumnIndex(userNameColumn);
			int idMotto	= cursor.getColumnIndex(mottoColumn);
			int idTel	= cursor.getColumnIndex(telColumn);
			int idAvatar	= cursor.getColumnIndex(avatarUrlColumn);
			int idSex	= cursor.getColumnIndex(sexColumn);
			int idAge	= cursor.getColumnIndex(ageColumn);
			int idBirthday	= cursor.getColumnIndex(birthdayColumn);
			int idQqId	= cursor.getColumnIndex(qqIdColumn);
			int idWeiboId	= cursor.getColumnIndex(weiboIdColumn);
			int idWeixinId	= cursor.getColumnIndex(weixinIdColumn);
			int idUserType	= cursor.getColumnIndex(userTypeColumn);
			// The list is sized to the row count so it does not grow while it is filled.
			userInfo = new ArrayList<UserInfo>(cursor.getCount());
			do {
				UserInfo item = new UserInfo();
				// user_id is read as text even though the column is declared INTEGER; SQLite
				// converts the stored value to a string.
				item.userId 	= cursor.getString(idUserid);
				item.updateTime 	= cursor.getInt(idUpdateTime);
				item.createTime 	= cursor.getInt(idCreateTime);
				// The user_name column maps onto nickName, both here and in toContentValues.
				item.nickName 	= cursor.getString(idName);
				item.motto 	= cursor.getString(idMotto);
				item.tel 	= cursor.getString(idTel);
				item.avatarUrl 	= cursor.getString(idAvatar);
				item.sex 	= cursor.getInt(idSex);
				item.age 	= cursor.getInt(idAge);
				item.birthday	= cursor.getString(idBirthday);
				item.qqId 	= cursor.getString(idQqId);
				item.weiboId 	= cursor.getString(idWeiboId);
				item.weixinId 	= cursor.getString(idWeixinId);
				item.userType 	= cursor.getInt(idUserType);
				
				userInfo.add(item);
			}while(cursor.moveToNext());
		}
		
		if ( null != cursor )
		{
			cursor.close();
		}
		
		return userInfo;
	}

	@Override
	public boolean setUserInfo(UserInfo userInfo) {
		if ( null == userInfo )
			return false;
		
		// Any non-negative result from replace counts as success.
		return database.replace(tableName, null, toContentValues(userInfo))>=0;
	}
	
	/**
	 * Puts a value for each of the fourteen columns createDao defines, under the same names
	 * parseCursor reads back.
	 */
	private ContentValues		toContentValues(UserInfo userInfo){
		ContentValues contentValues = new ContentValues();
		contentValues.put(userIdColumn, userInfo.userId);
		contentValues.put(updateTimeColumn, userInfo.updateTime);
		contentValues.put(createTimeColumn, userInfo.createTime);
		contentValues.put(userNameColumn, userInfo.nickName);
		contentValues.put(mottoColumn, userInfo.motto);
		contentValues.put(telColumn, userInfo.tel);
		contentValues.put(avatarUrlColumn, userInfo.avatarUrl);
		contentValues.put(sexColumn, userInfo.sex);
		contentValues.put(ageColumn, userInfo.age);
		contentValues.put(birthdayColumn, userInfo.birthday);
		contentValues.put(qqIdColumn, userInfo.qqId);
		contentValues.put(weiboIdColumn, userInfo.weiboId);
		contentValues.put(weixinIdColumn, userInfo.weixinId);
		contentValues.put(userTypeColumn, userInfo.userType);
		return contentValues;
	}
}
