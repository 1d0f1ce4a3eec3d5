/*
 * Keeps the list of video download tasks in memory as top-level tasks with optional child tasks,
 * and mirrors each task to one row of a SQLite table. Tasks are indexed several ways: by cache id,
 * by a vid-based key, by net task id, and (for leaves only) by cache id again. A parent links to
 * its children through its childTaskList, which refreshChildLists splits into unfinished and
 * finished/deleted lists. State changes go through setTaskState, which adjusts the counters and
 * finishedList and saves the row; batch operations then rebuild the counters with refreshCounts.
 * initPlugin must supply the database first, and loadListFromDb must run before tasks are added.
 */
package com.welnolio.unitevideo.Data.NetTask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.DatabaseHelperFactory;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.IDatabaseDao;
import com.dravilix.net.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * @brief 缓存任务列表管理器
 */
public class CacheTaskMgr extends BasePluginData implements TaskManager, IDatabaseDao {
    /**
     * Used as the plugin name in initPlugin, as the lock object in getObj and as the log tag in
     * checkLocalFile.
     */
    public static final String TAG = "CACHETASKMGR";

    /**
     * Holds one row per registered task, parents and children alike; saveTaskToDb writes a row on
     * every change and the delete helpers remove them.
     */
    private static final String TABLE_NAME = "TABLE_CACHETASK";
    private static final String COL_ID = "_id";
    /**
     * cacheid is written by toContentValues, but loadFromCursor uses it only to order the query;
     * every load gives each task a new id from generateCacheId.
     */
    private static final String COL_CACHEID = "cacheid"; // 缓存ID
    /**
     * parentid holds the parent's row _id (parentRowId), not its cache id, because cache ids are
     * regenerated on each load while row ids persist.
     */
    private static final String COL_PARENTID = "parentid"; // 父ID
    private static final String COL_TASKID = "taskid"; // 任务ID
    private static final String COL_FILEID = "fileid"; // 文件名
    private static final String COL_FID = "fid"; // 文件标志
    private static final String COL_VID = "vid"; // 视频ID
    private static final String COL_VTYPE = "vtype"; // 视频类型
    private static final String COL_RESOLUTION = "resolution"; // 清晰度
    private static final String COL_NAME = "name"; // 视频名称
    private static final String COL_CATEGORY = "category"; // 视频分类
    private static final String COL_THUMB_URL = "thumb_url_horizontal"; // 缩略图
    private static final String COL_TOTAL_NUMBER = "total_number"; // 总集数
    private static final String COL_IDX = "idx"; // 集数索引
    /**
     * Stores episodesOk; this class only copies it between the task and its row.
     */
    private static final String COL_EPISODES_OK = "episodes_ok";
    private static final String COL_STATE = "state"; // 缓存状态
    private static final String COL_FILELEN = "filelen"; // 总长度
    private static final String COL_DOWNLOADLEN = "downloadlen"; // 已下载长度
    private static final String COL_URL = "url"; // 视频地址
    /**
     * Holds errorId; the codes set in this class are 6150 on a stall, 6147 through type 32 of
     * oprationTask and 6155 when a deleted task restarts.
     */
    private static final String COL_ERR = "err";
    /**
     * 0 marks a top-level task; a child gets its parent's level plus 1, both in addTask and again
     * when rows are reloaded.
     */
    private static final String COL_LEVEL = "level"; // 任务层级
    private static final String COL_WATCHTIME = "watchtime"; // 观看时间戳
    private static final String COL_DURATION = "duration"; // 视频时长
    /**
     * The storage flag is compared with delHis in oprationTask and with the argument of
     * recoverTaskSpace, where 0 means any storage; the schema default is 1.
     */
    private static final String COL_SDCARD = "sdcard";
    private static final String COL_FILEPATH = "filepath";
    /**
     * Stores fileExists as 1 or 0; loadFromCursor treats only 1 as true.
     */
    private static final String COL_FILEEXIST = "fileexist";


    /**
     * In updateTaskInfo, a task that reports speed 0 for more than this many milliseconds after
     * lastProgressTime is set to failed with errorId 6150.
     */
    private static final long STALL_TIMEOUT_MS = 60 * 1000L; // 卡顿超时，单位ms

    /**
     * Cache ids start at 1 and only grow within the process; since loadFromCursor assigns new ones
     * to every row, an id is meaningful only until the process ends.
     */
    private static int sCacheIdSeed = 1;

    private DBUtil db;
    /**
     * Set before the query runs, so the table is read at most once per instance, even when that
     * read returns no rows.
     */
    private boolean listLoaded = false;
    /**
     * Starts as an empty DownloadTask rather than null, but setCurPlayTask may store null, so
     * every play method checks for null first.
     */
    private DownloadTask curPlayTask = new DownloadTask(); // 当前播放缓存数据
    /**
     * Set by setCurCachingTask; getTotalCacheSpeed, getTotalCacheProgress and getCurCacheData read
     * only this task.
     */
    private DownloadTask curCacheTask = null; // 当前缓存任务
    /**
     * These three counters are rebuilt by refreshCounts and adjusted step by step in setTaskState
     * between rebuilds; the getters return them as they stand.
     */
    private int cacheingCnt = 0; // 当前正缓存总数量(包括下载、等待、暂停)
    private int runningCnt = 0; // 当前下载数量
    private int waiteAndRunCnt = 0; // 等待下载数量和下载中数量，不包括暂停
    /**
     * Set when any task reaches state 4 in setTaskState; only recoverTaskFinish clears it.
     */
    private boolean taskFinished = false; // 任务完成
    /**
     * Set on finish or on leaving the deleted state; isListChange returns it and clears it.
     */
    private boolean listChanged = false; // 列表改变
    /**
     * Holds top-level tasks in insertion order; children are reached through their parent's lists
     * and childCacheById instead.
     */
    public List<DownloadTask> allTaskList = Collections.synchronizedList(new ArrayList<DownloadTask>()); // 所有缓存任务
    /**
     * cacheById holds every registered task and is the set the batch operations walk;
     * cacheByTaskId is keyed by filmTaskId, cacheByVid by buildKey, childCacheById holds leaf
     * tasks only, and finishedList holds top-level tasks that have a finished or deleted part. All
     * of these are kept in step by putIntoMaps and the remove methods.
     */
    public ConcurrentHashMap<Integer, DownloadTask> cacheById = new ConcurrentHashMap<Integer, DownloadTask>(); // 所有缓存
    // 任务
    public ConcurrentHashMap<String, DownloadTask> cacheByTaskId = new ConcurrentHashMap<String, DownloadTask>(); // 所有缓存
    // 任务
    public ConcurrentHashMap<String, DownloadTask> cacheByVid = new ConcurrentHashMap<String, DownloadTask>(); // 所有缓存
    // 任务
    public ConcurrentHashMap<Integer, DownloadTask> childCacheById = new ConcurrentHashMap<Integer, DownloadTask>(); // 子缓存
    // 任务
    public List<DownloadTask> finishedList = Collections.synchronizedList(new ArrayList<DownloadTask>()); // 所有缓存完成任务
    /**
     * Only set and read through the two accessors below; nothing else in this class looks at it.
     */
    private boolean cacheListUpdated = false; // 任务更新标识

    // 状态码: 0 等待, 1 下载中, 2 暂停, 3 失败, 4 完成, 5 删除
    private boolean isTerminalState(int state) {
        // States 4 and 5 are terminal; refreshChildLists sends such children to allChildTaskList
        // and all others to subTaskList.
        return state == 4 || state == 5;
    }

    private boolean isPausedOrFailed(int state) {
        // Paused and failed both count as paused in refreshCounts, and both can be restarted by
        // type 1 of oprationTask.
        return state == 2 || state == 3;
    }

    private boolean isWaitingOrRunning(int state) {
        // Only these two states count toward waiteAndRunCnt.
        return state == 0 || state == 1;
    }

    /**
     * db stays null until initPlugin runs on the instance returned here, so initPlugin must be
     * called before any method that touches the table.
     */
    public static TaskManager getObj() {
        synchronized (TAG) {
            if (null == sInstance) {
                sInstance = new CacheTaskMgr();
            }
        }
        return sInstance;
    }

    @Override
    public void initPlugin(Context context, String logParentPath) {
        pluginInfo.setName(TAG);
        // Every query, replace and delete in this class goes through this object.
        db = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
    }

    @Override
    public void uninitPlugin() {
    }

    private static TaskManager sInstance = null;

    /**
     * 加载缓存任务列表
     */
    @Override
    public void loadListFromDb() {
        if (!listLoaded) {
            listLoaded = true;
            // 按缓存ID升序读取
            Cursor c = db.query(TABLE_NAME, null, null, null, null, null, "cacheid ASC",
                    null);
            // loadFromCursor fills the maps and lists and closes the cursor; the counters are then
            // rebuilt from the loaded states.
            loadFromCursor(c);
            refreshCounts();
        }
    }

