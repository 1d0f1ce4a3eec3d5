/*
 * Singleton buffer of event records. enqueue appends a JSONObject to a Vector and starts the
 * engine's timer, and StatisticsTimerTask later takes everything pending through drainPending.
 * report skips the queue and dispatches a record at once on the calling thread.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;

import java.util.Vector;

import org.json.JSONObject;

/**
 * IReport队列任务.
 */
public class StatisticsQueue {

    // 静态类实例
    private static StatisticsQueue instance;

    public static StatisticsQueue getInstance() {

        if (instance == null) {
            instance = new StatisticsQueue();
        }
        return instance;
    }

    private StatisticsQueue() {
    }

    public static final String KEY_STATISTICS_TYPE = "statisticsType";
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_TYPE = "type";
    public static final String KEY_JSON = "json";

    public void report(Context ctx, JSONObject json){

        StatisticsEngine.getInstance().dispatch(ctx, json);

    }

    public void enqueue(JSONObject json){
        pendingEvents.add(json);
        StatisticsEngine.getInstance().start();
    }

    /**
     * Inserts without starting the engine. location must be between 0 and the current size, or
     * Vector throws ArrayIndexOutOfBoundsException.
     */
    public void enqueueAt(JSONObject json, int location){

        pendingEvents.add(location, json);
    }

    public Vector<JSONObject> drainPending() {
        synchronized (pendingEvents) {
            // Copies, then removes exactly the copied count, while holding the Vector's own lock.
            // Vector's add methods take the same lock, so an add from another thread cannot land
            // between the copy and the clear.
            Vector<JSONObject> res = (Vector<JSONObject>)pendingEvents.clone();
            pendingEvents.subList(0, res.size()).clear();
            return res;
        }
    }

    private Vector<JSONObject> pendingEvents = new Vector<JSONObject>();

}
