/*
 * Produces the SQLite helper for the app database: a DatabaseHelper with six table-owning classes
 * registered, ArticleDraftsMgr among them, which implements createDao and upgradeDao for its
 * table. ArticleDraftsMgr passes this class to DBUtilFactory.getDBUtil; the ext arguments are not
 * used.
 */
package com.welnolio.unitevideo.Data;

import android.content.Context;

import com.welnolio.unitevideo.Data.Article.ArticleDraftsMgr;
import com.welnolio.unitevideo.Data.LocalPageCache.LocalPageCacheMgr;
import com.welnolio.unitevideo.Data.Login.LoginMgr;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.dravilix.base.utils.db.BasicSQLiteHelper;
import com.dravilix.base.utils.db.ISQLiteHelperFactory;

public class DatabaseHelperFactory implements ISQLiteHelperFactory {
    @Override
    public BasicSQLiteHelper createSQLiteHelper(Context context, Object... ext) {
        DatabaseHelper helper = new DatabaseHelper(context);

        helper.registerDao(UserInfoMgr.class);
        helper.registerDao(LoginMgr.class);
        helper.registerDao(ArticleDraftsMgr.class);
        helper.registerDao(CacheTaskMgr.class);
        helper.registerDao(PlayRecentlyInfoMgr.class);
        helper.registerDao(LocalPageCacheMgr.class);
        return helper;
    }
}