    /**
     * 任务在修改时已逐条保存到数据库
     */
    @Override
    public void saveListToDb() {
    }

    @Override
    public int generateCacheId() {
        // Post-increment, so the first call returns 1 and the next returns 2.
        return sCacheIdSeed++;
    }

    /**
     * 获取缓存任务列表
     *
     * @param taskListType 取得列表类型
     * @return 缓存任务
     */
    @Override
    public List<DownloadTask> getTaskList(int taskListType) {
        List<DownloadTask> mCacheUnFinishList = null;
        // Null is returned when there are no tasks or the type is not 0, 1 or 2. Types 0 and 1
        // return the live shared lists rather than copies, so callers see later changes. Type 2
        // builds a new list of the tasks not in finishedList.
        if (allTaskList.size() > 0) {
            if (0 == taskListType) { // 所有缓存列表
                mCacheUnFinishList = allTaskList;
            } else if (1 == taskListType) { // 完成列表
                mCacheUnFinishList = finishedList;
            } else if (2 == taskListType) { // 未完成列表
                mCacheUnFinishList = new ArrayList<DownloadTask>();
                for (int i = 0; i < allTaskList.size(); i++) {
                    if (!finishedList.contains(allTaskList.get(i))) {
                        mCacheUnFinishList.add(allTaskList.get(i));
                    }
                }
            }
        }
        return mCacheUnFinishList;
    }

    /**
     * 获取全部子缓存数据
     *
     * @param listType 列表类型
     * @return 缓存数据列表
     */
    @Override
    public List<DownloadTask> getAllChildList(int listType) {
        List<DownloadTask> list = null;
        // Only type 2 is served. It collects leaf tasks in states 0 to 3 in map iteration order,
        // not by idx.
        if (listType != 2 || childCacheById.size() <= 0) {
            return list;
        }
        list = new ArrayList<DownloadTask>();
        for (Iterator<Integer> iter = childCacheById.keySet().iterator(); iter
                .hasNext(); ) {
            Object key = iter.next();
            DownloadTask val = childCacheById.get(key);
            if (-1 < val.state && 4 > val.state) {
                list.add(val);
            }
        }
        return list;
    }

    /**
     * 获取子缓存列表
     *
     * @param listType 列表类型
     * @return 子缓存列表 NOTE:1、如有不成功，则调用刷新子缓存列表；
     *         2、如所有的已下载任务，则调用刷新子缓存列表
     */
    @Override
    public List<DownloadTask> getChildList(int cacheId, int listType) {
        List<DownloadTask> list = null;
        DownloadTask info = cacheById.get(cacheId);
        if (info != null) {
            // The three lists agree when the unfinished plus the finished/deleted count equals the
            // child count, and a mismatch triggers a rebuild. Type 0 returns all children. Type 1
            // returns the terminal children, rebuilt first if one is no longer terminal. Any other
            // type returns the unfinished ones, rebuilt if one has become terminal. The parent's
            // own lists are returned, and null for an unknown id.
            if (info.subTaskList.size() + info.allChildTaskList.size() != info.childTaskList
                    .size()) {
                refreshChildLists(info);
            }
            if (listType == 0) {
                list = info.childTaskList;
            } else {
                if (listType == 1) {
                    for (DownloadTask item : info.allChildTaskList) {
                        if (!isTerminalState(item.state)) {
                            refreshChildLists(info);
                            break;
                        }
                    }
                    list = info.allChildTaskList;
                } else {
                    for (DownloadTask item : info.subTaskList) {
                        if (isTerminalState(item.state)) {
                            refreshChildLists(info);
                            break;
                        }
                    }
                    list = info.subTaskList;
                }
            }
        }
        return list;
    }

    /**
     * 根据VID和清晰度查找缓存信息
     *
     * @param vid   视频ID
     * @param level 清晰度
     * @return 缓存信息
     */
    @Override
    public DownloadTask getCacheInfo(String vid, int level) {
        // The key in cacheByVid is what buildKey produces: the vid, or vtype and fid joined when
        // the vid is empty.
        if (vid == null) {
            return null;
        }
        return cacheByVid.get(vid);
    }

    /**
     * 获取缓存信息
     *
     * @param cacheId 索引id
     */
    @Override
    public DownloadTask getCacheInfo(int cacheId) {
        return cacheById.get(cacheId);
    }

    /**
     * 根据filmTaskId获取缓存信息
     *
     * @param vid 任务ID
     */
    @Override
    public DownloadTask getCacheInfo(String vid) {
        if (vid == null) {
            return null;
        }
        // cacheByTaskId is filled by putIntoMaps when filmTaskId is non-empty, and by
        // setCurCachingTask.
        return cacheByTaskId.get(vid);
    }

    /**
     * 根据vid获取缓存信息
     *
     * @param vid   视频唯一id
     * @param level 清晰度
     */
    @Override
    public int isFilmDownloading(String vid, int level) {
        // Returns the task's state code, or -1 when no task has that key.
        DownloadTask info = getCacheInfo(vid, level);
        if (info != null) {
            return info.state;
        }
        return -1;
    }

    /**
     * 获取缓存任务缓存状态
     *
     * @param vid 任务id
     */
    @Override
    public int isFilmDownloading(String vid) {
        DownloadTask info = null;
        if (vid != null) {
            info = cacheByTaskId.get(vid);
            if (info != null) {
                return info.state;
            }
        }
        return -1;
    }

    @Override
    public void setCurCachingTask(int cacheId, String taskId) {
        // Binds the net task id and resets the progress and errorId. The row, including the new
        // filmTaskId, is saved only when the state goes from 0 to 1; otherwise the change stays in
        // memory until the next save.
        DownloadTask info = cacheById.get(cacheId);
        if (info != null) {
            info.filmTaskId = taskId;
            info.cacheProgress = 0;
            info.errorId = 0;
            cacheByTaskId.put(taskId, info);
            this.curCacheTask = info;
            if (info.state == 0) { // a waiting task handed to the net library now runs (one may finish first)
                setTaskState(info, 1, true);
            }
        }
    }

    /*--------------------------------------------------------------------------*/
    /*----------------------------能力接口----------------------------------------*/
    /*--------------------------------------------------------------------------*/

    /**
     * 获取下载任务ID
     *
     * @param vid 视频id
     */
    @Override
    public String getFilmTaskID(String vid) {
        // Returns null for a null vid, an empty string for an unknown vid, and otherwise the
        // task's filmTaskId.
        String sValue = "";
        if (vid != null) {
            DownloadTask info = cacheByVid.get(vid);
            if (info != null) {
                sValue = info.filmTaskId;
            }
        } else {
            sValue = null;
        }
        return sValue;
    }

    /**
     * 设置当前播放缓存数据
     *
     * @param cacheInfo 缓存数据
     */
    @Override
    public void setCurPlayTask(DownloadTask cacheInfo) {
        curPlayTask = cacheInfo;
    }

    /**
     * 修改当前信息
     */
    @Override
    public void updateCurPlayTask(String taskId, String fileId, String url, int resolution) {
        if (curPlayTask != null) {
            // equals is called on curPlayTask.filmTaskId, so it must be non-null; the fields
            // change only when it matches taskId, and nothing is saved.
            if (curPlayTask.filmTaskId.equals(taskId)) {
                curPlayTask.fileId = fileId;
                curPlayTask.url = url;
                curPlayTask.resolution = resolution;
            }
        }
    }

    /**
     * 获取当前播放缓存数据
     */
    @Override
    public DownloadTask getCurPlayTask() {
        return curPlayTask;
    }

    /**
     * 设置当前播放任务状态
     */
    @Override
    public void setCurPlayingTaskState(String vid, int stateCode) {
        // vid must be non-null. Only the in-memory play task changes; no row is written.
        if (curPlayTask != null && vid.equals(curPlayTask.filmTaskId)) {
            curPlayTask.state = stateCode;
        }
    }

    /**
     * 获得当前播放任务状态
     */
    @Override
    public int getCurPlayingTaskState(String vid) {
        int stateCode = -1;
        if (curPlayTask != null && vid.equals(curPlayTask.filmTaskId)) {
            stateCode = curPlayTask.state;
        }
        return stateCode;
    }

    /**
     * 查询影片是否正在播放 播放器调用
     *
     * @param vid 视频id
     */
    @Override
    public boolean isFilmPlaying(String vid) {
        boolean isFilmPlaying = false;
        // vid must be non-null; an empty vid gives false even if filmTaskId is empty too.
        if (curPlayTask != null && !vid.isEmpty()) {
            if (vid.equals(curPlayTask.filmTaskId)) {
                isFilmPlaying = true;
            }
        }
        return isFilmPlaying;
    }

