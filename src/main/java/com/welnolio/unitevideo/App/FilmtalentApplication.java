/*
 * Application subclass that starts the third-party SDKs and a set of plugin singletons, then keeps
 * them in static fields for queryPlugin to search. onCreate runs in a fixed order: leak detection,
 * lifecycle registration, context, share SDK, executor and image loader, directories, background
 * crash reporting, plugins, statistics, push, and finally the activity-stack listener. That
 * listener and the net-library callback open and close two report sessions on the engine plugin. A
 * session id of -1 means no session is open. The activity-lifecycle callbacks time pauses so that
 * a resume after more than 30 s triggers a statistics report.
 */
package com.welnolio.unitevideo.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.welnolio.unitevideo.App.config.AppSettings;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.BuildConfig;
import com.welnolio.unitevideo.CastScreen.CastMgr;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventManager;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.NetTask.NetTaskMgr;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.Statistics.StatisticsManager;
import com.welnolio.unitevideo.UI.Views.Image.AppImageDownloader;
import com.welnolio.unitevideo.Upgrade.UpgradeManager;
import com.welnolio.unitevideo.api.BusiService;
import com.welnolio.unitevideo.api.ClientAgentManager;
import com.welnolio.unitevideo.log.ILog;
import com.welnolio.unitevideo.log.LogManager;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.config.PrefsConfigManager;
import com.welnolio.unitevideo.util.ChannelUtil;
import com.welnolio.unitevideo.util.UuidUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.dravilix.base.activity.ActivityStack;
import com.dravilix.base.utils.BackgroundExecutor;
import com.dravilix.base.utils.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FilmtalentApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "FilmtalentApplication";
    /**
     * Assigned in onCreate, so getAppContext returns null for any caller that runs earlier.
     */
    private static Context appContext;
    /**
     * All ten plugin references are static and assigned only in initPlugins; until every one is
     * set, queryPlugin returns null.
     */
    private static Plugin eventPlugin;
    private static Plugin enginePlugin;
    private static Plugin busiPlugin;
    private static Plugin playerPlugin;
    private static Plugin upgradePlugin;
    private static Plugin netTaskPlugin;
    private static Plugin statisticsPlugin;
    private static Plugin castPlugin;
    private static Plugin uiLogPlugin; ///< 用于界面数据日志
    private static Plugin busiLogPlugin;///< 用于业务数据日志


    /**
     * Upper bounds in pixels that the image loader uses for bitmaps kept in the memory cache.
     */
    private static final int MAX_IMAGE_WIDTH = 720;
    private static final int MAX_IMAGE_HEIGHT = 400;
    private static final float CACHE_RATIO = 0.02f; ///< 内存缓存占比2%
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes: the size limit of the LRU disk cache, and also of the
     * fallback unlimited cache.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Starts at 0, so on the first onActivityResumed the elapsed time equals the current epoch
     * millis, which is far above 30000; a report is therefore always sent on first resume.
     */
    private long lastPauseTime = 0;
    private final int BACKGROUND_TIMEOUT = 30 * 1000;

    private static RefWatcher refWatcher;
    /**
     * Makes the first push of the first activity skip startOperationReport, because initPlugins'
     * initOk callback is the caller for that first launch; onTerminate sets it back to true.
     */
    private boolean firstStart = true;

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.verbose(TAG, "attachBaseContext begin");
        super.attachBaseContext(base);
        LogUtil.verbose(TAG, "attachBaseContext finish");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initLeakCanary runs first; it returns without doing anything when the call is in
        // LeakCanary's analyzer process.
        initLeakCanary();
        registerActivityLifecycleCallbacks(this);
        // Set before any plugin or SDK starts, so code they trigger, including onActivityResumed,
        // can use getAppContext.
        appContext = this;

        initShareSdk(); // 初始化3方分享
        // Must run before initCrashReportAsync, because BackgroundExecutor.init is called here and
        // initCrashReportAsync submits its work to BackgroundExecutor.
        initUtils(); // 初始化基础库
        createDirectories();
        initCrashReportAsync();
        // Must come before the ActivityStack listener below, because that listener casts
        // castPlugin and enginePlugin and calls into them.
        initPlugins();

        // 3方统计
        initStatistics();

        // 3方推送
        initPush();

        // Fires each time the stack goes from empty to one activity and back, so the report
        // sessions follow the app being in use rather than process lifetime.
        ActivityStack.setCallback(new ActivityStack.StackListener() {
            @Override
            public void onFirstActivityPushed() {
                if (firstStart) {
                    firstStart = false;
                } else {
                    // Skipped only on the very first push; on later pushes it reopens the
                    // operation session that onAllActivitiesFinished closed.
                    startOperationReport();
                }
                // Safe to call on every push, because startBusiMgrReport does nothing while
                // busiMgrSessionId is already set.
                startBusiMgrReport();

                ((ICast) castPlugin).initEvent(((EngineApi)enginePlugin), ((EventApi)eventPlugin));
            }

            @Override
            public void onAllActivitiesFinished() {
                // Both stops send a close packet only when a session is open, then reset the id to
                // -1 so the next push opens a fresh session.
                stopBusiMgrReport();
                stopOperationReport();

                ((ICast) castPlugin).unInitEvent();
            }
        });

        ((StatisticsEvents) statisticsPlugin).reportResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        LogUtil.verbose(TAG, "TopVideoApplication terminate!!!!!!");
        super.onTerminate();
        // Reset so that the listener logic starts again from first-launch behaviour, then every
        // plugin is torn down.
        firstStart = true;
        uninitPlugins();
        this.unregisterActivityLifecycleCallbacks(this);
    }

    private void initUtils() {
        BackgroundExecutor.init(this);
        initImageLoader();
    }

    /**
     * mkdirs also creates missing parent folders; folders that already exist are skipped, and a
     * failed mkdirs is ignored.
     */
    private void createDirectories() {
        List<String> path = new ArrayList<String>();
        path.add(PathConfig.playerEngineDir);
        path.add(PathConfig.liveEngineDir);
        path.add(PathConfig.netTaskDir);
        path.add(PathConfig.appStartImageDir);
        File file;
        for(String item : path) {
            file = new File(item);
            if(!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Work runs on a BackgroundExecutor thread, so crash reporting is not yet active during the
     * rest of onCreate.
     */
    private void initCrashReportAsync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Called on the background thread before crash reporting is set up.
                IjkMediaPlayer.getVersionInfo();
                if (!BuildConfig.FLAVOR.equals("filmtest")) {
                }
                initBugly();
                LogUtil.verbose(TAG, "TopVideoApplication initBugly");
            }
        });
    }

    /**
     * Configures Bugly with the channel, the version name and a 5000 ms report delay, then tags
     * reports with the device uuid from UuidUtil.
     */
    private void initBugly() {
        Context context = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getChannel(context));  //设置渠道
        strategy.setAppVersion(DensityUtils.getVersionName(context)); //版本号
        strategy.setAppReportDelay(5000);   //5s的延时
        CrashReport.initCrashReport(context, AppSettings.appKey, AppSettings.debugEnabled, strategy);
        //bugly全局设置用户
        CrashReport.setUserId(UuidUtil.getUuid(context));
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Creates and initializes each plugin in turn, then wires them together. setEngine needs
     * enginePlugin, which is created earlier in this method. The net callback is set before
     * initNetLib is called, so the callback is in place when the library reports initOk.
     */
    private void initPlugins() {
        // LogManager.create is called twice, and each result is given its own name, log directory,
        // level and flag.
        uiLogPlugin = LogManager.create();
        uiLogPlugin.initPlugin(this, null);
        uiLogPlugin.getPluginInfo().setName("LOG_UI");

        busiLogPlugin = LogManager.create();
        busiLogPlugin.initPlugin(this, null);
        busiLogPlugin.getPluginInfo().setName("LOG_BUSI");

        ((ILog) uiLogPlugin).setLogPath(PathConfig.uiLogDir);
        ((ILog) busiLogPlugin).setLogPath(PathConfig.busiLogDir);
        ((ILog) uiLogPlugin).setLogLevel(6);
        ((ILog) uiLogPlugin).setLogFlag(1);
        ((ILog) busiLogPlugin).setLogLevel(6);
        ((ILog) busiLogPlugin).setLogFlag(1);

        // Each singleton gets initPlugin(this, null) right after it is fetched; uninitPlugins
        // later calls uninitPlugin on each of the same references.
        busiPlugin = ClientAgentManager.getInstance();
        busiPlugin.initPlugin(this, null);

        playerPlugin = PrefsConfigManager.getInstance();
        playerPlugin.initPlugin(this, null);

        eventPlugin = EventManager.getInstance();
        eventPlugin.initPlugin(this, null);

        enginePlugin = EngineManager.getInstance();
        enginePlugin.initPlugin(this, null);

        upgradePlugin = UpgradeManager.getInstance();
        upgradePlugin.initPlugin(this, null);
        statisticsPlugin = StatisticsManager.getInstance();
        statisticsPlugin.initPlugin(this, null);

        castPlugin = CastMgr.getObj();
        castPlugin.initPlugin(this, null);

        netTaskPlugin = NetTaskMgr.getObj();
        netTaskPlugin.initPlugin(this, null);

        ((BusiService) busiPlugin).setEngine((EngineApi) enginePlugin);
        ((INetTask) netTaskPlugin).setNetCallback(new INetTask.INetLibCallback() {
            @Override
            public void initOk() {
                startOperationReport();
            }
        });

        ((INetTask) netTaskPlugin).initNetLib();

        ((ICast) castPlugin).initDlna();

        ((StatisticsEvents) statisticsPlugin).reportFlagU();

    }


    /**
     * The statistics plugin flushes first, and the cast device is closed and DLNA shut down before
     * the plugins themselves are uninitialized.
     */
    private void uninitPlugins() {
        LogUtil.verbose(TAG, "uninitModule start");
        ((StatisticsEvents) statisticsPlugin).flushPending();

        ((ICast) castPlugin).CloseDevice();
        ((ICast) castPlugin).unInitDlna();

        uiLogPlugin.uninitPlugin();
        busiLogPlugin.uninitPlugin();

        eventPlugin.uninitPlugin();
        enginePlugin.uninitPlugin();

        busiPlugin.uninitPlugin();

        playerPlugin.uninitPlugin();
        upgradePlugin.uninitPlugin();
        netTaskPlugin.uninitPlugin();
        statisticsPlugin.uninitPlugin();
        castPlugin.uninitPlugin();

        LogUtil.verbose(TAG, "uninitModule start");
    }

    /**
     * Returns null while any of the ten plugins is unset. Otherwise it asks each plugin in a fixed
     * order, and the first non-null answer wins. For example, a name known to both eventPlugin and
     * enginePlugin resolves to the eventPlugin result.
     */
    public static Plugin queryPlugin(final String name) {
        Plugin item;

        if (null == eventPlugin ||
                null == enginePlugin ||
                null == busiPlugin ||
                null == playerPlugin ||
                null == upgradePlugin ||
                null == netTaskPlugin ||
                null == statisticsPlugin ||
                null == castPlugin ||
                null == uiLogPlugin ||
                null == busiLogPlugin) {
            LogUtil.warn(TAG, "queryPlugin null !!! name=" + name);
            return null;
        }
        if (null != (item = eventPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = enginePlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = busiPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = playerPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = upgradePlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = netTaskPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = statisticsPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = castPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = uiLogPlugin.queryPlugin(name))) {
            return item;
        } else if (null != (item = busiLogPlugin.queryPlugin(name))) {
            return item;
        }
        return null;
    }

    /**
     * Does nothing if either path is null or the loader was already initialized, so a second call
     * cannot reconfigure it.
     */
    private void initImageLoader() {
        String cachePath = PathConfig.imagesDir;
        String reCachePath = PathConfig.reImagesDir;
        if(null != cachePath && null != reCachePath) {
            if(!ImageLoader.getInstance().isInited()) {
                // The same default drawable is shown for empty URIs, for failures and while
                // loading. RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.yf_bg_video_default)
                        .showImageOnFail(R.drawable.yf_bg_video_default)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .showImageOnLoading(R.drawable.yf_bg_video_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();

                // Memory cache size is derived from the CACHE_RATIO fraction by DensityUtils, and
                // the result is used for both the LRU cache and memoryCacheSize.
                int cacheSize = DensityUtils.getMemoryCacheSize(getApplicationContext(), CACHE_RATIO);
                LogUtil.verbose(TAG, "init ImageLoader getCacheSize:" + cacheSize);
                // Thread priority is NORM_PRIORITY - 2 = 3, and with LIFO ordering the most
                // recently requested images are loaded first.
                ImageLoaderConfiguration.Builder imgConfigBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .memoryCacheExtraOptions(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LRULimitedMemoryCache(cacheSize))
                        .memoryCacheSize(cacheSize)
                        .imageDownloader(new AppImageDownloader(getApplicationContext()))
                        .imageDecoder(new BaseImageDecoder(false))
                        .defaultDisplayImageOptions(options);

                try {
                    // LruDiskCache's constructor can throw IOException.
                    imgConfigBuilder.diskCache(new LruDiskCache(new File(cachePath), new HashCodeFileNameGenerator(), DISK_CACHE_SIZE));
                } catch(IOException e) {
                    e.printStackTrace();
                    // If it does, the fallback is an UnlimitedDiskCache on the same directory with
                    // the same 50 MB size, a limit of 100 files and the same hash-code file
                    // naming.
                    imgConfigBuilder.diskCache(new UnlimitedDiskCache(new File(cachePath))).diskCacheSize(DISK_CACHE_SIZE)
                            .diskCacheFileCount(100)
                            .diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
                }
                ImageLoaderConfiguration config = imgConfigBuilder.build();
                ImageLoader.getInstance().init(config);
            }
        }
    }

    /**
     * The same channel string goes to both the Baidu and the Umeng analytics, and Umeng's
     * automatic activity duration tracking is switched off.
     */
    void initStatistics() {
        LogUtil.verbose(TAG, "initStatMgr start");
        String channel = ChannelUtil.getChannel(this);
        StatService.setAppChannel(this, channel, true);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AppSettings.analyticsKey, channel));
        MobclickAgent.openActivityDurationTrack(false);
        LogUtil.verbose(TAG, "initStatMgr end");
    }

    /**
     * Registers the QQ Zone, Sina Weibo and WeChat platform settings with the Umeng share SDK
     * after it has been obtained.
     */
    void initShareSdk(){
        UMShareAPI.get(this);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    void initPush() {
        JPushInterface.init(this);
    }

    /**
     * -1 means no business-manager session is open; any other value is the id shared by the start
     * and stop packets.
     */
    private int busiMgrSessionId = -1;
    /**
     * Opens a session of packet type 7. The value 1 is put into element 1, and element 0 is
     * serialized and sent. If JSONException is thrown after the id was assigned, the id stays set,
     * so the stop packet is still sent later.
     */
    private void startBusiMgrReport() {
        if (busiMgrSessionId == -1) {
            try {
                // The id from nextBusiId becomes the session id that the matching stop packet reuses.
                busiMgrSessionId = ((EngineApi) enginePlugin).nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiMgrSessionId, 7);
                jsonBusi[1].put("app_busi_mgr", 1);
                ((EngineApi) enginePlugin).startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                LogUtil.verbose(TAG, e.toString());
            }
        }
    }

    /**
     * Sends the same id and type with the value 2, then clears the id even when building the
     * packet failed.
     */
    private void stopBusiMgrReport() {
        if (busiMgrSessionId != -1) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiMgrSessionId, 7);
                jsonBusi[1].put("app_busi_mgr", 2);
                ((EngineApi) enginePlugin).startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                LogUtil.verbose(TAG, e.toString());
            }
            busiMgrSessionId = -1;
        }
    }

    /**
     * -1 means no operation session is open; initOk and onFirstActivityPushed can both call start,
     * and the guard makes the second call a no-op.
     */
    private int operationSessionId = -1;
    /**
     * Opens a session of packet type 959 with opration=1 and interval=1000.
     */
    private void startOperationReport() {
        if (operationSessionId == -1) {
            try {
                operationSessionId = ((EngineApi) enginePlugin).nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(operationSessionId, 959);
                jsonBusi[1].put("opration", 1);
                jsonBusi[1].put("interval", 1000);
                ((EngineApi) enginePlugin).startBusi(jsonBusi[0].toString());
            }  catch (JSONException e) {
                LogUtil.verbose(TAG, e.toString());
            }
        }
    }

    /**
     * Closes the operation session with opration=2 under the same id and type, then resets the id
     * to -1.
     */
    private void stopOperationReport() {
        if (operationSessionId != -1) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(operationSessionId, 959);
                jsonBusi[1].put("opration", 2);
                ((EngineApi) enginePlugin).startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                LogUtil.verbose(TAG, e.toString());
            }
            operationSessionId = -1;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The comparison is strictly greater. Paused at t and resumed at t+31000, the app reports;
        // resumed at t+30000 or earlier, as when switching between activities, it does not.
        if(System.currentTimeMillis() - lastPauseTime > BACKGROUND_TIMEOUT) {
            ((StatisticsEvents) statisticsPlugin).reportFlagGCtx(FilmtalentApplication.getAppContext());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every activity pause overwrites this, so the timing measures from the most recent pause
        // of any activity.
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Installs LeakCanary only in the "nfdev" flavor and outside its analyzer process. With the
     * BuildConfig flavor "qq", refWatcher stays null.
     */
    private void initLeakCanary() {
        if (BuildConfig.FLAVOR.equals("nfdev")) {
            if (!LeakCanary.isInAnalyzerProcess(this)) {
                refWatcher = LeakCanary.install(this);
            }
        } else if (BuildConfig.FLAVOR.equals("filmtest")) {
            // nop
        } else {
            // nop
        }
    }

    /**
     * Returns null unless initLeakCanary installed LeakCanary.
     */
    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }
}
