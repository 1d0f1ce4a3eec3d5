/*
 * Singleton plugin that turns app, page and player callbacks into statistics events and sends them
 * down two channels. The first channel is custom events, built by buildEventJson, tagged with the
 * type names from eventTypeMap and queued on StatisticsQueue. The second is detailed events, made
 * by the event factory and stored through the EventRecorder. Playback is tracked per play id:
 * setCategory registers an id, reportPlayInfo opens a session with a new play_task_id, and the
 * start, buffer, seek and failure calls add details to that session's StatsParams. reportStop then
 * emits play_end, and stop drops every per-play entry. Playback fields such as netver, url and
 * clarity, and the segment clock used for play_time, are shared by all plays rather than kept per
 * id. getSdkType hands out numbered timers, and recordTimedEvent forwards durations in seconds to
 * a ReportDispatcher.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;
import android.text.TextUtils;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Statistics.Data.EventRecorder;
import com.welnolio.unitevideo.Statistics.Data.StatisticsReporter;
import com.welnolio.unitevideo.Statistics.Data.event.StatsParams;
import com.welnolio.unitevideo.Statistics.Util.UuidUtil;
import com.welnolio.unitevideo.Statistics.Util.WatchHistory;
import com.welnolio.unitevideo.Statistics.factory.DefaultEventFactory;
import com.welnolio.unitevideo.Statistics.factory.EventFactory;
import com.welnolio.unitevideo.Statistics.report.Reporter;
import com.welnolio.unitevideo.Statistics.report.ReportCallback;
import com.welnolio.unitevideo.Statistics.report.ReportDispatcher;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;
import com.welnolio.unitevideo.log.LogManager;
import com.welnolio.unitevideo.log.LogPlugin;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计功能
 */
public class StatisticsManager extends ReportCallback implements StatisticsEvents {

    /**
     * Serves two roles. It is the plugin name given in initPlugin, which queryPlugin matches
     * against. It is also the lock object for singleton creation in getInstance and for the timer
     * counter in getSdkType.
     */
    public static final String MANAGER_LOCK_KEY = "STATISTICS_MGR";
    //plugin
    private static StatisticsManager instance;
    private PluginInfo pluginInfo = new PluginInfo();
    /**
     * Set by initPlugin and handed on to the log plugin's own initPlugin.
     */
    private Context context;
    /**
     * Static log plugin for statistics logs, shared with getPlayerEngine. initPlugin creates a new
     * one each time it runs, and uninitPlugin releases it.
     */
    private static Plugin playerEngine;
    //statistics
    private int durationCounter;
    /**
     * Start time in ms for each timer id handed out by getSdkType, keyed by that id.
     */
    private Map<Integer, Long> durationStartTimes = new HashMap<>();
    private Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    //配置信息 <自定义事件ID,行为统计类型>
    private Map<String, String[]> eventTypeMap = new HashMap<>();
    //播放开始-结束中间时间
    private long segmentStartTime = 0L;
    //日志路径
    private String logPath;
    //保存影辑id
    private Map<String, String> albumIds = new HashMap<String, String>();
    //清晰度
    private int clarity;
    //开始播放时间
    private long playStartTime;
    //播放类型
    private Map<String, Integer> playTypes = new HashMap<String, Integer>();
    //是否正在播放
    private Map<String, Boolean> playStarted = new HashMap<String, Boolean>();
    //播放任务参数
    private Map<String, StatsParams> playTasks = new HashMap<String, StatsParams>();
    private final String defaultPlayType = "0";
    private final int defaultIndex = 0;
    //播放参数
    private String netVersion = "";
    /**
     * Together with netVersion and clarity, these playback fields are written only by
     * reportPlayInfo. They are then read by later events of whichever play asks, such as
     * recordReplay, which builds its whole payload from them.
     */
    private String playVersion = "";
    private String videoId = "";
    private String videoUrl = "";
    private String cdnHost = "";
    private String videoAttribute = "";
    private String onlineFlag = "";
    //data
    private EventRecorder dataStore;
    /**
     * Builds the event objects that dataStore records; every recorder-channel event in this class
     * is created through it.
     */
    private EventFactory eventBuilder;
    /**
     * Receives the timed events from recordTimedEvent. It is constructed with this manager, which
     * is itself a ReportCallback, as its argument.
     */
    private Reporter durationTracker;

    @Override
    public void onResponse(Object response, int id) {
        // Responses arrive as Object and are cast to String before going to handleResponse, which
        // passes them to ReportCallback. A response of any other type throws ClassCastException
        // here.
        handleResponse((String) response, id);
    }

    private StatisticsManager() {
        super();

        // Fills the three collaborators: the shared StatisticsReporter as recorder, the shared
        // DefaultEventFactory, and a ReportDispatcher that receives this manager. The constructor
        // is private, so getInstance is the only way to obtain one.
        if (dataStore == null) {
            dataStore = StatisticsReporter.getInstance();
        }

        if (eventBuilder == null) {
            eventBuilder = DefaultEventFactory.getInstance();
        }

        if (durationTracker == null) {
            durationTracker = new ReportDispatcher(this);
        }
    }

    public static StatisticsEvents getInstance() {
        // Lazily creates the single instance under the MANAGER_LOCK_KEY lock, so concurrent first
        // calls build only one manager. Every later call returns that same object, typed as the
        // StatisticsEvents interface.
        synchronized (MANAGER_LOCK_KEY) {
            if (null == instance) {
                instance = new StatisticsManager();
            }
        }
        return instance;
    }

    @Override
    public void initPlugin(Context ctx, String dir) {
        // Must run before the custom events are sent, because it fills eventTypeMap and sets up
        // the statistics log plugin. dir is kept in logPath, while the log plugin's own path is
        // taken from AppConfig.PathConfig.statLogDir.
        context = ctx;
        pluginInfo.setName(MANAGER_LOCK_KEY);
        logPath = dir;
        // uninitPlugin released the reporter: a new start records into a new one.
        dataStore = StatisticsReporter.getInstance();
        // Calling initPlugin again re-puts the same twenty keys with new arrays, so the map never
        // holds more than those twenty ids.
        initEventTypes();
        // A new log plugin replaces any earlier one, including one that getPlayerEngine built
        // lazily. It is initialised with a null directory, named stat_log, and given the same
        // path, level 6 and flag 1 that getPlayerEngine applies.
        playerEngine = LogManager.create();
        playerEngine.initPlugin(context, null);
        playerEngine.getPluginInfo().setName("stat_log");
        ((LogPlugin) playerEngine).setLogPath(AppConfig.PathConfig.statLogDir);
        ((LogPlugin) playerEngine).setLogLevel(6);
        ((LogPlugin) playerEngine).setLogFlag(1);
    }

    @Override
    public void uninitPlugin() {
        // Teardown order: stop the engine, release the shared reporter, then release the log
        // plugin. playerEngine keeps its reference after the release until the next initPlugin
        // replaces it.
        StatisticsEngine.getInstance().stop();
        StatisticsReporter.getInstance().release();
        playerEngine.uninitPlugin();
    }