    /**
     * 添加任务
     *
     * @param task 缓存信息
     */
    @Override
    public int addTask(DownloadTask task) {
        loadListFromDb(); // the saved list first: loaded later, it would bring in this task's row a second time
        int nAddSize = 0;
        // 根据父类来判断任务是否已经添加
        String key = buildKey(task);
        // Duplicates are found by buildKey. The method returns the number of leaves added: each
        // new child counts 1, a new task without children counts 1, and a known task with no new
        // children counts 0. For example, a new series with three children returns 3.
        DownloadTask existingTask = getCacheInfo(key, task.resolution);
        boolean bFind = false;
        if (existingTask != null) {
            bFind = true;
        }
        // 将任务添加进任务队列
        if (!bFind) {
            // Only the parent goes into allTaskList; its children are kept in the parent's lists
            // and in the maps.
            allTaskList.add(task);
            // The parent is registered before its children so saveTaskToDb has already given it a
            // row id. The children copy that id into parentRowId, which is saved as their parentid.
            registerTask(task);
            // 将缓存小任务添加进任务队列
            if (task.childTaskList.size() > 0) {
                for (DownloadTask childInfo : task.childTaskList) {
                    // A child gets level parent + 1, the parent's cache id in parentCacheId and the
                    // parent's row id in parentRowId. loadFromCursor relinks children by exactly these
                    // values.
                    childInfo.level = task.level + 1;
                    childInfo.parentCacheId = task.cacheId;
                    childInfo.parentRowId = task.rowId;
                    // insertSorted also puts the child into childCacheById.
                    insertSorted(task.subTaskList, childInfo);
                    registerTask(childInfo);
                    nAddSize += 1;
                }
                // childTaskList is refilled from subTaskList, so it ends in ascending idx
                // order.
                task.childTaskList.clear();
                for (DownloadTask childInfo : task.subTaskList) {
                    task.childTaskList.add(childInfo);
                }
            } else {
                nAddSize += 1;
            }
        } else {
            // For a known task, only children whose key is new are linked to the existing task and
            // inserted by idx; the incoming parent object itself is dropped.
            if (task.childTaskList.size() > 0) {
                for (DownloadTask childInfo : task.childTaskList) {
                    key = buildKey(childInfo);
                    DownloadTask childTaskT = getCacheInfo(key, childInfo.resolution);
                    if (null == childTaskT) {
                        childInfo.level = existingTask.level + 1;
                        childInfo.parentCacheId = existingTask.cacheId;
                        childInfo.parentRowId = existingTask.rowId;

                        // A newly merged child goes into both childTaskList and subTaskList, so it
                        // is counted as unfinished until refreshChildLists sorts it again.
                        insertSorted(existingTask.childTaskList, childInfo);
                        insertSorted(existingTask.subTaskList, childInfo);
                        registerTask(childInfo);
                        nAddSize += 1;
                    }
                }
            }
        }
        // The counters are rebuilt from cacheById after every add, whether or not anything new was
        // added.
        refreshCounts();
        return nAddSize;
    }

    @Override
    public int addTaskList(List<DownloadTask> listTask) {
        int nAddSize = 0;
        for (DownloadTask cacheInfo : listTask) {
            // Sums the leaf counts from addTask; only the first of these calls can trigger the
            // database load.
            nAddSize += addTask(cacheInfo);
        }
        return nAddSize;
    }

    /**
     * 获取缓存信息
     *
     * @param cacheId 索引id
     */
    @Override
    public TaskInfo getTaskInfo(int cacheId) {
        // A snapshot of size, downloaded length and speed; null for an unknown id. The status
        // field is left unset.
        TaskInfo taskInfo = null;
        DownloadTask itemInfo = getCacheInfo(cacheId);
        if (itemInfo != null) {
            taskInfo = new TaskInfo();
            taskInfo.filelen = itemInfo.fileSize;
            taskInfo.downloadlen = itemInfo.downloadedSize;
            taskInfo.downloadspeed = itemInfo.speed;
        }
        return taskInfo;
    }

    /**
     * 更新缓存数据
     *
     * @param cacheId 索引id
     * @param taskInfo 任务数据
     */
    @Override
    public int updateTaskInfo(int cacheId, TaskInfo taskInfo) {
        // downloadedSize and speed are always overwritten, but fileSize only when the report is
        // positive, so a report of 0 keeps the known size.
        DownloadTask info = cacheById.get(cacheId);
        if (info != null) {
            info.downloadedSize = taskInfo.downloadlen;
            info.speed = taskInfo.downloadspeed;
            if (taskInfo.filelen > 0) {
                info.fileSize = taskInfo.filelen;
            }

            // 卡顿更新时间个进度未变化
            if (taskInfo.downloadspeed > 0) {
                info.lastProgressTime = System.currentTimeMillis();
                info.cacheProgress = 0;
            } else {
                // Example: lastProgressTime 10000, now 75000 and speed 0 give 65000 > 60000, so
                // the task fails with 6150. setTaskState returns false when the task is already
                // failed, but errorId is still overwritten.
                if (System.currentTimeMillis() - info.lastProgressTime > STALL_TIMEOUT_MS) {
                    info.errorId = 6150;
                    setTaskState(info, 3, false);
                }
            }

            // A net status of 3 marks the task done: state 4 adds it, or its parent, to
            // finishedList and sets taskFinished.
            if (3 == taskInfo.status) {
                setTaskState(info, 4, true);
            }
            // 保存到数据库中
            saveTaskToDb(info);
            // Returns the state after these updates, or -1 for an unknown id.
            return info.state;
        }
        return -1;
    }

    /**
     * 修改任务状态
     *
     * @param cacheId 索引id
     * @param state   状态码
     */
    @Override
    // 更新影片状态
    public boolean updateTaskState(int cacheId, int state) {
        DownloadTask info = cacheById.get(cacheId);
        // The result is false for an unknown id, an unchanged state, or a -1 on either side;
        // otherwise the change is saved.
        return setTaskState(info, state, true);
    }

    /**
     * 设置缓存列表更新标识
     */
    @Override
    public void setCacheListUpdateState(boolean state) {
        cacheListUpdated = state;
    }

    /**
     * 获取缓存列表更新标识
     */
    @Override
    public boolean getCacheListUpdateState() {
        return cacheListUpdated;
    }

    /**
     * 修改任务地址
     *
     * @param cacheId 索引
     * @param url     链接地址
     */
    @Override
    public int updateTaskURL(int cacheId, String url) {
        DownloadTask info = cacheById.get(cacheId);
        if (info != null) {
            info.url = url;
            saveTaskToDb(info);
        }
        // The result is 0 whether or not the id was found.
        return 0;
    }

    /**
     * 修改任务url
     *
     * @param url 链接地址
     */
    @Override
    public int updatePlayTaskURL(String url) {
        int nRe = 0;
        if (curPlayTask != null) {
            // The argument is stored as url of the current play task. 1 is returned when there
            // is one, otherwise 0.
            curPlayTask.url = url;
            nRe = 1;
        }
        return nRe;
    }

    /**
     * 更新下载任务文件大小
     *
     * @param vid      任务id
     * @param filesize 文件大小
     */
    @Override
    public int updateTaskFileSize(String vid, long filesize) {
        DownloadTask info = null;
        if (vid != null) {
            // The lookup uses only cacheByTaskId, so a task whose filmTaskId has not been set
            // cannot be found this way; the result is always 0.
            info = cacheByTaskId.get(vid);
            if (info != null) {
                info.fileSize = filesize;
                // 更新数据库
                saveTaskToDb(info);
            }
        }
        return 0;
    }

    /**
     * 删除一条任务
     *
     * @param cacheId 索引
     * @param delHis  删除类型
     * @return 处理结果
     */
    @Override
    public int removeTask(int cacheId, int delHis, List<String> sList) {
        // delHis 1 removes only finished or deleted leaves, 2 only unfinished ones, and any other
        // value removes the task in any state. sList receives the filmTaskIds of tasks whose state
        // was newly set to 5.
        DownloadTask info = cacheById.get(cacheId);
        return removeTaskInternal(info, delHis, sList, null);
    }

    /**
     * 删除所有的任务
     *
     * @return 处理结果
     */
    @Override
    public int removeAllTask() {
        // All indexes, finishedList and the database rows are cleared, then the counters are
        // recounted.
        cacheById.clear();
        cacheByVid.clear();
        cacheByTaskId.clear();
        allTaskList.clear();
        childCacheById.clear();
        finishedList.clear();
        // Runs after the maps are emptied, so memory and the table both end up empty;
        // refreshCounts then sets every counter to 0.
        deleteAllRows();
        refreshCounts();
        return 0;
    }

