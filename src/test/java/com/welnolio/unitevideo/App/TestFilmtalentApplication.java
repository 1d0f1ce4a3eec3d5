package com.welnolio.unitevideo.App;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.dravilix.base.activity.ActivityStack;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.downloadmanager.DownloadTaskManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.CastScreen.CastMgr;
import com.welnolio.unitevideo.Data.CastScreen.CastDeviceMgr;
import com.welnolio.unitevideo.Data.Film.category.ChaseFilmManager;
import com.welnolio.unitevideo.Data.NetTask.CacheTaskMgr;
import com.welnolio.unitevideo.Data.resstate.ResStateMgr;
import com.welnolio.unitevideo.Data.usermessage.UserMessageManager;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTaskBase;
import com.welnolio.unitevideo.Engine.Business.NetTask.BusiUpdateCacheTask;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.NetTask.NetTaskMgr;
import com.welnolio.unitevideo.Statistics.Data.StaticsDatabaseHelper;
import com.welnolio.unitevideo.UI.Views.Player.widget.ChaseFilmListViewWrapper;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.Upgrade.UpdateDownloader;
import com.welnolio.unitevideo.api.HeaderBuilder;
import com.welnolio.unitevideo.api.SignHelper;
import com.welnolio.unitevideo.util.CacheUtils;
import com.welnolio.unitevideo.util.UuidUtil;
import com.welnolio.unitevideo.util.VideoStatsJson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The application of every test (src/test/resources/robolectric.properties names it): each test's app starts as
 * a new install in a new process. Robolectric keeps one class loader for the whole run, so what the app keeps in
 * statics would reach the next test; onCreate puts it back before FilmtalentApplication starts, and onTerminate
 * stops the threads the ending app leaves running.
 */
public class TestFilmtalentApplication extends FilmtalentApplication {

    @Override
    public void onCreate() {
        try {
            // the earlier tests' screens
            set(ActivityStack.class, "instance", null);
            // the databases (login token, page cache, downloads, play history, cast devices...): opened again in
            // this test's data directory; the statistics database has a helper of its own
            DBUtilFactory.releaseAll();
            SQLiteOpenHelper statistics = (SQLiteOpenHelper) get(StaticsDatabaseHelper.class, null, "instance");
            if (statistics != null) {
                statistics.close();
            }
            set(StaticsDatabaseHelper.class, "instance", null);
            // singletons holding data in memory: made again by the app's start
            set(CacheTaskMgr.class, "sInstance", null);
            set(CacheTaskMgr.class, "sCacheIdSeed", 1);
            set(ResStateMgr.class, "instance", null);
            set(UserMessageManager.class, "instance", null);
            set(ChaseFilmManager.class, "instance", null);
            set(CastDeviceMgr.class, "sInstance", null);
            set(CastMgr.class, "cast", null);
            set(UpdateDownloader.class, "instance", null);
            ((Map<?, ?>) get(DownloadTaskManager.class, null, "instances")).clear();
            set(NetTaskMgr.getObj(), "mIsNetLibInit", false);
            set(NetTaskMgr.getObj(), "mProxyPort", 0);
            // statics that keep the plugins of the app that first filled them
            for (Class<?> owner : new Class<?>[]{BusiUpdateCacheTask.class, BusiNetTaskBase.class}) {
                set(owner, "netTaskManager", null);
                set(owner, "cacheTaskManager", null);
                set(owner, "statisticsManager", null);
            }
            set(BusinessCacheBase.class, "pageCacheMgr", null);
            set(BusinessCacheBase.class, "resStateMgr", null);
            set(VideoStatsJson.class, "netTaskManager", null);
            set(VideoStatsJson.class, "appDataManager", null);
            set(CacheUtils.class, "prefs", null);
            set(UuidUtil.class, "cachedUuid", null);
            set(ToastUtil.class, "toast", null);
            set(ChaseFilmListViewWrapper.class, "publishFileCache", null);
            // the user the requests name (the token is in the database)
            HeaderBuilder.setUserId("");
            SignHelper.setUserId("");
            // the stand-in server with just the seed's data, where requests go (a test may point them at one of its own)
            BusiRunner.restart();
            // the files (downloads, images, drafts...), and the image loaders that cache them
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy();
            }
            Glide.tearDown();
            FileBytesReader.deleteFile(PathConfig.rootDir);
            // a device with free space (Robolectric's has none, and the start-up space check would say so)
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * FilmtalentApplication.onTerminate quits the engine's threads; the threads of busis still in its wait pool
     * (cache queue, network and space monitors, timers, watch history sender) loop on until interrupted, the cast
     * manager's thread until quit, the image loader's until stopped, and the net library's report that it started
     * (2 s after the start) would start a cache queue in the next test's engine.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // an image still loading would be shown in this app's views, and lay them out, while the next test starts
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        NetTaskMgr.getObj().setNetCallback(() -> { });
        try {
            Object engine = EngineManager.getInstance();
            for (String name : new String[]{"busiThread", "ackThread", "dbThread", "netThread"}) {
                ((Thread) get(EngineManager.class, engine, name)).join(5000);
            }
            SparseArray<?> pool = (SparseArray<?>) get(EngineManager.class, engine, "waitBusis");
            List<Thread> threads = new ArrayList<Thread>();
            for (int i = 0; i < pool.size(); i++) {
                Object busi = pool.valueAt(i);
                for (Class<?> type = busi.getClass(); type != Object.class; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        if (field.getType() == Thread.class && get(type, busi, field.getName()) != null) {
                            threads.add((Thread) get(type, busi, field.getName()));
                        }
                    }
                }
            }
            for (Thread thread : threads) {
                thread.interrupt();
                thread.join(5000);
            }
            ((HandlerThread) get(CastMgr.class, CastMgr.getObj(), "mThreadOpt")).quit();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Class<?> owner, Object instance, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    /** Sets a static field of owner, or a field of the object owner. */
    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }
}