    @Override
    public void reportFlagU() {
        // Reporting is enabled and an upload scheduled only on the change from off to on. Calling
        // this while already enabled does nothing, so repeated calls do not schedule repeated
        // uploads.
        if (!StatisticsReporter.isReportEnabled()) {
            StatisticsReporter.setReportEnabled(true);
            StatisticsReporter.getInstance().scheduleUpload();
        }
    }

    @Override
    public void flushPending() {
        // Only clears the shared report-enabled flag; no upload happens here. A later reportFlagU
        // turns the flag back on and schedules an upload.
        StatisticsReporter.setReportEnabled(false);
    }

    @Override
    public void recordTimedEvent(int category, String eventId, long duration) {
        // duration is in ms and is cut to whole seconds by integer division before dispatch. For
        // example, 65400 becomes 65, and anything under 1000 becomes 0.
        durationTracker.reportDuration(category, eventId, duration / 1000L);
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public Plugin queryPlugin(String name) {
        // Answers only to its own plugin name, which initPlugin sets. name must not be null, since
        // equals is called on it.
        if (!name.equals(pluginInfo.getName())) {
            return null;
        }
        return this;
    }

    public static synchronized LogPlugin getPlayerEngine() {
        // Lazily builds the log plugin when initPlugin has not run yet, with the same path, level
        // and flag. Unlike initPlugin, it neither calls initPlugin on the new plugin nor names it.
        if (null == playerEngine) {
            playerEngine = LogManager.create();
            ((LogPlugin) playerEngine).setLogPath(AppConfig.PathConfig.statLogDir);
            ((LogPlugin) playerEngine).setLogLevel(6);
            ((LogPlugin) playerEngine).setLogFlag(1);
        }
        return (LogPlugin) playerEngine;
    }

    /**
     * 初始化配置 <自定义事件ID,行为统计类型>
     */
    private void initEventTypes() {
        // Each custom event id maps to the same pair of statistics type names, each id getting its
        // own array. Callers look ids up here when building queue events. An id missing from the
        // map, or any id before initPlugin has run, yields null, and buildEventJson then leaves
        // out the type array.
        eventTypeMap.put("type_activity", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("type_fragment", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("downlist_index", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("filminfo_detail", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("downlist_my", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("download_task", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("users", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("download_task_ok", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("download_task_fail", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("view_record_index", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("view_record_my", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("article_detail", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("wemedia_play", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("film_list_detail", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("film_list", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("play", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("playok", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("playfail", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("play_time", new String[]{"umeng_type", "baidu_type"});
        eventTypeMap.put("banner_click", new String[]{"umeng_type", "baidu_type"});
    }

    /* duration proxy */
    @Override
    public int getSdkType() {
        // Hands out a new timer id and records its start time. The counter is bumped under
        // MANAGER_LOCK_KEY, so two callers never get the same id. Ids start at 1 and rise by one
        // per call; for example, the third call returns 3.
        int id;
        synchronized (MANAGER_LOCK_KEY) {
            durationCounter += 1;
            id = durationCounter;
        }
        durationStartTimes.put(id, System.currentTimeMillis());
        return id;
    }

    private int endDuration(int index) {
        int diff = 0;
        if (durationStartTimes.containsKey(index)) {
            diff = (int) (System.currentTimeMillis() - durationStartTimes.remove(index)) / 1000;
        }
        return diff;
    }


    private boolean exceedsLimit(String key, int max) {
        int current = 0;
        if (eventCounts.containsKey(key)) {
            current = eventCounts.get(key);
        }
        if (current > max) {
            eventCounts.clear();
            return true;
        } else {
            eventCounts.put(key, current + 1);
            return false;
        }
    }

    /**
     * 生成事件json对象
     *
     * @param eventId 自定义事件ID
     * @param json 自定义事件json参数
     * @param currentTime 时间统计参数
     * @param statType 统计类型
     * @param type 行为统计类型
     *
     * @return json
     */
    private JSONObject buildEventJson(String eventId, String json, String currentTime, String statType, String... type) {
        // Each argument that is null is left out of the object, so the keys present depend on the
        // caller. A custom event passes eventId, a JSON string, a null duration, type_custom and
        // two type names, giving the keys eventId, json, statisticsType and type. Only play_time
        // also sets duration.
        JSONObject jsonObject = new JSONObject();
        try {
            if (eventId != null) {
                jsonObject.put("eventId", eventId);

            }
            if (json != null) {
                jsonObject.put("json", json);
            }
            if (currentTime != null) {
                jsonObject.put("duration", currentTime);
            }
            if (statType != null) {
                jsonObject.put("statisticsType", statType);
            }
            // A null array, as eventTypeMap returns for an unknown id, skips the key entirely. The
            // type strings keep their order in the JSON array.
            if (type != null) {
                JSONArray array = new JSONArray();
                for (String item : type) {
                    array.put(item);
                }
                jsonObject.put("type", array);
            }
        } catch (JSONException e) {
            // A JSON error keeps the keys already put, so a partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void initStatistics(Context context) {
        // Activity events go through the queue's report call together with the context, unlike the
        // custom events that use enqueue without one. This one carries only the activity resume
        // type: no event id and no json.
        StatisticsQueue.getInstance().report(context, buildEventJson(null, null, null,
                "type_activity_resume", eventTypeMap.get("type_activity")));
    }

    @Override
    public void reportPageEnter(Context context) {
        // Same path as initStatistics, but the statisticsType is type_activity_pause.
        StatisticsQueue.getInstance().report(context, buildEventJson(null, null, null,
                "type_activity_pause", eventTypeMap.get("type_activity")));
    }

    @Override
    public void reportEventName(Context context, String eventName) {
        // eventName goes into the json field as a plain string, not as parsed JSON, with the
        // fragment resume type.
        StatisticsQueue.getInstance().report(context, buildEventJson(null, eventName, null,
                "type_fragment_resume", eventTypeMap.get("type_fragment")));
    }

    @Override
    public void reportContextEvent(Context context, String eventName) {
        // Pairs with reportEventName: same fields, but type_fragment_pause.
        StatisticsQueue.getInstance().report(context, buildEventJson(null, eventName, null,
                "type_fragment_pause", eventTypeMap.get("type_fragment")));
    }

    @Override
    public void reportCtxDefault(Context context) {
        // Writes to both channels. The recorder gets a read_article_filmlist event labeled
        // article, and the queue gets an article_detail custom event with an empty JSON object.
        Log.d("Statistics", "cache: article_detail");
        dataStore.recordEvent(eventBuilder.createLabeledEvent("read_article_filmlist", "article"));

        StatisticsQueue.getInstance().enqueue(buildEventJson("article_detail",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("article_detail")));

    }


    @Override
    public void reportCtxName(Context context, String eventName) {
        Log.d("Statistics", "cache: banner_click");
        try {
            JSONObject jsonObject = new JSONObject();
            // String.valueOf turns a null eventName into the text null instead of throwing.
            jsonObject.put("bannerPage", String.valueOf(eventName));
            StatisticsQueue.getInstance().enqueue(buildEventJson("banner_click",
                    jsonObject.toString(), null, "type_custom", eventTypeMap.get("banner_click")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEndCtx(Context context) {
        Log.d("Statistics", "cache: downlist_index");

        // Queue channel only; nothing is recorded through dataStore for this page.
        StatisticsQueue.getInstance().enqueue(buildEventJson("downlist_index",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("downlist_index")));

    }

    @Override
    public void onOfflineCacheEnter(Context context) {
        Log.d("Statistics", "cache: downlist_my");

        // Queue channel only, like reportEndCtx.
        StatisticsQueue.getInstance().enqueue(buildEventJson("downlist_my",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("downlist_my")));
    }

    @Override
    public void reportFlagACtx(Context context) {
        StatisticsQueue.getInstance().enqueue(buildEventJson("film_list"
                , new JSONObject().toString(), null, "type_custom", eventTypeMap.get("film_list")));
    }

    @Override
    public void reportFlagBCtx(Context context) {
        Log.d("Statistics", "cache: film_list_detail");
        // Shares the read_article_filmlist recorder event with reportCtxDefault; only the label,
        // film_list here, tells the two apart.
        dataStore.recordEvent(eventBuilder.createLabeledEvent("read_article_filmlist", "film_list"));
        StatisticsQueue.getInstance().enqueue(buildEventJson("film_list_detail"
                , new JSONObject().toString(), null, "type_custom", eventTypeMap.get("film_list_detail")));

    }

    @Override
    public void reportFlagCCtx(Context context) {
        Log.d("Statistics", "cache: filminfo_detail");

        // Queue channel only.
        StatisticsQueue.getInstance().enqueue(buildEventJson("filminfo_detail",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("filminfo_detail")));
    }

    @Override
    public void reportTypedEvent(Context context, int category, String eventDetail) {
        Log.d("Statistics", "cache: download_task");
        // The queue event comes first and does not depend on eventDetail, so it is sent even when
        // eventDetail cannot be parsed.
        StatisticsQueue.getInstance().enqueue(buildEventJson("download_task",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("download_task")));

        String netver = "", videoId = "", url = "", def = "", albumId = "", cdnHost = "";
        try {
            // If eventDetail is not valid JSON, the constructor throws before any field is read,
            // so every property below stays an empty string. clarity goes through getClarityLabel:
            // 2 gives 720p, and a missing value, read as 0, gives an empty label.
            JSONObject player = new JSONObject(eventDetail);
            netver = player.optString("netver", "");
            videoId = player.optString("video_id", "");
            url = player.optString("url", "");
            def = getClarityLabel(player.optInt("clarity", 0));
            // The player reports resource_id; the recorded property is renamed album_id.
            albumId = player.optString("resource_id", "");
            cdnHost = player.optString("cdn_host", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject props = new JSONObject();
        try {
            props.put("netver", netver);
            props.put("video_id", videoId);
            props.put("url", url);
            props.put("clarity", def);
            props.put("album_id", albumId);
            props.put("cdn_host", cdnHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // category picks the type label: 1 gives movie, and an unlisted value gives other.
        dataStore.recordEvent(eventBuilder.createEventWithExtra("download_task", getTypeLabel(category), props.toString()));
    }

    @Override
    public void reportPlayEvent(Context context, int category, int type, String eventDetail) {
        Log.d("Statistics", "cache: download_task_fail");
        try {
            JSONObject jsonObject = new JSONObject();
            // The queue event carries the category as mapped by ErrorCodeMapper, while the
            // recorder event below keeps the raw category. The separate type argument only selects
            // the type label.
            jsonObject.put("errorCode", String.valueOf(ErrorCodeMapper.getInstance().mapErrorCode(category)));
            StatisticsQueue.getInstance().enqueue(buildEventJson("download_task_fail",
                    jsonObject.toString(), null, "type_custom", eventTypeMap.get("download_task_fail")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String netver = "", videoId = "", url = "", def = "", distNnaNo = "", downloadSize = "", ip = "", albumId = "", cdnHost = "";
        try {
            JSONObject player = new JSONObject(eventDetail);
            // 分发类错误优先使用网络错误码
            if ((category & 0x1800) == 6144) {
                distNnaNo = player.optString("net_error_code", "");
                if (TextUtils.isEmpty(distNnaNo)) {
                    distNnaNo = String.valueOf(category);
                }
            } else {
                distNnaNo = String.valueOf(category);
            }
            netver = player.optString("netver", "");
            videoId = player.optString("video_id", "");
            url = player.optString("url", "");
            def = getClarityLabel(player.optInt("clarity", 0));
            albumId = player.optString("resource_id", "");
            cdnHost = player.optString("cdn_host", "");

            // Without NETINFO, downloads and cdn_ip stay empty strings. With it, a missing
            // total_download is written as 0.
            JSONObject netinfo = player.optJSONObject("NETINFO");
            if (netinfo != null) {
                downloadSize = "" + netinfo.optLong("total_download", 0);
                ip = netinfo.optString("cdn_ip", "");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject props = new JSONObject();
        try {
            props.put("net_error_code", distNnaNo);
            props.put("netver", netver);
            props.put("video_id", videoId);
            props.put("url", url);
            props.put("clarity", def);
            props.put("downloads", downloadSize);
            props.put("cdn_ip", ip);
            props.put("album_id", albumId);
            props.put("cdn_host", cdnHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("download_task_fail", getTypeLabel(type), props.toString()));
    }

    @Override
    public void reportTypedPageEvent(Context context, int category, String eventDetail) {
        Log.d("Statistics", "cache: download_task_ok");
        // Same shape as reportTypedEvent, under the download_task_ok name: a queue event with no
        // details, then a recorder event with the six player fields.
        StatisticsQueue.getInstance().enqueue(buildEventJson("download_task_ok",
                new JSONObject().toString(), null, "type_custom", eventTypeMap.get("download_task_ok")));

        String netver = "", videoId = "", url = "", def = "", albumId = "", cdnHost = "";
        try {
            JSONObject player = new JSONObject(eventDetail);
            netver = player.optString("netver", "");
            videoId = player.optString("video_id", "");
            url = player.optString("url", "");
            def = getClarityLabel(player.optInt("clarity", 0));
            albumId = player.optString("resource_id", "");
            cdnHost = player.optString("cdn_host", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject props = new JSONObject();
        try {
            props.put("netver", netver);
            props.put("video_id", videoId);
            props.put("url", url);
            props.put("clarity", def);
            props.put("album_id", albumId);
            props.put("cdn_host", cdnHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("download_task_ok", getTypeLabel(category), props.toString()));
    }

    @Override
    public void reportFlagDCtx(Context context) {
        Log.d("Statistics", "cache: view_record_index");
        // Both channels get the same id here: a plain recorder event and a queue custom event.
        dataStore.recordEvent(eventBuilder.createEvent("view_record_index"));
        StatisticsQueue.getInstance().enqueue(buildEventJson("view_record_index"
                , new JSONObject().toString(), null, "type_custom", eventTypeMap.get("view_record_index")));

    }

    @Override
    public void onWatchHistoryEnter(Context context) {
        Log.d("Statistics", "cache: view_record_my");
        // Same two-channel pattern as reportFlagDCtx, for the view_record_my id.
        dataStore.recordEvent(eventBuilder.createEvent("view_record_my"));
        StatisticsQueue.getInstance().enqueue(buildEventJson("view_record_my"
                , new JSONObject().toString(), null, "type_custom", eventTypeMap.get("view_record_my")));

    }

    @Override
    public void reportFlagFCtx(Context context) {
        // Queue channel only.
        StatisticsQueue.getInstance().enqueue(buildEventJson("wemedia_play"
                , new JSONObject().toString(), null, "type_custom", eventTypeMap.get("wemedia_play")));
    }


    @Override
    public void setCategory(String playId, Integer playType) {
        // The album id is the part before the first underscore: "123_4" gives "123". A playId
        // without "_" makes indexOf return -1, and substring then throws. This call registers the
        // play. Every play method checks playTypes first, so this must come before
        // reportPlayInfo.
        String albumId = playId.substring(0, playId.indexOf("_"));
        albumIds.put(playId, albumId);
        // Calling again with the same playId overwrites its type and album id but leaves any
        // session in playTasks and the started flag untouched.
        playTypes.put(playId, playType);
    }

    @Override
    public void stop(String playId) {
        // Drops every per-play entry for playId. The shared playback fields, playStartTime and
        // segmentStartTime keep their values, so another play's later events still see them. Play
        // methods that check the per-play maps ignore playId until setCategory registers it again.
        playTypes.remove(playId);
        if (playStarted.containsKey(playId)) {
            playStarted.remove(playId);
        }
        if (albumIds.containsKey(playId)) {
            albumIds.remove(playId);
        }
        if (playTasks.containsKey(playId)) {
            playTasks.remove(playId);
        }
    }

    private boolean isDefaultPlayType(String playType) {
        // Play types arrive as Integer and are compared as text. Type 0 gives "0" and suppresses
        // the queue events for play, playok, playfail and play_time; the recorder events are not
        // affected.
        return "0".equals(playType);
    }

    /**
     * 开始播放
     *
     * @param context
     * @param id      播放器ID
     * @param json    播放参数
     */
    @Override
    public void reportPlayInfo(Context context, String id, String json) {
        // Only plays registered by setCategory are tracked; any other id is ignored.
        if (playTypes.containsKey(id)) {
            // playStartTime and the playback fields set below are shared by all plays, so a second
            // start overwrites what the first one set. reportRetry also reads these
            // fields.
            playStartTime = System.currentTimeMillis();
            // These locals shadow the fields of the same name and are copied to them only after
            // parsing. When json is not valid JSON, cdnHost, onlineFlag and videoAttribute become
            // empty strings, skipping even the main_video default. netVersion, playVersion,
            // videoId, videoUrl and clarity then keep the previous play's values.
            String cdnHost = "", cdnIp = "", videoAttribute = "", onlineFlag = "";
            try {
                JSONObject player = new JSONObject(json);
                netVersion = player.optString("netver", "");
                playVersion = player.optString("playver", "");
                videoId = player.optString("video_id", "");
                videoUrl = player.optString("url", "");
                clarity = player.optInt("clarity", -1);
                videoAttribute = player.optString("video_attribute", "main_video");
                onlineFlag = player.optString("online_flag", "");
                // getJSONObject throws when NETINFO is missing. By then every other field is read,
                // so only the CDN host and IP stay empty.
                JSONObject NET_SDK = player.getJSONObject("NETINFO");
                cdnHost = NET_SDK.optString("cdn_host", "");
                cdnIp = NET_SDK.optString("cdn_ip", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.cdnHost = cdnHost;
            this.onlineFlag = onlineFlag;
            this.videoAttribute = videoAttribute;
            //开始播放视频
            StatsParams pojo = new StatsParams();
            // Each start gets a new session id. Every later event of this play carries it as
            // play_task_id until stop drops it.
            pojo.sessionId = UuidUtil.randomUuid();
            playTasks.put(id, pojo);
            playStarted.put(id, true);
            // Reset so that no play_time is reported until reportPlayStart opens the segment.
            segmentStartTime = 0;
            //自定义类型统计
            try {
                JSONObject jsonObject = new JSONObject();
                // playTypes.get(id) is an Integer. Type 2 becomes "2" and is sent as playType,
                // while type 0 sends nothing to the queue.
                String playType = String.valueOf(playTypes.get(id));
                if (!isDefaultPlayType(playType)) {
                    jsonObject.put("playType", playType);
                    StatisticsQueue.getInstance().enqueue(buildEventJson("play",
                            jsonObject.toString(), null, "type_custom", eventTypeMap.get("play")));
                    Log.d("Statistics", "cache: play type: " + (TextUtils.isEmpty(playType) ? "None" : playType));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //添加统计
            if (playTypes.containsKey(id) && playTasks.containsKey(id)) {
                // The recorder event uses the type label of the registered play type; for example,
                // 5 gives micro_film. A clarity of -1, meaning the key was missing, gives an empty
                // label.
                JSONObject event = new JSONObject();
                try {
                    event.put("play_task_id", playTasks.get(id).sessionId);
                    event.put("netver", netVersion);
                    event.put("playver", playVersion);
                    event.put("album_id", albumIds.get(id));
                    event.put("video_id", videoId);
                    event.put("online_flag", onlineFlag);
                    event.put("video_attribute", videoAttribute);
                    event.put("url", videoUrl);
                    event.put("clarity", getClarityLabel(clarity));
                    event.put("cdn_host", cdnHost);
                    event.put("cdn_ip", cdnIp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataStore.recordEvent(eventBuilder.createEventWithExtra("play", getTypeLabel(playTypes.get(id)), event.toString()));
            }
        }
    }

    @Override
    public void reportPlayStart(Context context, String id, String json) {
        try {
            if (playTypes.containsKey(id)) {
                // Opens the play_time segment that reportPlayTime later closes. This happens
                // before the play type check, so a default-type play still starts the clock.
                segmentStartTime = System.currentTimeMillis();
                //记录从sdk开始播放到播放结束中间的时间
                JSONObject jsonObject = new JSONObject();
                String playType = String.valueOf(playTypes.get(id));
                if (!isDefaultPlayType(playType)) {
                    jsonObject.put("playType", playType);
                    StatisticsQueue.getInstance().enqueue(buildEventJson("playok",
                            jsonObject.toString(), null, "type_custom", eventTypeMap.get("playok")));
                    Log.d("Statistics", "cache: playok type: " + (TextUtils.isEmpty(playType) ? "None" : playType));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (playTypes.containsKey(id) && playTasks.containsKey(id)) {
            long currentTime = System.currentTimeMillis();
            // playStartTime is shared by all plays, so this is the time in ms since the last
            // reportPlayInfo of any play. Started at 10000 and ok at 12500 gives "2500".
            long time = currentTime - playStartTime;
            JSONObject stats = new JSONObject();
            try {
                stats.put("play_task_id", playTasks.get(id).sessionId);
                // If json is not valid JSON, only play_task_id is in stats and startDuration keeps
                // its earlier value, yet the play_ok event is still recorded. video_of_time
                // defaults to -1 when absent.
                JSONObject player = new JSONObject(json);
                long videoOfTime = player.optLong("video_of_time", -1);
                JSONObject NET_SDK = player.optJSONObject("NETINFO");
                String cdnHost = "";
                if (NET_SDK != null) {
                    cdnHost = NET_SDK.optString("cdn_host", "");
                }
                // video_of_time is saved on the session so that the play_end, seek and buffer
                // events of this play can repeat it.
                playTasks.get(id).startDuration = videoOfTime;
                stats.put("video_of_time", videoOfTime);
                stats.put("netver", netVersion);
                stats.put("playver", playVersion);
                stats.put("album_id", albumIds.get(id));
                // These fields and cdn_host are read from this call's json. netver, playver, url
                // and clarity instead come from the shared fields set at reportPlayInfo.
                stats.put("video_id", player.optString("video_id", ""));
                stats.put("online_flag", player.optString("online_flag", ""));
                stats.put("video_attribute", player.optString("video_attribute", "main_video"));
                stats.put("cdn_host", cdnHost);
                stats.put("url", videoUrl);
                stats.put("clarity", getClarityLabel(clarity));
                stats.put("play_init_time", String.valueOf(time));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The recorder event is named play_ok, while the queue event above is named playok.
            dataStore.recordEvent(eventBuilder.createEventWithExtra("play_ok", getTypeLabel(playTypes.get(id)), stats.toString()));
        }
    }

    @Override
    public void reportTypedEventWithSource(Context context, int category, String id, String msg) {

        try {
            if (playTypes.containsKey(id)) {
                JSONObject jsonObject = new JSONObject();
                // The queue event carries the mapped error code plus the play type, and is skipped
                // for type 0 like the other play queue events.
                jsonObject.put("errorCode", String.valueOf(ErrorCodeMapper.getInstance().mapErrorCode(category)));

                String playType = String.valueOf(playTypes.get(id));
                if (!isDefaultPlayType(playType)) {
                    jsonObject.put("playType", playType);
                    StatisticsQueue.getInstance().enqueue(buildEventJson("playfail",
                            jsonObject.toString(), null, "type_custom", eventTypeMap.get("playfail")));
                    Log.d("Statistics", "cache: playfail type: " + (TextUtils.isEmpty(playType) ? "None" : playType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The error arguments are kept on the session and reported only later, in play_end;
        // nothing is recorded here. A failure of the same class replaces the earlier value, and a
        // msg that is not valid JSON stores an empty string.
        if (playTasks.containsKey(id)) {
            String error_upload = "";
            try {
                JSONObject player = new JSONObject(msg);
                error_upload = player.optString("error_args", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 按错误码类别保存错误参数
            if ((category & 0x1400) == 5120) {
                playTasks.get(id).bitrate = error_upload;
            } else if ((category & 0x1800) == 6144) {
                playTasks.get(id).position = error_upload;
            } else {
                playTasks.get(id).quality = error_upload;
            }
        }
    }

    @Override
    public void reportStop(Context context, String id, String msg) {
        // Unregistered ids are ignored. A second end for the same play is ignored too, because
        // playStarted is set false below. An id that never went through reportPlayInfo has no
        // playStarted entry and still passes.
        if (!playTypes.containsKey(id) || (playStarted.containsKey(id) && !playStarted.get(id))) {
            return;
        }
        // Marking the play ended first means a repeated reportStop returns early, and reportPause
        // and reportBuffer no longer close segments for this play. reportPlayTime then closes the
        // open segment and may send play_time.
        playStarted.put(id, false);
        reportPlayTime(id);
        //统计
        if (!playTasks.containsKey(id)) {
            return;
        }
        JSONObject stats = new JSONObject();
        try {
            // play_task_id and video_of_time are put before msg is parsed. If msg is invalid or
            // lacks NETINFO, play_end is still recorded with at least these two keys, but the
            // watch-time update and every later field are skipped.
            stats.put("play_task_id", playTasks.get(id).sessionId);
            stats.put("video_of_time", playTasks.get(id).startDuration);

            JSONObject player = new JSONObject(msg);
            String playTime = player.optString("play_time", "");
            String videoId = player.optString("video_id", "");
            String onlineFlag = player.optString("online_flag", "");
            String videoAttribute = player.optString("video_attribute", "main_video");
            JSONObject NET_SDK = player.getJSONObject("NETINFO");
            String cdnHost = NET_SDK.optString("cdn_host", "");

            //累计观看时长
            try {
                long addTime;
                // Watch time is accumulated per user id, or under "0" when nobody is logged in.
                // play_time is in milliseconds and is cut to seconds: 65400 adds 65 to the stored
                // total. Any parse failure, including an empty play_time or a non-numeric stored
                // history, skips both the save and sendWatchTime.
                LoginService mLogin = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
                if (mLogin != null && mLogin.isLogin() == true) {
                    String history = WatchHistory.getWatchTime(mLogin.getUserID());
                    long his = Long.parseLong(history);
                    addTime = Long.parseLong(playTime) / 1000;
                    his = his + addTime;
                    WatchHistory.saveWatchTime(mLogin.getUserID(), String.valueOf(his));
                } else {
                    String history = WatchHistory.getWatchTime("0");
                    long his = Long.parseLong(history);
                    addTime = Long.parseLong(playTime) / 1000;
                    his = his + addTime;
                    WatchHistory.saveWatchTime("0", String.valueOf(his));
                }
                BusiRequests.sendWatchTime((int) addTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String currentPosition = player.optString("current_position", "");
            Long playTimeMs = null;
            try {
                // play_time is parsed a second time here, so whether it reaches play_end does not
                // depend on the login path above succeeding.
                playTimeMs = Long.parseLong(playTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 微电影播放时长
            if (playTypes.containsKey(id) && playTypes.get(id) == 5 && playTimeMs != null) {
                recordTimedEvent(5, albumIds.get(id), playTimeMs);
            }

            // An empty or non-numeric play_time is left out of play_end; the other fields are
            // still recorded.
            if (playTimeMs != null) {
                stats.put("play_time", playTimeMs.longValue());
            }
            stats.put("current_position", currentPosition);
            // These three carry the error arguments saved by reportTypedEventWithSource, one per
            // error class.
            stats.put("net_error_code", playTasks.get(id).position);
            stats.put("play_engine_error_code", playTasks.get(id).bitrate);
            stats.put("app_error", playTasks.get(id).quality);
            stats.put("netver", netVersion);
            stats.put("playver", playVersion);
            stats.put("album_id", albumIds.get(id));
            stats.put("video_id", videoId);
            stats.put("online_flag", onlineFlag);
            stats.put("video_attribute", videoAttribute);
            stats.put("cdn_host", cdnHost);
            stats.put("url", player.optString("url", ""));
            // Unlike in reportPlayStart, url and clarity here come from this call's msg. A missing
            // clarity gives an empty label.
            stats.put("clarity", getClarityLabel(player.optInt("clarity", -1)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("play_end", getTypeLabel(playTypes.get(id)), stats.toString()));
    }

    @Override
    public void reportRetry(String id, String msg) {
        // msg is not read by either reportRetry or reportReplay; the replay event is built from
        // saved state only.
        recordReplay(id, "1");
    }

    @Override
    public void reportReplay(String id, String msg) {
        recordReplay(id, "0");
    }

    private void recordReplay(String id, String retry) {
        // Unregistered ids record nothing. A registered id without an album id or a session still
        // records, with an empty album_id or play_task_id.
        if (playTypes.containsKey(id)) {
            int type = playTypes.get(id);
            String albumType = getTypeLabel(type);
            String albumId = "";
            if (albumIds.containsKey(id)) {
                albumId = albumIds.get(id);
            }
            String playTaskId = "";
            if (playTasks.containsKey(id)) {
                playTaskId = playTasks.get(id).sessionId;
            }
            JSONObject stats = new JSONObject();
            try {
                stats.put("play_task_id", playTaskId);
                // Built from the shared playback fields of the last started play; retry is "1"
                // for a retry after an error and "0" for a replay.
                stats.put("cdn_host", cdnHost);
                stats.put("video_attribute", videoAttribute);
                stats.put("online_flag", onlineFlag);
                stats.put("netver", netVersion);
                stats.put("playver", playVersion);
                stats.put("video_id", videoId);
                stats.put("album_id", albumId);
                stats.put("url", videoUrl);
                stats.put("clarity", getClarityLabel(clarity));
                stats.put("retry", retry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label is the type label of the play; for example, 1 gives movie.
            dataStore.recordEvent(eventBuilder.createEventWithExtra("replay", albumType, stats.toString()));
        }
    }


    @Override
    public void reportFlagT() {
        // Records a single unlabeled login event.
        dataStore.recordEvent(eventBuilder.createEvent("login"));
    }

    @Override
    public void reportSeekEnd(String id, String msg) {
        // Needs both a registration and a running session; otherwise nothing is recorded.
        if (!playTypes.containsKey(id) || !playTasks.containsKey(id)) {
            return;
        }
        String seekTime = "", predictionTime = "", albumId = "", videoId = "";
        String onlineFlag = "", videoAttribute = "", clarity = "", cdnHost = "";
        long videoOfTime = playTasks.get(id).startDuration;
        String playTaskId = playTasks.get(id).sessionId;
        if (albumIds.containsKey(id)) {
            albumId = albumIds.get(id);
        }
        try {
            JSONObject player = new JSONObject(msg);
            seekTime = player.optString("seek_position", "");
            // current_position is the last value cached by reportSeekStart, while seek_position comes
            // from msg.
            predictionTime = playTasks.get(id).currentPosition;
            videoId = player.optString("video_id", "");
            onlineFlag = player.optString("online_flag", "");
            videoAttribute = player.optString("video_attribute", "main_video");
            clarity = getClarityLabel(player.optInt("clarity", -1));
            // A missing NETINFO throws after the earlier fields are read, leaving only cdnHost
            // empty. A msg that is not valid JSON leaves every field at its empty default,
            // current_position included.
            JSONObject NET_SDK = player.getJSONObject("NETINFO");
            cdnHost = NET_SDK.optString("cdn_host", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject stats = new JSONObject();
        try {
            stats.put("album_id", albumId);
            stats.put("video_id", videoId);
            stats.put("video_attribute", videoAttribute);
            stats.put("online_flag", onlineFlag);
            stats.put("clarity", clarity);
            stats.put("cdn_host", cdnHost);
            stats.put("play_task_id", playTaskId);
            stats.put("video_of_time", videoOfTime);
            stats.put("current_position", predictionTime);
            stats.put("seek_position", seekTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Seek events are recorded with an empty label, not the play type label.
        dataStore.recordEvent(eventBuilder.createEventWithExtra("seek", "", stats.toString()));
    }

    @Override
    public void reportSeekStart(String id, String msg) {
        if (playTypes.containsKey(id) && playTasks.containsKey(id)) {
            try {
                JSONObject currExe = new JSONObject(msg);
                // Each call replaces the cached position. A msg that is not valid JSON keeps the
                // previous one, and a missing current_position caches an empty string.
                String position = currExe.optString("current_position", "");
                // Cached only for the seek event built in reportSeekEnd.
                playTasks.get(id).currentPosition = position;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放时长统计
     */
    private void reportPlayTime(String playId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A segmentStartTime of 0 means no open segment, so nothing is sent. Time counts in
            // whole seconds, and the segment closes only once a full second has passed. For a
            // segment started at 10000, a call at 10800 gives 0 and keeps it open; a call at 12300
            // sends 2 and resets it.
            if (segmentStartTime != 0) {
                long diff = (System.currentTimeMillis() - segmentStartTime) / 1000;
                if (diff > 0) {
                    String playType = String.valueOf(playTypes.get(playId));
                    // A default-type play still closes the segment below but sends nothing.
                    if (!isDefaultPlayType(playType)) {
                        jsonObject.put("playType", playType);
                        StatisticsQueue.getInstance().enqueue(buildEventJson("play_time",
                                jsonObject.toString(), String.valueOf(diff), "type_custom_duration", eventTypeMap.get("play_time")));
                        Log.d("Statistics", "cache: play_time type: " + (TextUtils.isEmpty(playType) ? "None" : playType));
                    }
                    segmentStartTime = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPause(Context context, String id) {
        // Only a play that reportPlayInfo started and reportStop has not ended closes its segment.
        // The clock then stays closed until reportResume reopens it.
        if (playStarted.containsKey(id) && playStarted.get(id)) {
            reportPlayTime(id);
        }
    }

    @Override
    public void reportResume(Context context, String id) {
        // Reopens the segment clock for any id, registered or not, since the clock is shared by
        // all plays.
        segmentStartTime = System.currentTimeMillis();
    }

    @Override
    public void reportBuffer(Context context, String id, String msg) {
        // A buffer start closes the running segment, and reportBufferResult opens a new one.
        if (playStarted.containsKey(id) && playStarted.get(id)) {
            reportPlayTime(id);
        }
        // Values at buffer start are kept on the session for reportBufferResult: push_index in
        // errorMessage, total_download in fileSize, and buffer_type in errorCode. Without NETINFO,
        // the first two keep their earlier values.
        if (playTasks.containsKey(id)) {
            try {
                JSONObject playerInfo = new JSONObject(msg);
                JSONObject NETDATA = playerInfo.optJSONObject("NETINFO");
                if (NETDATA != null) {
                    playTasks.get(id).errorMessage = NETDATA.optString("push_index", "");
                    playTasks.get(id).fileSize = NETDATA.optLong("total_download");
                }
                playTasks.get(id).errorCode = playerInfo.optInt("buffer_type", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportBufferResult(Context context, String id, String msg) {
        // The segment clock restarts before any check, so it runs even for an id without a session
        // or when msg cannot be parsed.
        segmentStartTime = System.currentTimeMillis();
        if (playTasks.containsKey(id)) {
            JSONObject statis = new JSONObject();
            try {
                statis.put("play_task_id", playTasks.get(id).sessionId);
                statis.put("netver", netVersion);
                statis.put("playver", playVersion);
                statis.put("album_id", albumIds.get(id));
                statis.put("video_of_time", playTasks.get(id).startDuration);

                String cdnHost = "", cdnIp = "", avgSpeed = "", downloadMode = "";
                String currentPosition = "", type = "", bufferResult = "";
                long totalDownload = 0, start_total_download = 0, result = 0;
                String downloadIndex = "", downloadUrlLength = "", currentTaskState = "", currentTsIndex = "", currentUrlLength = "";
                String push_index = "", buffer_downloads = "";
                // A msg that is not valid JSON throws here, and no buffer event is recorded.
                JSONObject playerInfo = new JSONObject(msg);

                statis.put("url", playerInfo.optString("url", ""));
                statis.put("clarity", getClarityLabel(playerInfo.optInt("clarity", -1)));
                String videoId = playerInfo.optString("video_id", "");
                statis.put("video_id", videoId);
                statis.put("video_attribute", playerInfo.optString("video_attribute", "main_video"));
                statis.put("online_flag", playerInfo.optString("online_flag", ""));
                currentPosition = playerInfo.optString("current_position", "");
                statis.put("current_position", currentPosition);
                // The buffer type was saved by reportBuffer at buffer start. 1 is seek, 2
                // is start_play, and anything else is other, including -1 when buffer_type was
                // absent.
                int bu_type = playTasks.get(id).errorCode;
                if (bu_type == 1) {
                    type = "seek";
                    statis.put("type", type);
                } else if (bu_type == 2) {
                    type = "start_play";
                    statis.put("type", type);
                } else {
                    type = "other";
                    statis.put("type", type);
                }
                // buffer_result 3 is reported as overtime. Any other value, including a missing
                // one read as 0, is reported as normal_play.
                int bu_result = playerInfo.optInt("buffer_result", 0);
                if (bu_result == 3) {
                    bufferResult = "overtime";
                } else {
                    bufferResult = "normal_play";
                }
                statis.put("buffer_result", bufferResult);

                String available_sk_card_space = "" + playerInfo.optLong("available_sk_card_space", 0);
                statis.put("available_sk_card_space", available_sk_card_space);
                String sk_card_space = "" + playerInfo.optLong("sk_card_space", 0);
                statis.put("sk_card_space", sk_card_space);

                JSONObject NETDATA = playerInfo.optJSONObject("NETINFO");
                if (NETDATA != null) {
                    avgSpeed = NETDATA.optString("avg_speed", "");

                    cdnHost = NETDATA.optString("cdn_host", "");
                    cdnIp = NETDATA.optString("cdn_ip", "");
                    downloadMode = NETDATA.optString("download_mode", "");
                    downloadIndex = NETDATA.optString("download_index", "");
                    downloadUrlLength = NETDATA.optString("download_url_length", "");
                    currentTaskState = NETDATA.optString("current_task_state", "");
                    currentTsIndex = NETDATA.optString("current_ts_index", "");
                    currentUrlLength = NETDATA.optString("current_url_length", "");
                    push_index = NETDATA.optString("push_index", "");

                    totalDownload = NETDATA.optLong("total_download");
                    start_total_download = playTasks.get(id).fileSize;

                    // Bytes downloaded during this buffer: the total now minus the total saved by
                    // reportBuffer, never below 0. For example, 5200000 now and 3400000 at the
                    // start give 1800000. A total below the saved one gives 0.
                    result = totalDownload - start_total_download;
                    if (result < 0) {
                        result = 0;
                    }
                    buffer_downloads = String.valueOf(result);
                }

                // Without NETINFO, all these network fields and buffer_downloads are sent as empty
                // strings.
                statis.put("cdn_host", cdnHost);
                statis.put("cdn_ip", cdnIp);
                statis.put("avg_speed", avgSpeed);
                statis.put("download_mode", downloadMode);
                statis.put("download_index", downloadIndex);
                statis.put("download_url_length", downloadUrlLength);
                statis.put("current_task_state", currentTaskState);
                statis.put("current_ts_index", currentTsIndex);
                statis.put("current_url_length", currentUrlLength);
                statis.put("push_index", push_index);

                statis.put("push_buffer_index", playTasks.get(id).errorMessage);
                statis.put("buffer_downloads", buffer_downloads);

                JSONObject PLAYDATA = playerInfo.optJSONObject("PLAYINFOINFO");
                long buffer_time = 0;
                long brandwith_consumption = 0;

                if (PLAYDATA != null) {
                    buffer_time = PLAYDATA.optLong("getBufferTime", 0);
                    brandwith_consumption = PLAYDATA.optLong("getBufferData", 0);
                }
                statis.put("buffer_time", buffer_time + "");
                statis.put("brandwith_consumption", brandwith_consumption + "");

                long buffer_speed = 0;
                if (buffer_time > 0) {
                    // Integer division: 900000 over 300 gives 3000. A buffer_time of 0 or less,
                    // including a missing PLAYINFOINFO, gives 0 and avoids a division by zero.
                    buffer_speed = brandwith_consumption / buffer_time;
                }
                statis.put("buffer_speed", buffer_speed + "");

                dataStore.recordEvent(eventBuilder.createEventWithExtra("buffer", "", statis.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportResume() {
        // This no-argument reportResume is unrelated to playback. It records the factory's
        // start-up event and leaves the segment clock alone.
        dataStore.recordEvent(eventBuilder.createStartUpEvent());
    }

    @Override
    public void reportFlagGCtx(Context context) {
        // Records an app start event carrying the text form of the network type, read from context
        // at call time.
        NetworkType network = NetworkUtils.getNetworkType(context);
        dataStore.recordEvent(eventBuilder.createAppStartEvent(network.toString()));
    }

    @Override
    public void reportDefault() {
        dataStore.recordEvent(eventBuilder.createEvent("lte_5sec"));
    }

    @Override
    public void reportIdOnly(String eventId) {
        // eventId is used as the label here, not as a JSON payload.
        dataStore.recordEvent(eventBuilder.createLabeledEvent("search_count", eventId));
    }

    @Override
    public void reportKeyValueTriple(String albumId, String albumName, String program) {
        dataStore.recordEvent(eventBuilder.createAssociatedClipsEvent(albumId, albumName, program));
    }

    @Override
    public void reportNameOnly(String eventId) {
        // eventId holds JSON text. works_type picks the share label and video_type the type label;
        // works_type 3 with video_type 1 gives the label video and a video_type of movie. A
        // missing video_type defaults to 100, which maps to other and is left out.
        String shareType = "";
        String type = "";
        String shareTo = "";
        String id = "";
        try {
            JSONObject jsonObject = new JSONObject(eventId);
            shareType = getShareTypeLabel(jsonObject.optInt("works_type", -1));
            type = getTypeLabel(jsonObject.optInt("video_type", 100));
            shareTo = jsonObject.optString("share_destination");
            id = jsonObject.optString("works_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject stats = new JSONObject();
        try {
            stats.put("share_destination", shareTo);
            stats.put("works_id", id);
            if (!type.equals("other")) {
                stats.put("video_type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("share_begin", shareType, stats.toString()));
    }

    @Override
    public void reportEndName(String eventId) {
        // Same parsing and rules as reportNameOnly; only the event name, share_success, differs.
        String shareType = "";
        String type = "";
        String shareTo = "";
        String id = "";
        try {
            JSONObject jsonObject = new JSONObject(eventId);
            shareType = getShareTypeLabel(jsonObject.optInt("works_type", -1));
            type = getTypeLabel(jsonObject.optInt("video_type", 100));
            shareTo = jsonObject.optString("share_destination");
            id = jsonObject.optString("works_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject stats = new JSONObject();
        try {
            stats.put("share_destination", shareTo);
            stats.put("works_id", id);
            if (!type.equals("other")) {
                stats.put("video_type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("share_success", shareType, stats.toString()));
    }

    @Override
    public void reportNamePair(String eventId, String articleId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("works_id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // eventId is the label, and articleId goes in as works_id.
        dataStore.recordEvent(eventBuilder.createEventWithExtra("read", eventId, jsonObject.toString()));
    }

    @Override
    public void reportOutlookTab() {
        dataStore.recordEvent(eventBuilder.createEvent("find_youliao_browse"));
    }

    @Override
    public void reportSquareTab() {
        dataStore.recordEvent(eventBuilder.createEvent("find_square_browse"));
    }

    @Override
    public void reportFlagA() {
        dataStore.recordEvent(eventBuilder.createEvent("home_browse"));
    }

    @Override
    public void reportErrorName(String eventId) {
        // Labeled browse event, with eventId as the label.
        dataStore.recordEvent(eventBuilder.createLabeledEvent("library_browse", eventId));
    }

    @Override
    public void reportEvent(String eventId) {
        dataStore.recordEvent(eventBuilder.createLabeledEvent("channel_browse", eventId));
    }

    @Override
    public void reportFlagBName(String eventId) {
        dataStore.recordEvent(eventBuilder.createLabeledEvent("library_search_click", eventId));
    }

    @Override
    public void reportSearchClick() {
        dataStore.recordEvent(eventBuilder.createEvent("channel_search_click"));
    }

    @Override
    public void reportEndNamePair(String eventId, String program) {
        JSONObject jsonObject = new JSONObject();
        try {
            // program is sent under skey, and eventId becomes the label.
            jsonObject.put("skey", program);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("channel_banner_click",
                eventId, jsonObject.toString()));
    }

    @Override
    public void reportFlagCName(String eventId) {
        dataStore.recordEvent(eventBuilder.createLabeledEvent("channel_library_entry_click", eventId));
    }

    @Override
    public void reportFlagDName(String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Here eventId is the payload under skey and the label is empty. reportFlagFName
            // follows the same pattern for the find-page banner.
            jsonObject.put("skey", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("home_banner_click",
                "", jsonObject.toString()));
    }

    @Override
    public void reportFlagC() {
        dataStore.recordEvent(eventBuilder.createEvent("home_search_click"));
    }

    @Override
    public void reportFlagEName(String eventId) {
        // Labeled click event, with eventId as the label.
        dataStore.recordEvent(eventBuilder.createLabeledEvent("home_channel_entry_click", eventId));
    }

    @Override
    public void reportFlagD() {
        dataStore.recordEvent(eventBuilder.createEvent("home_watch_history_click"));
    }

    @Override
    public void reportFlagFName(String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skey", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStore.recordEvent(eventBuilder.createEventWithExtra("find_banner_click",
                "", jsonObject.toString()));
    }

    @Override
    public void reportFlagE() {
        dataStore.recordEvent(eventBuilder.createEvent("find_daily_news_click"));
    }

    @Override
    public void reportAddProductionClick() {
        dataStore.recordEvent(eventBuilder.createEvent("find_publish_content_entry_click"));
    }

    @Override
    public void reportFlagGName(String eventId) {
    }

    @Override
    public void reportWatchHistoryClick() {
        // From here through reportFlagS, each method records one unlabeled event and keeps no
        // state.
        dataStore.recordEvent(eventBuilder.createEvent("personal_watch_history_click"));
    }

    @Override
    public void reportOfflineCacheClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_offline_cache_click"));
    }

    @Override
    public void reportLikeClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_my_like_click"));
    }

    @Override
    public void reportFavoriteClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_my_collection_click"));
    }

    @Override
    public void reportDraftBoxClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_draft_box_click"));
    }

    @Override
    public void reportCastClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_cast_screen_click"));
    }

    @Override
    public void reportSettingClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_setting_click"));
    }

    @Override
    public void reportFansClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_fans_list_click"));
    }

    @Override
    public void reportFollowingClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_focus_list_click"));
    }

    @Override
    public void reportHomePageClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_dynamic_entry_click"));
    }

    @Override
    public void reportMessageClick() {
        dataStore.recordEvent(eventBuilder.createEvent("personal_news_entry_click"));
    }

    @Override
    public void reportFlagR() {
        dataStore.recordEvent(eventBuilder.createEvent("user_create_publish_works_click"));
    }

    @Override
    public void reportFlagS() {
        dataStore.recordEvent(eventBuilder.createEvent("download_entrance_click"));
    }

    private String getTypeLabel(int type) {
        String albumType;
        // Maps play or video type codes to labels. 7 and every unlisted value, such as 100, give
        // other.
        switch (type) {
            case 1:
                albumType = "movie";
                break;

            case 2:
                albumType = "TV_play";
                break;

            case 3:
                albumType = "variety";
                break;

            case 4:
                albumType = "anime";
                break;

            case 5:
                albumType = "micro_film";
                break;

            case 6:
                albumType = "documentary";
                break;

            case 8:
                albumType = "network_drama";
                break;

            case 101:
                albumType = "short_video";
                break;

            default:
                albumType = "other";
                break;
        }
        return albumType;
    }

    private String getShareTypeLabel(int type) {
        String albumType;
        // Maps works types to share labels. Unlisted values, including the -1 used for a missing
        // works_type, give other.
        switch (type) {
            case 3:
                albumType = "video";
                break;

            case 4:
                albumType = "film_list";
                break;

            case 1:
                albumType = "article";
                break;

            case 10:
                albumType = "topic";
                break;

            case 15:
                albumType = "Q&A";
                break;

            case 5:
                albumType = "short_video";
                break;

            default:
                albumType = "other";
                break;
        }
        return albumType;
    }

    private String getClarityLabel(int definition) {
        String clarity;
        // Lower codes mean higher resolution here: 1 is 1080p and 8 is 360p. Any other value,
        // including the -1 and 0 defaults that callers use for a missing clarity, gives an empty
        // string.
        switch (definition) {
            case 8:
                clarity = "360p";
                break;

            case 4:
                clarity = "540p";
                break;

            case 2:
                clarity = "720p";
                break;

            case 1:
                clarity = "1080p";
                break;

            default:
                clarity = "";
                break;
        }
        return clarity;
    }


    @Override
    public void onError(Call call, int e, String errstring, int id) {
        // onError and handleResponse both only pass through to ReportCallback.
        super.onError(call, e, errstring, id);
    }

    @Override
    public void handleResponse(String response, int id) {
        super.handleResponse(response, id);
    }
}