    /**
     * 获取等待中的任务
     *
     * @return 缓存信息
     */
    @Override
    public DownloadTask getNextWaitingTask() {
        // Returns the first waiting leaf in ConcurrentHashMap iteration order, which follows
        // neither idx nor insertion order; null when no leaf is waiting.
        DownloadTask info = null;
        for (Iterator<Integer> iter = childCacheById.keySet()
                .iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            info = childCacheById.get(key);
            if (info.state == 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取全部缓存任务数
     *
     * @return 任务数
     */
    @Override
    public int getTotalCnt() {
        // cacheByVid holds parents and children alike, so a series with three children counts as
        // 4.
        return cacheByVid.size();
    }

    /**
     * 获取正在缓存任务数
     *
     * @return 任务数
     */
    @Override
    public int getCacheingTaskCnt() {
        // The counter reflects the last refreshCounts plus any setTaskState adjustments since.
        return cacheingCnt;
    }

    /**
     * 获取正在运行任务数
     *
     * @return 任务数
     */
    @Override
    public int getRunningTaskCnt() {
        return runningCnt;
    }

    /**
     * 获取等待和下载中的任务数
     *
     * @return 任务数
     */
    @Override
    public int getWaiteAndRunCnt() {
        return waiteAndRunCnt;
    }

    /**
     * 获取当前缓存任务
     *
     * @return 缓存信息
     */
    @Override
    public DownloadTask getCurCacheTask() {
        return curCacheTask;
    }

    /**
     * 获取总的缓存速度
     */
    @Override
    public long getTotalCacheSpeed() {
        // Only the current caching task's speed is reported; other running tasks are not added.
        long speed = 0;
        if (curCacheTask != null) {
            speed = curCacheTask.speed;
        }
        return speed;
    }

    /**
     * 获取总的缓存进度
     */
    @Override
    public int getTotalCacheProgress() {
        int totalProgress = 0;
        if (curCacheTask != null && curCacheTask.fileSize > 0) {
            // Percent is 100 * downloadedSize / fileSize in long arithmetic, e.g. 30 and 120 give
            // 25. The check above keeps the divisor above 0.
            totalProgress = (int) ((100 * curCacheTask.downloadedSize) / curCacheTask.fileSize);
        }

        return totalProgress;
    }

    /**
     * 获取总的缓存数据
     */
    @Override
    public DownloadTask.CacheData getCurCacheData() {
        // size is filled with the speed only while the task is running; otherwise it keeps the
        // default value from CacheData.
        DownloadTask.CacheData cacheData = null;
        if (curCacheTask != null) {
            cacheData = curCacheTask.new CacheData();
            cacheData.name = curCacheTask.name;
            cacheData.progress = getTotalCacheProgress();
            if (curCacheTask.state == 1) {
                cacheData.size = getTotalCacheSpeed();
            }
            if (0 < curCacheTask.idx
                    && 2 == curCacheTask.category) {
                // idx is padded to two digits, e.g. 3 becomes "03", and only when
                // category is 2.
                cacheData.path = String.format("%02d", curCacheTask.idx);
            }
        }
        return cacheData;
    }

    /**
     * 操作缓存任务
     *
     * @param type    操作类型
     * @param filter  过滤条件
     * @param delHis  删除类型或SD卡标识
     * @param cacheIds 过滤器为非全部，判断缓存信息是否存在于正在操作列表中
     * @return 操作成功标识
     */
    @Override
    public List<String> oprationTask(int type, int filter, int delHis, List<Integer> cacheIds) {
        // The result holds the non-empty filmTaskIds of tasks whose state changed or which were
        // removed. filter 1 acts on every task in cacheById; any other filter acts only on the
        // listed ids. Types other than 1, 2, 4, 16 and 32 change nothing, and the counters are
        // rebuilt at the end in every case.
        List<String> listOptSuccess = new ArrayList<String>();
        switch (type) {
            // With filter 1, paused, failed and deleted tasks whose file is not reported missing
            // go back to waiting; finished tasks are left alone.
            case 1: {
                // 重新开始
                if (1 == filter) {
                    for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                            .hasNext(); ) {
                        Object key = iter.next();
                        DownloadTask val = cacheById.get(key);
                        if (!val.isSdCardFileMissing()
                                && (isPausedOrFailed(val.state) || val.state == 5)) {
                            boolean bRe = setTaskState(val, 0, true);
                            if (bRe) {
                                if (!val.filmTaskId.isEmpty()) {
                                    listOptSuccess.add(val.filmTaskId);
                                }
                            }
                        }
                    }
                } else if (null != cacheIds && cacheIds.size() > 0) {
                    Iterator<Integer> it = cacheIds.iterator();
                    while (it.hasNext()) {
                        int cacheId = it.next();
                        DownloadTask info = getCacheInfo(cacheId);
                        // delHis 1 overrides isSdCardFileMissing() and also lets a finished task (4)
                        // restart after first marking it deleted. An id no longer in cacheById is
                        // skipped.
                        if (info == null) {
                            continue;
                        }
                        if (delHis != 1 && info.isSdCardFileMissing()) {
                            continue;
                        }
                        if (isPausedOrFailed(info.state) || info.state == 5
                                || (info.state == 4 && delHis == 1)) {
                            if (info.state == 4 && delHis == 1) {
                                info.state = 5;
                            }
                            // A deleted task restarts from size 0, and setTaskState stores 6155 in
                            // errorId on the way from 5 to 0.
                            if (info.state == 5) {
                                info.downloadedSize = 0;
                            }
                            boolean bRe = setTaskState(info, 0, true);
                            if (bRe) {
                                if (!info.filmTaskId.isEmpty()) {
                                    listOptSuccess.add(info.filmTaskId);
                                }
                            }
                        } else { // 父任务重新开始---全部子任务
                            if (info.isCollection()) {
                                for (DownloadTask itemChild : info.childTaskList) {
                                    // A child restarts when it is paused or failed, or when the
                                    // child is deleted, or when the child is finished and delHis
                                    // is 1. The 4 and 5 tests look at the child's state.
                                    if (!isPausedOrFailed(itemChild.state) && itemChild.state != 5
                                            && (itemChild.state != 4 || delHis != 1)) {
                                        continue;
                                    }
                                    // A finished child is marked deleted before it restarts.
                                    if (itemChild.state == 4 && delHis == 1) {
                                        itemChild.state = 5;
                                    }
                                    boolean bRe = setTaskState(itemChild, 0, true);
                                    if (bRe) {
                                        if (!itemChild.filmTaskId.isEmpty()) {
                                            listOptSuccess.add(itemChild.filmTaskId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            // With filter 1, every task in cacheById goes through removeTaskInternal. Removing
            // entries while walking the key set is allowed because ConcurrentHashMap iterators
            // tolerate concurrent change.
            case 4: {
                // 删除
                if (1 == filter) {
                    for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                            .hasNext(); ) {
                        Object key = iter.next();
                        DownloadTask val = cacheById.get(key);
                        removeTaskInternal(val, delHis, listOptSuccess, null);
                    }
                } else if (null != cacheIds && cacheIds.size() > 0) {
                    Iterator<Integer> it = cacheIds.iterator();
                    while (it.hasNext()) {
                        int cacheId = it.next();
                        removeTask(cacheId, delHis, listOptSuccess);
                    }
                }
            }
            break;
            case 2:
            case 32:
            case 16: { // 2: 暂停, 16: 开始, 32: 置为失败
                // filter 1 touches only waiting or running tasks. Type 2 pauses them all, 16 sets
                // them back to waiting, and 32 fails them with errorId 6147.
                if (1 == filter) {
                    for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                            .hasNext(); ) {
                        Object key = iter.next();
                        DownloadTask val = cacheById.get(key);
                        if (!isWaitingOrRunning(val.state)) {
                            continue;
                        }

                        // 2 is the target for the pause type; the two branches below replace it
                        // for 16 and 32.
                        int state = 2;
                        if (type == 16) {
                            // For start and fail on every task, delHis filters by storage: 0 takes
                            // every task, any other value only tasks whose sdcard equals it.
                            if ((delHis != 0) && (delHis != val.sdcard)) {
                                continue;
                            } else {
                                state = 0;
                            }
                        } else if (type == 32) {
                            if ((delHis != 0) && (delHis != val.sdcard)) {
                                continue;
                            } else {
                                state = 3;
                                val.errorId = 6147;
                            }
                        }
                        boolean bRe = setTaskState(val, state, true);
                        if (bRe) {
                            if (!val.filmTaskId.isEmpty()) {
                                listOptSuccess.add(val.filmTaskId);
                            }
                        }
                    }
                } else if (null != cacheIds && cacheIds.size() > 0) {
                    // For listed ids, type 16 sets state 0 and any other type sets 2; delHis is
                    // not consulted here. A listed collection that is not itself waiting or
                    // running passes the change on to its waiting or running children.
                    Iterator<Integer> it = cacheIds.iterator();
                    while (it.hasNext()) {
                        int cacheId = it.next();
                        DownloadTask info = getCacheInfo(cacheId);
                        if (info == null) {
                            continue;
                        }
                        if (isWaitingOrRunning(info.state)) {
                            boolean bRe = setTaskState(info, type == 16 ? 0 : 2, true);
                            if (bRe) {
                                if (!info.filmTaskId.isEmpty()) {
                                    listOptSuccess.add(info.filmTaskId);
                                }
                            }
                        } else { // 父任务开始---全部开始
                            if (info.isCollection()) {

                                for (DownloadTask itemChild : info.childTaskList) {
                                    // 等待或缓存中
                                    if ((isWaitingOrRunning(itemChild.state))) {
                                        boolean bRe = setTaskState(itemChild, type == 16 ? 0 : 2, true);
                                        if (bRe) {
                                            if (!itemChild.filmTaskId
                                                    .isEmpty()) {
                                                listOptSuccess
                                                        .add(itemChild.filmTaskId);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // A rebuild is needed because removals change the maps without adjusting the counters.
        refreshCounts();
        return listOptSuccess;
    }

    /**
     * 查询任务是否完成
     */
    @Override
    public boolean hasTaskFinish() {
        // Stays true after any task finishes, until recoverTaskFinish is called.
        return taskFinished;
    }

    /**
     * 任务恢复开始状态
     */
    @Override
    public void recoverTaskFinish() {
        taskFinished = false;
    }

    @Override
    public void updateWatchTime(int cacheId, long watchTime) {
        DownloadTask info = getCacheInfo(cacheId);
        if (info != null) {
            info.watchTime = watchTime;

            // 更新数据库
            saveTaskToDb(info);
        }
    }

    @Override
    public boolean isListChange() {
        // Reads and clears the flag, so only the first caller after a change sees true.
        boolean bVal = listChanged;
        listChanged = false;
        return bVal;
    }

    @Override
    public List<String> removeTaskByErroCode(int erroCode) {
        // Removes failed leaves whose errorId equals erroCode, and any collection left without
        // children by those removals.
        List<String> listOptSuccess = new ArrayList<String>();
        for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                .hasNext(); ) {
            Object key = iter.next();
            DownloadTask val = cacheById.get(key);
            removeTaskByErrorInternal(val, erroCode, listOptSuccess, null);
        }

        refreshCounts();
        return listOptSuccess;
    }

    /**
     * 更新任务SD卡标识
     *
     * @param cacheId
     * @param sdcard
     */
    @Override
    public void updateTaskSdCardFlag(int cacheId, int sdcard) {
        DownloadTask info = getCacheInfo(cacheId);
        if (info != null) {
            // sdcard holds the storage flag; the file is taken to exist from now on.
            info.sdcard = sdcard;
            info.fileExists = true;
            // 更新数据库
            saveTaskToDb(info);
        }
    }

    @Override
    public void updateTaskLocalPath(int cacheId, String path) {
        DownloadTask info = getCacheInfo(cacheId);
        if (info != null) {
            // The path is kept in filePath, which is saved to the filepath column.
            info.filePath = path;
            if (info.isOnSdCard()) {
                // A path under PathConfig.yfnetCacheDir sets sdcard to 1, but only for tasks
                // where isOnSdCard() is true.
                if (path.contains(PathConfig.yfnetCacheDir)) {
                    info.sdcard = 1;
                }
            }
            // 更新数据库
            saveTaskToDb(info);
        }
    }

    @Override
    public List<String> checkSDCardTaskDir(boolean isSDCardExist) {
        // Every task goes through checkLocalFile; the filmTaskIds of running tasks whose file is
        // missing are returned so they can be stopped.
        List<String> listOptSuccess = new ArrayList<String>();
        for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                .hasNext(); ) {
            Object key = iter.next();
            DownloadTask val = cacheById.get(key);
            checkLocalFile(val, listOptSuccess, isSDCardExist);
        }
        refreshCounts();
        return listOptSuccess;
    }

    @Override
    public void recoverTaskSpace(int sdcard) {
        // Only failed tasks that still carry errorId 6147 and match the storage flag are set to
        // paused; errorId is left unchanged.
        for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                .hasNext(); ) {
            Object key = iter.next();
            DownloadTask val = cacheById.get(key);
            if (val.state != 3) {
                continue;
            }

            // Only tasks failed through type 32 of oprationTask carry this code. sdcard 0 means
            // any storage; otherwise it must match sdcard.
            if (val.errorId != 6147) {
                continue;
            }

            int state = 2;
            if (sdcard != 0 && sdcard != val.sdcard) {
                continue;
            }

            setTaskState(val, state, true);
        }
    }

    /**
     * Full recount over cacheById: 2 and 3 count as paused, 1 as running, 0 as waiting, and
     * anything else is ignored. Example: states 0, 1, 1, 2, 4 give waiteAndRunCnt 3, cacheingCnt 4
     * and runningCnt 2. The return value is always 1.
     */
    private int refreshCounts() {
        int nPause = 0;
        int nReady = 0;
        int nRunning = 0;
        for (Iterator<Integer> iter = cacheById.keySet().iterator(); iter
                .hasNext(); ) {
            Object key = iter.next();
            DownloadTask val = cacheById.get(key);
            if (val.state == 2
                    || val.state == 3) {
                nPause += 1;
            } else if (val.state == 1) {
                nRunning += 1;
            } else if (val.state == 0) {
                nReady += 1;
            }
            // else 只剩下成功和删除状态，都是结束状态，忽略
        }
        waiteAndRunCnt = nReady + nRunning;
        cacheingCnt = waiteAndRunCnt + nPause;
        runningCnt = nRunning;
        return 1;
    }

    /**
     * 设置任务状态
     *
     * @param info   缓存信息
     * @param status 状态码
     * @return true or false
     */
    private boolean setTaskState(DownloadTask info, int status, boolean bSave) {
        // Returns true only for a non-null task whose state really changes with neither side -1.
        // Example: 1 to 2 lowers runningCnt and waiteAndRunCnt by 1 and leaves previousState 1.
        boolean bRe = true;
        if (info != null && status != info.state) {
            if (info.state == -1 || status == -1) {
                bRe = false;
            } else {
                // Waiting needs no counter change here; the waiting/running check below adds it to
                // waiteAndRunCnt.
                if (status == 0) {
                    // 此处修改为重新缓存设置
                    if (info.state == 5) {
                        info.errorId = 6155;
                    }
                } else if (status == 1) {
                    // Resetting lastProgressTime makes the stall check in updateTaskInfo count
                    // from the start of the run.
                    runningCnt += 1;
                    info.lastProgressTime = System.currentTimeMillis();
                } else {
                    // Leaving running for any state other than 0 or 1 lowers runningCnt, clamped
                    // at 0.
                    if (info.state == 1) {
                        runningCnt -= 1;
                        if (runningCnt < 0) {
                            runningCnt = 0;
                        }
                    }
                }

                // 等待和正在缓存都算，等待状态直接修改
                if (isWaitingOrRunning(info.state) &&
                        !isWaitingOrRunning(status)) {
                    waiteAndRunCnt -= 1;
                    if (waiteAndRunCnt < 0) {
                        waiteAndRunCnt = 0;
                    }
                } else if (!isWaitingOrRunning(info.state) &&
                        isWaitingOrRunning(status)) {
                    waiteAndRunCnt += 1;
                }

                // A deleted task loses its downloaded size, so a later restart starts at 0.
                if (status == 5) {
                    info.downloadedSize = 0;
                }

                // Leaving state 5 puts the task back among unfinished ones. The task itself, or
                // for isCollection() tasks its parent found through parentCacheId when that parent has
                // at most one terminal child, leaves finishedList.
                if (info.state == 5) {
                    if (!info.isCollection()) {
                        removeFromFinished(info);
                        waiteAndRunCnt += 1;
                        listChanged = true;
                    } else {
                        DownloadTask parentItem = getCacheInfo(info.parentCacheId);
                        if (parentItem != null
                                && parentItem.allChildTaskList.size() <= 1) {
                            removeFromFinished(parentItem);
                            waiteAndRunCnt += 1;
                            listChanged = true;
                        }
                    }
                }
                // 记录上一次状态
                info.previousState = info.state;
                // The old state must stay in state until here: the counter updates above
                // compare it with the new state, and previousState keeps it so checkLocalFile can
                // restore a failed state.
                info.state = status;
                // On finish, the task (or, for a child, its parent) joins finishedList, and
                // cacheingCnt drops by 1, clamped at 0.
                if (info.state == 4) {
                    addToFinished(info);

                    cacheingCnt -= 1;
                    if (cacheingCnt <= 0) {
                        cacheingCnt = 0;
                    }
                    taskFinished = true;
                    listChanged = true;
                }
                // removeTaskInternal passes false because it deletes the row right after.
                if (bSave) {
                    // 更新数据库
                    saveTaskToDb(info);
                }
            }
        } else {
            bRe = false;
        }
        return bRe;
    }

    /**
     * 内部删除任务，可以递归删除子任务
     *
     * @param info 缓存信息
     * @return 操作结果
     */
    private int removeTaskInternal(DownloadTask info, int delHis, List<String> sList, Iterator<DownloadTask> itList) {
        // Returns 1 when this task was removed and 0 otherwise, including for null. A collection
        // with children is handled through them; the return value of that path is 0 even when
        // children go.
        if (info == null) {
            return 0;
        }
        // A task with children and isCollection() true is never removed directly. Each child is
        // removed, and removing the last child removes the parent by recursion.
        if (info.isCollection() && info.childTaskList.size() > 0) {
            // The iterator is passed down so a child can call it.remove() on itself; removing from
            // childTaskList directly during this loop would make the iterator fail.
            Iterator<DownloadTask> it = info.childTaskList.iterator();
            while (it.hasNext()) {
                DownloadTask childItem = it.next();
                removeTaskInternal(childItem, delHis, sList, it);
            }
        } else {
            boolean delTask;
            // A collection with no children left is always removed, whatever delHis is.
            if (info.isCollection()) {
                delTask = true;
            } else if (delHis == 1) {
                delTask = isTerminalState(info.state);
            } else if (delHis == 2) {
                delTask = isPausedOrFailed(info.state) || isWaitingOrRunning(info.state);
            } else {
                delTask = true;
            }

            if (delTask) {
                // 说明任务需要删除（分为子缓存任务和父缓存任务）
                cacheById.remove(info.cacheId);
                cacheByVid.remove(buildKey(info));
                cacheByTaskId.remove(info.filmTaskId);
                allTaskList.remove(info);
                childCacheById.remove(info.cacheId);
                // bSave is false because the row is deleted just below; a task already in state 5
                // makes this return false and is not reported in sList.
                boolean bRe = setTaskState(info, 5, false);
                if (bRe) {
                    if (sList != null && !info.filmTaskId.isEmpty()) {
                        sList.add(info.filmTaskId);
                    }
                }

                // 更新数据库
                deleteRowById(info.rowId);

                // A top-level task leaves finishedList; for a child, finishedList is handled
                // through the parent below.
                if (info.level == 0) {
                    removeFromFinished(info);
                }
                // Example: a series with two children and delHis 0. The first child leaves the
                // parent's list, leaving one; the second empties it, so the recursive call removes
                // the parent through the childless-collection path.
                if (0 < info.level && 0 < info.parentCacheId) {
                    // 子缓存任务删除需要删除父任务之下的子任务
                    DownloadTask parentItem = getCacheInfo(info.parentCacheId);
                    if (itList != null) {
                        itList.remove();
                    } else {
                        parentItem.childTaskList.remove(info);
                    }
                    refreshChildLists(parentItem);
                    if (parentItem.allChildTaskList.size() <= 0) {
                        removeFromFinished(parentItem);
                    }
                    if (null != parentItem && parentItem.childTaskList.size() == 0) {
                        removeTaskInternal(parentItem, delHis, sList, null);
                    }
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same walk as removeTaskInternal, but a leaf goes only when it is failed (state 3) with
     * errorId equal to erroCode, or when isCollection() is true. The state is not set to 5, and
     * every removed task id is reported.
     */
    private int removeTaskByErrorInternal(DownloadTask info, int erroCode, List<String> sList,
                                          Iterator<DownloadTask> itList) {
        if (info == null) {
            return 0;
        }
        // Same walk and iterator hand-off as removeTaskInternal; a collection with children is
        // never removed directly here either.
        if (info.isCollection() && info.childTaskList.size() > 0) {
            Iterator<DownloadTask> it = info.childTaskList.iterator();
            while (it.hasNext()) {
                DownloadTask childItem = it.next();
                removeTaskByErrorInternal(childItem, erroCode, sList, it);
            }
        } else if (info.isCollection() || ((info.state == 3) && info.errorId == erroCode)) {
            // 说明任务需要删除（分为子缓存任务和父缓存任务）
            cacheById.remove(info.cacheId);
            cacheByVid.remove(buildKey(info));
            cacheByTaskId.remove(info.filmTaskId);
            allTaskList.remove(info);
            childCacheById.remove(info.cacheId);
            if (sList != null && !info.filmTaskId.isEmpty()) {
                sList.add(info.filmTaskId);
            }
            // 更新数据库
            deleteRowById(info.rowId);
            if (info.level == 0) {
                removeFromFinished(info);
            }
            if (0 < info.level && 0 < info.parentCacheId) {
                // 子缓存任务删除需要删除父任务之下的子任务
                DownloadTask parentItem = getCacheInfo(info.parentCacheId);
                if (itList != null) {
                    itList.remove();
                } else {
                    parentItem.childTaskList.remove(info);
                }
                refreshChildLists(parentItem);
                if (parentItem.allChildTaskList.size() <= 0) {
                    removeFromFinished(parentItem);
                }
                if (null != parentItem && parentItem.childTaskList.size() == 0) {
                    removeTaskByErrorInternal(parentItem, erroCode, sList, null);
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * An empty path gives false; otherwise only an existing directory counts, so a regular file at
     * that path gives false.
     */
    private boolean isExistingDir(String dirpath) {
        if (dirpath.length() <= 0) {
            return false;
        }
        File dirname = new File(dirpath);
        return dirname.isDirectory();
    }

    /**
     * NOTE:检查任务本地目录是否存在，并更新状态
     *
     * @param info      任务信息
     * @param sList     停止任务id列表
     * @param fileExist SD卡是否存在
     */
    private int checkLocalFile(DownloadTask info, List<String> sList, boolean fileExist) {
        // Only leaf tasks on the SD card are checked. With the card present and no path, the file
        // is taken to exist; otherwise the path must be a directory. When it is missing, running
        // tasks are reported and unfinished tasks are paused.
        if (info != null && !info.isCollection()) {
            if (info.isOnSdCard()) {
                if (fileExist && info.filePath.length() <= 0) {
                    info.fileExists = true;
                } else {
                    info.fileExists = isExistingDir(info.filePath);
                }
                BusinessLog.debug(TAG, "==fileexist : " + info.fileExists); // 测试打印
                if (!info.fileExists) {
                    if (info.state == 1) { // 下载中的任务需要立即停止
                        sList.add(info.filmTaskId);
                    }
                    if (!isTerminalState(info.state)) {
                        setTaskState(info, 2, true);
                    }
                } else {
                    if (info.state == 2
                            && info.previousState == 3) {
                        // 上次状态出错暂停，并且本地文件恢复时，恢复为出错状态
                        setTaskState(info, 3, true);
                    }
                    // else 本地文件存在，其他情况任务状态保持原状态不变
                }
            }
        }
        return 0;
    }

    /**
     * 从完成列表中移除
     *
     * @param info 缓存信息
     */
    private void removeFromFinished(DownloadTask info) {
        // A child is not itself in finishedList, so its parent is removed instead, and the
        // parent's lists are then rebuilt.
        if (info.level == 0) {
            finishedList.remove(info);
        } else if (info.parentCacheId > 0) {
            DownloadTask parentIntem = cacheById.get(info.parentCacheId);
            if (null != parentIntem) {
                finishedList.remove(parentIntem);
                refreshChildLists(parentIntem);
            }
        }
    }

    /**
     * 添加至完成列表中
     *
     * @param info 缓存信息
     */
    private void addToFinished(DownloadTask info) {
        // The list never holds the same task twice; a finished child adds its parent, which stands
        // for the whole series.
        if (info.level == 0) {
            if (!finishedList.contains(info)) {
                finishedList.add(info);
            }
            refreshChildLists(info);
        } else if (info.parentCacheId > 0) {
            DownloadTask parentIntem = cacheById.get(info.parentCacheId);
            if (null != parentIntem) {
                if (!finishedList.contains(parentIntem)) {
                    finishedList.add(parentIntem);
                }
                refreshChildLists(parentIntem);
            }
        }
    }

    /**
     * 刷新子列表
     *
     * @param parentIntem 父任务
     */
    void refreshChildLists(DownloadTask parentIntem) {
        // Both derived lists are rebuilt in childTaskList order, which is idx order, and
        // childTaskList itself is left unchanged.
        parentIntem.subTaskList.clear();
        parentIntem.allChildTaskList.clear();
        for (DownloadTask itemChild : parentIntem.childTaskList) {
            if (isTerminalState(itemChild.state)) {
                parentIntem.allChildTaskList.add(itemChild);
            } else {
                parentIntem.subTaskList.add(itemChild);
            }
        }
    }

    /**
     * 生成关键字符串
     */
    private String buildKey(DownloadTask item) {
        String key = "";
        if (item != null) {
            // vid is the key. When it is null or empty, vtype and
            // fid are joined, e.g. 2 and "a" give "2_a". A null item gives an empty key.
            key = item.vid;
            if (key == null || key.isEmpty()) {
                key = String.format("%d_%s", item.vtype, item.fid);
            }
        }
        return key;
    }

    /**
     * 注册新任务
     *
     * @param taskInfo 缓存任务信息
     */
    private void registerTask(DownloadTask taskInfo) {
        // 更新队列信息
        putIntoMaps(taskInfo);

        // 更新数据库
        saveTaskToDb(taskInfo);
    }

    private void putIntoMaps(DownloadTask taskInfo) {
        // A task whose key is already in cacheByVid replaces the earlier entry there. Collections
        // are kept out of childCacheById, so only leaves are in it.
        cacheById.put(taskInfo.cacheId, taskInfo);
        String key = buildKey(taskInfo);
        cacheByVid.put(key, taskInfo);
        if (taskInfo.filmTaskId != null && !taskInfo.filmTaskId.isEmpty()) {
            cacheByTaskId.put(taskInfo.filmTaskId, taskInfo);
        }
        // 将缓存小任务添加进任务队列
        if (!taskInfo.isCollection()) {
            childCacheById.put(taskInfo.cacheId, taskInfo);
        }
    }

    /**
     * 保存到数据库中
     *
     * @param info 缓存任务
     * @return 是否保存成功
     */
    private boolean saveTaskToDb(DownloadTask info) {
        // Returns true when replace gives a non-negative id; the id is copied to rowId only when
        // it is positive.
        boolean bSuccess = false;
        if (info != null) {
            ContentValues values = toContentValues(info);
            // replace inserts a new row or overwrites the one with the same _id. A new task gets
            // its row id here, and that id becomes rowId, which later saves use as _id and
            // which children store as their parent id. A negative result counts as failure.
            long rowId = db.replace(TABLE_NAME, null, values);
            if (rowId > 0) {
                info.rowId = rowId;
            }
            if (rowId >= 0) {
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    private boolean deleteRowById(long id) {
        // Deletes the row whose _id equals the given id; the result is true when the delete count
        // is non-negative.
        String where = COL_ID + "=" + id;
        long nRe = db.delete(TABLE_NAME, where, (String[]) null);
        return nRe >= 0;
    }

    private boolean deleteAllRows() {
        String where = "";
        long nRe = db.delete(TABLE_NAME, where, (String[]) null);
        return nRe >= 0;
    }

    /**
     * 按集数升序插入
     *
     * @param sourceList     子缓存队列
     * @param childTaskModel 缓存对象模型
     */
    private void insertSorted(List<DownloadTask> sourceList, DownloadTask childTaskModel) {
        // Every child that passes through here is put into childCacheById, even when the same
        // child is inserted into a second list.
        childCacheById.put(childTaskModel.cacheId, childTaskModel);
        // 集数要从小到大排列
        if (sourceList.size() <= 0) {
            sourceList.add(childTaskModel);
            return;
        } else {
            int key = childTaskModel.idx;
            if (key < sourceList.get(0).idx) { // 比队列最小值还小直接插在第1位
                sourceList.add(0, childTaskModel);
                return;
            } else if (key > sourceList.get(sourceList.size() - 1).idx) {
                sourceList.add(childTaskModel);
                return;
            } else {// 在队列最小值和最大值之间，二分查找插入位置
                int lo = 0;
                int hi = sourceList.size() - 1;
                int m = 0;
                while (lo <= hi) {
                    m = (lo + hi) >> 1; // 取中值 = (lo + hi)/2
                    if (sourceList.get(m).idx < key) { // 中值比关键字小，在右半部分查找
                        lo = m + 1;
                    } else if (sourceList.get(m).idx > key) { // 中值比关键字大，在左半部分查找
                        hi = m - 1;
                    } else { // 中值和关键字相等
                        if (key < sourceList.get(lo).idx) { // 如果比最小值小,则插在最小值的前一个位置
                            sourceList.add(lo - 1, childTaskModel);
                            return;
                        } else if (key > sourceList.get(hi).idx) { // 如果比最大值大,则插在最大值的位置
                            sourceList.add(hi, childTaskModel);
                            return;
                        } else {
                            break;
                        }
                    }
                }
                // Example: inserting 5 into idx order [1, 4, 7] leaves m at 2 where 7 > 5,
                // so 5 goes to index 2, giving [1, 4, 5, 7].
                if (key < sourceList.get(m).idx) { // 比中值小则插在中值位置
                    sourceList.add(m, childTaskModel);
                    return;
                } else { // 否则插在中值之后
                    sourceList.add(m + 1, childTaskModel);
                    return;
                }
            }
        }
    }

    private List<DownloadTask> loadFromCursor(Cursor c) {
        // Rows come in cacheid order, so a child is linked only when its parent row was read
        // earlier. A child whose parent is not in the map is skipped: continue in a do-while still
        // evaluates moveToNext, so the loop goes on.
        if ((null != c) && c.moveToFirst()) {
            c.getColumnIndex(COL_CACHEID);
            int parentIdx = c.getColumnIndex(COL_PARENTID);
            int taskIdx = c.getColumnIndex(COL_TASKID);
            int fidIdx = c.getColumnIndex(COL_FID);
            int fileidIdx = c.getColumnIndex(COL_FILEID);
            int levelIdx = c.getColumnIndex(COL_RESOLUTION);
            int vidIdx = c.getColumnIndex(COL_VID);
            int vtypeIdx = c.getColumnIndex(COL_VTYPE);
            int nameIdx = c.getColumnIndex(COL_NAME);
            int categoryIdx = c.getColumnIndex(COL_CATEGORY);
            int thumb_url_horizontalIdx = c.getColumnIndex(COL_THUMB_URL);
            int total_numberIdx = c.getColumnIndex(COL_TOTAL_NUMBER);
            int idxIdx = c.getColumnIndex(COL_IDX);
            int episodes_okIdx = c.getColumnIndex(COL_EPISODES_OK);
            int stateIdx = c.getColumnIndex(COL_STATE);
            int filelenIdx = c.getColumnIndex(COL_FILELEN);
            int downloadlenIdx = c.getColumnIndex(COL_DOWNLOADLEN);
            int urlIdx = c.getColumnIndex(COL_URL);
            int errIdx = c.getColumnIndex(COL_ERR);
            int levelIdx2 = c.getColumnIndex(COL_LEVEL);
            int watchtimeidx = c.getColumnIndex(COL_WATCHTIME);
            int durationIdx = c.getColumnIndex(COL_DURATION);
            int sdcardIdx = c.getColumnIndex(COL_SDCARD);
            int filepathIdx = c.getColumnIndex(COL_FILEPATH);
            int fileexistIdx = c.getColumnIndex(COL_FILEEXIST);
            int idIdx = c.getColumnIndex(COL_ID);
            // Loaded top-level tasks keyed by row _id (rowId), which is what the parentid
            // column of their children holds.
            HashMap<Long, DownloadTask> mapChacheIds = new HashMap<Long, DownloadTask>();

            do {
                DownloadTask item = new DownloadTask();
                long parentID = c.getLong(parentIdx);
                // The saved cacheid is ignored; each load hands out new ids, so ids from a
                // previous run do not match.
                item.cacheId = generateCacheId(); // 重新生成Id
                item.fileId = c.getString(fileidIdx);
                item.fid = c.getString(fidIdx);
                item.vid = c.getString(vidIdx);
                item.resolution = c.getInt(levelIdx);
                item.vtype = c.getInt(vtypeIdx);
                item.category = c.getInt(categoryIdx);
                item.totalNumber = c.getInt(total_numberIdx);
                item.idx = c.getInt(idxIdx);
                item.episodesOk = c.getInt(episodes_okIdx);
                item.state = c.getInt(stateIdx);
                item.level = c.getInt(levelIdx2);
                item.errorId = c.getInt(errIdx);
                item.fileSize = c.getLong(filelenIdx);
                item.downloadedSize = c.getLong(downloadlenIdx);
                item.filmTaskId = c.getString(taskIdx);
                item.name = c.getString(nameIdx);
                item.thumbUrl = c.getString(thumb_url_horizontalIdx);
                item.url = c.getString(urlIdx);
                item.watchTime = c.getLong(watchtimeidx);
                item.duration = c.getLong(durationIdx);
                item.sdcard = c.getInt(sdcardIdx);
                item.filePath = c.getString(filepathIdx);
                item.fileExists = ((c.getInt(fileexistIdx) == 1) ? true
                        : false);
                // Keeping the row id means the registerTask call below overwrites this same row
                // instead of adding a second one.
                item.rowId = c.getLong(idIdx);

                // A task with a net id but no saved path gets PathConfig.yfnetCacheDir, a slash
                // and the task id as its path.
                if (item.filmTaskId != null && item.filmTaskId.length() > 0) {
                    if (item.filePath == null || item.filePath.length() <= 0) {
                        item.filePath = PathConfig.yfnetCacheDir + "/" + item.filmTaskId;
                    }
                }

                // 下载中和等待中恢复启动都变成初始状态
                if (isWaitingOrRunning(item.state)) {
                    item.state = 0;
                    item.errorId = 0;
                }

                // The stored level decides only whether the row is a child; the level is then
                // recomputed from the parent.
                if (item.level > 0) {
                    DownloadTask itemParent = mapChacheIds.get(parentID);
                    if (itemParent == null) {
                        continue;
                    }

                    item.parentCacheId = itemParent.cacheId;
                    item.parentRowId = itemParent.rowId;
                    item.level = itemParent.level + 1;
                    insertSorted(itemParent.childTaskList, item);
                    registerTask(item);
                    // A terminal child marks its parent finished, and addToFinished also rebuilds
                    // the parent's lists; an unfinished child goes into subTaskList directly.
                    if (isTerminalState(item.state)) {
                        addToFinished(itemParent);
                    } else {
                        insertSorted(itemParent.subTaskList, item);
                    }
                } else {
                    // Top-level tasks are mapped by row id so that later child rows can find them
                    // through their parentid value.
                    allTaskList.add(item);
                    // Keyed by rowId, the row _id read above.
                    mapChacheIds.put(item.rowId, item);
                    registerTask(item);
                    if (isTerminalState(item.state)) {
                        addToFinished(item);
                    }
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        // Returns the live shared list, not a copy.
        return allTaskList;
    }

    /**
     * Every field is written on each save, so a partial change still rewrites the whole row.
     */
    private ContentValues toContentValues(DownloadTask info) {
        ContentValues values = new ContentValues();
        // Some columns hold fields of other names: parentid takes parentRowId and err errorId.
        values.put(COL_CACHEID, info.cacheId);
        values.put(COL_PARENTID, info.parentRowId);
        values.put(COL_TASKID, info.filmTaskId);
        values.put(COL_FILEID, info.fileId);
        values.put(COL_FID, info.fid);
        values.put(COL_VID, info.vid);
        values.put(COL_VTYPE, info.vtype);
        values.put(COL_NAME, info.name);
        values.put(COL_CATEGORY, info.category);
        values.put(COL_URL, info.url);
        values.put(COL_THUMB_URL, info.thumbUrl);
        values.put(COL_TOTAL_NUMBER, info.totalNumber);
        values.put(COL_IDX, info.idx);
        values.put(COL_EPISODES_OK, info.episodesOk);
        values.put(COL_STATE, info.state);
        values.put(COL_FILELEN, info.fileSize);
        values.put(COL_DOWNLOADLEN, info.downloadedSize);
        values.put(COL_LEVEL, info.level);
        values.put(COL_ERR, info.errorId);
        values.put(COL_RESOLUTION, info.resolution);
        values.put(COL_WATCHTIME, info.watchTime);
        values.put(COL_DURATION, info.duration);
        values.put(COL_SDCARD, info.sdcard);
        values.put(COL_FILEPATH, info.filePath);
        int nExist = info.fileExists ? 1 : 0;
        values.put(COL_FILEEXIST, nExist);

        // Leaving _id out on the first save lets SQLite assign it; saveTaskToDb then keeps that id
        // in rowId.
        if (info.rowId > 0) {
            values.put(COL_ID, info.rowId);
        }
        return values;
    }

    @SuppressWarnings("unused")
    private List<DownloadTask> copyList(List<DownloadTask> src) {
        // A new list holding the same task objects; null gives null.
        List<DownloadTask> desList;
        if (src == null) {
            desList = null;
        } else {
            desList = new ArrayList<DownloadTask>();
            desList.addAll(src);
        }

        return desList;
    }

    @Override
    public void createDao(SQLiteDatabase db) {
        // Integer columns first, then text columns; the table is built from this list by
        // DBTableUtil.createTable.
        ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn(COL_CACHEID, DataColumn.DataType.INTEGER, 0, false));
        columns.add(new DataColumn(COL_PARENTID, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_TOTAL_NUMBER, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_IDX, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_EPISODES_OK, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_STATE, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_FILELEN, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_DOWNLOADLEN, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_VTYPE, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_LEVEL, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_ERR, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_RESOLUTION, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_WATCHTIME, DataColumn.DataType.INTEGER, -1, true));
        columns.add(new DataColumn(COL_DURATION, DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn(COL_SDCARD, DataColumn.DataType.INTEGER, 1, true));
        columns.add(new DataColumn(COL_FILEEXIST, DataColumn.DataType.INTEGER, 1, true));

        columns.add(new DataColumn(COL_FILEID, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_FID, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_VID, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_TASKID, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_NAME, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_CATEGORY, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_URL, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_THUMB_URL, DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn(COL_FILEPATH, DataColumn.DataType.TEXT, null, true));

        DBTableUtil.createTable(db, TABLE_NAME, columns);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Before version 13, createDao runs and then each column missing from the stored CREATE
        // statement is added one by one. From version 13 on, only createDao runs.
        if (oldVersion < 13) {
            createDao(db);// 平滑升级,添加字段

            if (!hasColumn(db, COL_FILEID)) {
                addColumn(db, new DataColumn(COL_FILEID, DataColumn.DataType.TEXT, null, true));
            }
            if (!hasColumn(db, COL_EPISODES_OK)) {
                addColumn(db, new DataColumn(COL_EPISODES_OK, DataColumn.DataType.INTEGER, 0, true));
            }
            if (!hasColumn(db, COL_FILEEXIST)) {
                // 文件是否存在,0,不存在，1，存在
                addColumn(db, new DataColumn(COL_FILEEXIST, DataColumn.DataType.INTEGER, 1, true));
            }
            if (!hasColumn(db, COL_SDCARD)) {
                // 是否存在sd卡中标识
                addColumn(db, new DataColumn(COL_SDCARD, DataColumn.DataType.INTEGER, 1, true));
            }
            if (!hasColumn(db, COL_FILEPATH)) {
                // 保存该影片所在的路径
                addColumn(db, new DataColumn(COL_FILEPATH, DataColumn.DataType.TEXT, null, true));
            }
        } else {
            createDao(db);
        }
    }

    private void addColumn(SQLiteDatabase db, DataColumn col) {
        // Builds "ALTER TABLE TABLE_CACHETASK add COLUMN" followed by the name and the type, then
        // NOT NULL if the column is not nullable, then DEFAULT and the value if one is set.
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(TABLE_NAME);
        builder.append(" add COLUMN ");
        builder.append(col.name).append(" ");
        builder.append(col.type);
        if (!col.nullable) {
            builder.append(" NOT NULL");
        }
        if (col.defaultValue != null) {
            builder.append(" ").append("DEFAULT ").append(String.valueOf(col.defaultValue));
        }
        String sql = builder.toString();
        db.execSQL(sql);
    }

    private boolean tableExists(SQLiteDatabase db, String tablename) {
        // Counts entries of type table with this name in sqlite_master; any count above 0 means
        // the table exists. The cursor is closed in finally even if the query throws.
        boolean rt = false;
        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tablename + "'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    rt = true;
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return rt;
    }

    private boolean hasColumn(SQLiteDatabase db, String column) {
        String query = "select sql from sqlite_master where type = 'table' and name = '%s'";
        query = String.format(query, TABLE_NAME);
        Cursor cursor = null;
        String sql = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                sql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The column is found when its name appears anywhere in the table's CREATE text, including
        // inside a longer name such as "url" inside "thumb_url_horizontal". A missing table gives
        // null text and therefore false.
        boolean isFind = true;
        if (sql == null || !sql.contains(column)) {
            isFind = false;
        }
        return isFind;
    }
}
