/*
 * Buffers statistics events in SQLite and uploads them in batches from one background thread.
 * recordEvent queues inserts into the events table. A message with what 100 is sent by
 * scheduleUpload and repeated every two minutes while reporting is enabled; it makes handleMessage
 * call loadUploadBatches, which moves up to 100 events into an uploads row and returns the batches
 * to send through the Reporter. Each send gets a sequence number mapped to its request id, so the
 * callbacks can delete the uploads row on success or raise its retry count on error. Database work
 * posted here runs in order on the same handler thread.
 */
package com.welnolio.unitevideo.Statistics.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Statistics.StatisticsManager;
import com.welnolio.unitevideo.Statistics.Data.event.EventBatch;
import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;
import com.welnolio.unitevideo.Statistics.Util.EventJson;
import com.welnolio.unitevideo.Statistics.Util.RequestIdGenerator;
import com.welnolio.unitevideo.Statistics.report.ReportCallback;
import com.welnolio.unitevideo.Statistics.report.Reporter;
import com.welnolio.unitevideo.Statistics.report.ReportDispatcher;
import com.dravilix.base.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计上报
 */
public class StatisticsReporter extends ReportCallback implements Handler.Callback, EventRecorder {
    /**
     * Cleared by release(); the callbacks compare it with this, so a released reporter no longer
     * schedules database work.
     */
    private static StatisticsReporter instance;
    /**
     * Static counter, incremented once per sent batch on the handler thread and reset to 0
     * whenever a new instance is constructed.
     */
    private static int sequence;
    //批量上传数据的容量大小
    private final int maxBatchSize = 100;
    //时间基数,单位ms
    private final int uploadIntervalMs = 60 * 1000;
    // 默认关闭统计
    private static boolean reportEnabled = false;

    /**
     * Maps each send's sequence number to the request id of its batch, so onError and
     * handleResponse can find which uploads row a callback concerns.
     */
    private static SparseArray<String> pendingRequestIds;
    /**
     * Performs the network sends; it is given this reporter as its ReportCallback.
     */
    private Reporter sender;
    private DBUtil database;

    private HandlerThread uploadThread;
    /**
     * Bound to uploadThread's looper, so everything posted or sent to it runs one task at a time
     * on that thread.
     */
    private Handler handler;

    /**
     * Override of the ReportCallback asynchronous request callback
     */
    @Override
    public void onResponse(Object response, int sequence) {
        // A response that is not a String makes this cast throw.
        handleResponse((String) response, sequence);
    }

    private StatisticsReporter() {
        sequence = 0;
        if (pendingRequestIds == null) {
            pendingRequestIds = new SparseArray<>();
        }
        if (sender == null) {
            sender = new ReportDispatcher(this);
        }
        if (uploadThread == null) {
            uploadThread = new HandlerThread("StaticsThread");
            uploadThread.start();
            // getLooper needs the thread started on the line above; passing this as the Callback
            // routes message 100 to handleMessage on that thread.
            handler = new Handler(uploadThread.getLooper(), this);
        }

        if (database == null) {
            // The helper is the process-wide singleton, so every reporter instance works on the
            // same statistics.db.
            database = new DBUtil(StaticsDatabaseHelper.getInstance(FilmtalentApplication.getAppContext()), FilmtalentApplication.getAppContext());
            database.setTimeout(uploadIntervalMs);
        }
    }

    /**
     * Set whether to report data
     * @param enabled
     */
    public static void setReportEnabled(boolean enabled) {
        // Read only when handleMessage decides whether to reschedule. Turning it off stops the
        // loop after the pass already queued. With the default false, scheduleUpload leads to one
        // pass and no repeats.
        reportEnabled = enabled;
    }

