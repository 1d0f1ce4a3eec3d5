/*
 * Caches one DBUtil per database identity, built through a helper factory class the caller
 * chooses, until releaseAll closes and drops them all.
 */
package com.dravilix.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilix.base.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBUtilFactory {
	
	private static HashMap<String, DBUtil> dbUtils = new HashMap<String, DBUtil>();
	
	/**
	 * 获得某个数据库的操作类
	 * @param helperFactoryCls 创建数据库帮助类接口
	 * @param params 给数据库命名，表示唯一性的变量。
	 */
	public static <T> DBUtil getDBUtil(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls, Object... params) {
		// The key is the factory class name plus each param's text, e.g. factory com.x.F with
		// params "user", 7 gives "com.x.F_user_7"; every param must be non-null since toString is
		// called on it.
		String instanceName = helperFactoryCls.getName();
		if(params != null) {
			for (Object object : params) {
				instanceName += "_"+object.toString();
			}
		}
		DBUtil dbUtil;
		// Looking up and creating under the shared map's lock means concurrent callers with the
		// same key build only one DBUtil.
		synchronized (dbUtils) {
			dbUtil = dbUtils.get(instanceName);
			if(dbUtil == null){
				try {
					ISQLiteHelperFactory helperFactory = helperFactoryCls.newInstance();
					SQLiteOpenHelper helper = helperFactory.createSQLiteHelper(context, params);
					dbUtil = new DBUtil(helper, context);
					dbUtils.put(instanceName, dbUtil);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "getDBUtil: " + e.toString());
				}
			}
		}
		Log.d(TAG, "getDBUtil: " + dbUtil + " cls: " + helperFactoryCls);
		return dbUtil;
	}
	
	public static void releaseAll() {
		synchronized (dbUtils) {
			Iterator<Map.Entry<String, DBUtil>> it = dbUtils.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, DBUtil> pairs = it.next();
				DBUtil dbUtil = pairs.getValue();
				dbUtil.close();
			}
			// After clearing, later getDBUtil calls build new instances.
			dbUtils.clear();
		}
	}
	
	private static final String TAG = "DBUtilFactory";
}
