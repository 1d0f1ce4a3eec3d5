/*
 * Mutable record for one download: public fields for identity, progress, sizes, storage location
 * and state, plus status and priority codes. It carries three lists of nested DownloadTask objects
 * and derives collection and SD-card states from level, state, sdcard and fileExists.
 */
package com.welnolio.unitevideo.Data.NetTask;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends BaseData {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_STOPPED = 4;
    public static final int STATUS_CANCELED = 5;
    public static final int STATUS_RETRY_WAIT = 6;

    public static final int PRIORITY_NORMAL = 3;
    public static final int PRIORITY_LOW = 5;

    /**
     * Same value as STATUS_UNKNOWN. state starts here, and isCollection depends on it staying so.
     */
    public static final int STATUS_INVALID = -1;
    /**
     * Alias of STATUS_FINISHED, so a state of 3 matches both names.
     */
    public static final int STATUS_SUCCESS = STATUS_FINISHED;

    public String fileId;
    public String fid;

    public String imgUrl = "";


    public int cacheId = 0;
    public String vid = "";
    public int vtype = PRIORITY_NORMAL;
    public String name = "";
    public int previousState;
    public int category = STATUS_UNKNOWN;
    public String thumbUrl = "";
    public int resolution = 0;
    public int totalNumber = 0;
    public int idx = 0;
    public int episodesOk = 0;
    public int level;
    public int state = STATUS_INVALID;
    public long fileSize = 0;
    public long downloadedSize = 0;
    public long lastProgressTime;
    public int speed = 0;
    /**
     * All three lists start empty rather than null, so entries can be added without a check;
     * nothing here keeps them in step with each other.
     */
    public List<DownloadTask> childTaskList = new ArrayList<DownloadTask>();
    public List<DownloadTask> allChildTaskList = new ArrayList<DownloadTask>();
    public List<DownloadTask> subTaskList = new ArrayList<DownloadTask>();
    public int parentCacheId = 0;
    public String filmTaskId = "";
    public String url = "";
    public int errorId = 0;
    public long watchTime = -1;
    public long duration = 0;
    public int sdcard = 1;
    public String filePath = "";
    public long rowId = 0;
    public long parentRowId = 0;
    /**
     * Kept apart from state; nothing in this class sets one from the other.
     */
    public boolean isFinishedFlag = false;
    public int cacheProgress = 0;

    public boolean fileExists = true;

    /**
     * True only while level is 0 and state still holds STATUS_INVALID. No status field is
     * read, so a fresh task reports true.
     */
    public boolean isCollection() {
        return level == 0 && state == STATUS_INVALID;
    }

    /**
     * Only the value 2 counts; the default 1, or any other value, returns false.
     */
    public boolean isOnSdCard() {
        if (sdcard == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs sdcard 2 and fileExists false. A new task starts with sdcard 1 and fileExists true, so
     * its file is not missing.
     */
    public boolean isSdCardFileMissing() {
        if (isOnSdCard() && !fileExists) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Not static, so each instance needs an enclosing DownloadTask and is created as task.new
     * CacheData().
     */
    public class CacheData {
        public String name = "";
        public String path = "";
        public long size = 0;
        public int progress = 0;
    }
}