    /**
     * Get reporting switch status
     * @return true : open ; false : close
     */
    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Get single instance class
     */
    public static synchronized StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }

        return instance;
    }

    /**
     * Send upload data message delay time 2min
     */
    public void scheduleUpload() {
        // Delay is 120000 ms (uploadIntervalMs of 60000 times two); each call queues its own
        // message, and each message reschedules itself while reporting is enabled.
        handler.sendEmptyMessageDelayed(100, (uploadIntervalMs * 2));
    }

    /**
     * Override of the ReportCallback error callback: marks the request for retry
     */
    @Override
    public void onError(Call call, int e, String response, int sequence) {
        super.onError(call, e, response, sequence);
        // An unknown sequence yields the empty default, which skips the retry.
        String reqId = pendingRequestIds.get(sequence, "");
        // instance == this fails after release(), so late callbacks to an old reporter leave the
        // database alone.
        if (!TextUtils.isEmpty(reqId) && instance == this) {
            scheduleRetry(reqId);
        }
    }

    /**
     * Override of the ReportCallback response callback
     */
    @Override
    public void handleResponse(String body, int sequence) {
        super.handleResponse(body, sequence);

        String tempId = pendingRequestIds.get(sequence, "");
        // ok stays false when the body is not JSON or lacks a boolean ok field, so the uploads row
        // is kept and sent again on a later pass; a body of {"ok":true} leads to deletion instead.
        boolean ok = false;
        try {
            JSONObject json = new JSONObject(body);
            ok = json.getBoolean("ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //数据全部录入成功后,根据requestId删除已经录入的数据
        if (!TextUtils.isEmpty(tempId) && instance == this && ok) {
            // Deletion runs on the handler thread, queued behind any work already posted there.
            scheduleRemoval(tempId);
        }
    }

    /**
     * 在统计线程中插入事件
     */
    @Override
    public void recordEvent(EventInfo eventInfo) {
        if (eventInfo != null) {
            // The insert is queued rather than done here, so callers on any thread return at once
            // and inserts stay ordered with the upload passes.
            handler.post(new EventInsertTask(eventInfo));
        }
    }

    /**
     * Get database information:
     * every row of the uploads table is returned as a batch;
     * while the uploads table holds fewer than 3 rows, up to maxBatchSize records of the events table
     * are merged into a new uploads row and deleted from the events table;
     * when the uploads table is empty, that new batch is returned as well.
     * A failed upload increments the try field, a successful one deletes its uploads row by request_id.
     */
    public List<EventBatch> loadUploadBatches() {
        List<EventBatch> uploadInfoList = new ArrayList<>();
        Cursor cursorUploadTable = null;
        Cursor cursorEventTable = null;
        // Reads, the uploads insert and the events deletions all run inside this transaction,
        // which ends in finally; setTransactionSuccessful is reached only if no step threw.
        database.beginTransaction();
        try {
            cursorUploadTable = database.query(StaticsDatabaseHelper.TABLE_UPLOADS, null, null, null, null, null, null, null);
            // The final argument caps this query at maxBatchSize rows, so one call moves at most
            // 100 events.
            cursorEventTable = database.query(StaticsDatabaseHelper.TABLE_EVENTS, null, null, null, null, null, null, String.valueOf(maxBatchSize));
            int counts_upload_table = cursorUploadTable.getCount();
            int counts_event_table = cursorEventTable.getCount();
            // Example with 250 events and no uploads rows, assuming no send is acknowledged. Pass
            // one sends a new 100-event batch. Pass two resends it and stores a second batch of
            // 100 without sending it. Pass three sends both and stores the last 50. Pass four
            // sends all three and stores nothing, since the limit of three rows is reached.
            if (counts_upload_table > 0) { //uploads table exist data
                while (cursorUploadTable.moveToNext()) {   //just load this request_id data
                    int try_times = cursorUploadTable.getInt(cursorUploadTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_TRY_TIMES));
                    String req_id = cursorUploadTable.getString(cursorUploadTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_REQ_ID));
                    String event_list = cursorUploadTable.getString(cursorUploadTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_LIST));
                    EventBatch uploadInfo = new EventBatch();
                    uploadInfo.setRequestId(req_id);
                    uploadInfo.setEventInfos(EventJson.parseEvents(event_list));
                    uploadInfoList.add(uploadInfo);
                }
                // At three or more uploads rows no new batch is formed, and events wait in their
                // table until deletions bring the count below three.
                if (counts_upload_table < 3 && counts_event_table > 0) {//uploads table counts less 3 ,can insert or update it
                    List<Integer> EventPrimaryIdTempList = new ArrayList<Integer>();
                    List<EventInfo> EventInfoList = new ArrayList<EventInfo>();
                    while (cursorEventTable.moveToNext()) {    //keep the max records is 100 , and insert to uploads table
                        int primary_id = cursorEventTable.getInt(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_PRIMARY_ID));
                        String event_id = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_ID));
                        String event_label = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_LABEL));
                        String event_version = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_VERSION));
                        String event_time = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_TIME));
                        String event_count = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_CODE));
                        String event_duration = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_DURATION));
                        String event_extra = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_EXTRA));
                        EventInfo eventInfo = new EventInfo(event_id);
                        eventInfo.setLabel(event_label);
                        eventInfo.setVersion(event_version);
                        // EventInsertTask stored times, counts and durations as decimal text; a
                        // value that does not parse throws, ending in the catch below without the
                        // success mark.
                        eventInfo.setTime(Long.parseLong(event_time));
                        eventInfo.setCount(Integer.parseInt(event_count));
                        eventInfo.setDuration(Integer.parseInt(event_duration));
                        eventInfo.setExtra(event_extra);
                        EventInfoList.add(eventInfo);
                        EventPrimaryIdTempList.add(primary_id);
                    }

                    //插入一条新数据到uploads表
                    if (!EventInfoList.isEmpty()) {
                        ContentValues cv_upload = new ContentValues();
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_TRY_TIMES, 0);
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_REQ_ID, RequestIdGenerator.generate());
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_EVENT_LIST, EventJson.serializeEvents(EventInfoList));

                        database.insert(StaticsDatabaseHelper.TABLE_UPLOADS, null, cv_upload);
                    }
                    //将events已经保存的数据删除
                    for (int id : EventPrimaryIdTempList) {
                        // Deletes by the primary ids collected above, so only the rows copied into
                        // the new batch are removed.
                        database.delete(StaticsDatabaseHelper.TABLE_EVENTS, StaticsDatabaseHelper.COLUMN_EVENT_PRIMARY_ID + "=?", new String[]{String.valueOf(id)});
                    }
                }
            } else { //uploads table is empty , try insert data
                if (counts_event_table > 0) { //events table exist data
                    List<Integer> EventPrimaryIdTempList = new ArrayList<Integer>();
                    List<EventInfo> EventInfoList = new ArrayList<EventInfo>();
                    if (counts_event_table > 0) {
                        while (cursorEventTable.moveToNext()) {
                            int primary_id = cursorEventTable.getInt(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_PRIMARY_ID));
                            String event_id = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_ID));
                            String event_label = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_LABEL));
                            String event_version = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_VERSION));
                            String event_time = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_TIME));
                            String event_count = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_CODE));
                            String event_duration = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_DURATION));
                            String event_extra = cursorEventTable.getString(cursorEventTable.getColumnIndex(StaticsDatabaseHelper.COLUMN_EVENT_EXTRA));
                            EventInfo eventInfo = new EventInfo(event_id);
                            eventInfo.setLabel(event_label);
                            eventInfo.setVersion(event_version);
                            eventInfo.setTime(Long.parseLong(event_time));
                            eventInfo.setCount(Integer.parseInt(event_count));
                            eventInfo.setDuration(Integer.parseInt(event_duration));
                            eventInfo.setExtra(event_extra);
                            EventInfoList.add(eventInfo);
                            EventPrimaryIdTempList.add(primary_id);
                        }
                    }

                    // Generated once and used for both the returned batch and the stored row, so
                    // the callback for this send finds this row.
                    String req_id = RequestIdGenerator.generate();
                    if (!(EventInfoList.isEmpty())) {
                        //Add the merged data to the returned batches
                        EventBatch uploadInfo = new EventBatch();
                        uploadInfo.setRequestId(req_id);
                        uploadInfo.setEventInfos(EventInfoList);
                        uploadInfoList.add(uploadInfo);
                        //插入到uploads表
                        ContentValues cv_upload = new ContentValues();
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_TRY_TIMES, 0);
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_REQ_ID, req_id);
                        cv_upload.put(StaticsDatabaseHelper.COLUMN_EVENT_LIST, EventJson.serializeEvents(EventInfoList));
                        database.insert(StaticsDatabaseHelper.TABLE_UPLOADS, null, cv_upload);
                    }
                    //从events表删除已处理的事件
                    for (int id : EventPrimaryIdTempList) {
                        database.delete(StaticsDatabaseHelper.TABLE_EVENTS, StaticsDatabaseHelper.COLUMN_EVENT_PRIMARY_ID + "=?", new String[]{String.valueOf(id)});
                    }
                }
            }

            database.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
            // Returns the batches collected before the failure; finally then ends the transaction
            // without the success mark.
            return uploadInfoList;
        } finally {
            // Runs on every path, ending the transaction before the cursors are closed.
            database.endTransaction();
            if (cursorUploadTable != null) {
                cursorUploadTable.close();
            }
            if (cursorEventTable != null) {
                cursorEventTable.close();
            }
        }
        return uploadInfoList;
    }

    /**
     * 上传失败的数据try字段设置
     */
    private void scheduleRetry(String requestId) {
        // Posting is skipped once release() has quit the thread, because a quit looper would not
        // run the task.
        if (!(TextUtils.isEmpty(requestId)) && uploadThread != null && uploadThread.isAlive()) {
            handler.post(new UploadRetryTask(requestId));
        }
    }

    /**
     * 删除uploads表的数据
     */
    private void scheduleRemoval(String requestId) {
        if (!(TextUtils.isEmpty(requestId)) && uploadThread != null && uploadThread.isAlive()) {
            handler.post(new UploadDeleteTask(requestId));
        }
    }

    //停止统计线程
    public void release() {
        // Quits the looper, drops queued tasks and messages, and clears the singleton so the next
        // getInstance builds a fresh reporter with a new thread; queued inserts are discarded, not
        // run.
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.quit();
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        instance = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Kept in a local before the database pass, so the reschedule below uses the
                // handler that delivered this message.
                Handler uploadHandler = handler;
                List<EventBatch> eventsList = loadUploadBatches();
                if (eventsList != null && !eventsList.isEmpty()) {
                    for (EventBatch uploadInfo : eventsList) {
                        // Each send gets its own key; a batch sent again on a later pass gets a
                        // new sequence but keeps its request id.
                        ++sequence;
                        pendingRequestIds.put(sequence, uploadInfo.getRequestId());
                        // The outcome arrives later through onResponse, handleResponse or onError,
                        // carrying this sequence.
                        sender.reportEvents(sequence, uploadInfo.getRequestId(), uploadInfo.getEventInfos());
                    }
                }
                // Rescheduled only while enabled, with or without batches, so an empty database
                // does not stop the loop.
                if (reportEnabled && uploadHandler != null) {
                    uploadHandler.sendEmptyMessageDelayed(100, (uploadIntervalMs * 2));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Raises try_times by one for the uploads row of a failed send; the row stays and is sent
     * again on the next pass.
     */
    private class UploadRetryTask implements Runnable {

        private String requestId;

        UploadRetryTask(String requestId) {
            this.requestId = requestId;
        }

        /**
         * uploads表try字段加1
         */
        @Override
        public void run() {
            Cursor cursor = null;
            database.beginTransaction();
            try {
                cursor = database.query(StaticsDatabaseHelper.TABLE_UPLOADS, new String[]{StaticsDatabaseHelper.COLUMN_TRY_TIMES}, StaticsDatabaseHelper.COLUMN_REQ_ID + "=?", new String[]{requestId}, null, null, null, null);
                while (cursor.moveToNext()) {
                    // Example: a row with try_times 2 is updated to 3, matched by the same req_id
                    // the query used.
                    int try_times = cursor.getInt(cursor.getColumnIndex(StaticsDatabaseHelper.COLUMN_TRY_TIMES));
                    ContentValues cv_upload = new ContentValues();
                    cv_upload.put(StaticsDatabaseHelper.COLUMN_TRY_TIMES, try_times + 1);
                    database.update(StaticsDatabaseHelper.TABLE_UPLOADS, cv_upload, StaticsDatabaseHelper.COLUMN_REQ_ID + "=?", new String[]{requestId});
                }
                database.setTransactionSuccessful();
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Removes an acknowledged batch by request id; an id with no matching row deletes nothing.
     */
    private class UploadDeleteTask implements Runnable {
        private String requestId;

        UploadDeleteTask(String requestId) {
            this.requestId = requestId;
        }

        /**
         * Delete corresponding data from upload table via requestId
         */
        @Override
        public void run() {
            database.delete(StaticsDatabaseHelper.TABLE_UPLOADS, StaticsDatabaseHelper.COLUMN_REQ_ID + "=?", new String[]{requestId});
        }
    }

    /**
     * Copies one event into the events table on the handler thread; a failed insert is logged and
     * the event is dropped.
     */
    private class EventInsertTask implements Runnable {
        private EventInfo event;

        EventInsertTask(EventInfo eventInfo) {
            this.event = eventInfo;
        }

        @Override
        public void run() {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_ID, event.getEventId());
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_LABEL, event.getLabel());
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_VERSION, event.getVersion());
                // Numbers go in as decimal strings because the columns are TEXT. loadUploadBatches
                // parses them back with Integer.parseInt, and the time with Long.parseLong.
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_TIME, String.valueOf(event.getTime()));
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_CODE, String.valueOf(event.getCount()));
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_DURATION, String.valueOf(event.getDuration()));
                contentValues.put(StaticsDatabaseHelper.COLUMN_EVENT_EXTRA, event.getExtra());

                // The primary id is left out so SQLite assigns it; loadUploadBatches later deletes
                // the row by that id.
                database.insert(StaticsDatabaseHelper.TABLE_EVENTS, null, contentValues);

                StatisticsManager.getLogger().debug("stat_log", "======= Event Created Success ! =========");
                StatisticsManager.getLogger().debug("stat_log", event.toString());
                StatisticsManager.getLogger().debug("stat_log", "========= End =========");

            } catch (final Exception e) {
                e.printStackTrace();
                StatisticsManager.getLogger().error("stat_log", "======= Event Created Failed ! =========");
                StatisticsManager.getLogger().error("stat_log", e.toString());
                StatisticsManager.getLogger().error("stat_log", "========= End =========");
            }
        }
    }
}
