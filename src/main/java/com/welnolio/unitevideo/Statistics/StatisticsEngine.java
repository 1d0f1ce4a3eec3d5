/*
 * Singleton that routes queued event records to a StatisticsDispatcher and runs a Timer that
 * periodically drains StatisticsQueue. In each record, the statisticsType field picks the
 * dispatcher method, the type array picks the SDKs, and the json, eventId and duration fields
 * carry the payload. dispatch handles only the four lifecycle types, on the caller's thread.
 * dispatchWithNotify, which StatisticsTimerTask's handler calls, also covers the two custom types
 * and reports the outcome back so the timer thread can move on. StatisticsQueue.enqueue calls
 * start, which does nothing while the engine is already running.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;

import com.dravilix.base.utils.Log;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IReport引擎
 *
 * <p>以10s为时间间隔发送队列中的统计事件</p>
 */
public class StatisticsEngine {

    private static StatisticsEngine instance;
    /**
     * Static and assigned only when the first instance is built, so it is ready once getInstance
     * has returned.
     */
    private static StatisticsDispatcher dispatcher = null;

    private StatisticsEngine() {}

    public static StatisticsEngine getInstance(){

        if(instance == null){
            instance = new StatisticsEngine();

            dispatcher = new PlatformStatisticsDispatcher();

        }
        return instance;
    }

    public void dispatch(Context ctx, JSONObject json){

        // Records without a statisticsType are dropped, as are types not listed here, custom ones
        // included.
        if(json.has(StatisticsQueue.KEY_STATISTICS_TYPE)){

            String statisticsType = json.optString(StatisticsQueue.KEY_STATISTICS_TYPE);

            if(StatisticsEvents.type_activity_resume_key.equals(statisticsType)){

                dispatcher.reportResumeAll(ctx, buildTypes(json));

            }else if(StatisticsEvents.type_activity_pause_key.equals(statisticsType)){

                dispatcher.reportPauseAll(ctx, buildTypes(json));

            }else if(StatisticsEvents.type_fragment_resume_key.equals(statisticsType)){

                // For page events the json field holds the page id string itself, not nested JSON.
                dispatcher.reportPageStart(ctx, json.optString(StatisticsQueue.KEY_JSON), buildTypes(json));

            }else if(StatisticsEvents.type_fragment_pause_key.equals(statisticsType)){

                dispatcher.reportPageEnd(ctx, json.optString(StatisticsQueue.KEY_JSON), buildTypes(json));

            }

        }

    }

    /**
     * The listener result either releases the timer thread waiting in StatisticsTimerTask.run or
     * makes it re-post the same record.
     */
    public void dispatchWithNotify(Context ctx, final JSONObject json, final StatisticsTimerTask.StatisticsTimerTaskNotify statisticsTimerTaskNotify){

        if(json.has(StatisticsQueue.KEY_STATISTICS_TYPE)){

            String statisticsType = json.optString(StatisticsQueue.KEY_STATISTICS_TYPE);

            if(StatisticsEvents.type_activity_resume_key.equals(statisticsType)){

                dispatcher.reportResumeAll(ctx, buildTypes(json));

                if(statisticsTimerTaskNotify != null){

                    statisticsTimerTaskNotify.onResult(true, json);

                }

            }else if(StatisticsEvents.type_activity_pause_key.equals(statisticsType)){

                dispatcher.reportPauseAll(ctx, buildTypes(json));

                if(statisticsTimerTaskNotify != null){

                    statisticsTimerTaskNotify.onResult(true, json);

                }

            }else if(StatisticsEvents.type_fragment_resume_key.equals(statisticsType)){

                dispatcher.reportPageStart(ctx, json.optString(StatisticsQueue.KEY_JSON), buildTypes(json));

                if(statisticsTimerTaskNotify != null){

                    statisticsTimerTaskNotify.onResult(true, json);

                }

            }else if(StatisticsEvents.type_fragment_pause_key.equals(statisticsType)){

                dispatcher.reportPageEnd(ctx, json.optString(StatisticsQueue.KEY_JSON), buildTypes(json));

                if(statisticsTimerTaskNotify != null){

                    statisticsTimerTaskNotify.onResult(true, json);

                }

            }else if(StatisticsEvents.type_custom_key.equals(statisticsType)){

                // For custom events, the json field holds the payload as JSON text. Text that is
                // not an object, including the empty string optString returns for a missing key,
                // throws JSONException and reports failure.
                String dataText = json.optString(StatisticsQueue.KEY_JSON);
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(dataText);

                    dispatcher.reportEventWithData(ctx, json.optString(StatisticsQueue.KEY_EVENT_ID), dataJson, buildTypes(json));

                    if(statisticsTimerTaskNotify != null){

                        statisticsTimerTaskNotify.onResult(true, json);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if(statisticsTimerTaskNotify != null){

                        statisticsTimerTaskNotify.onResult(false, json);

                    }
                }

            }

            if(StatisticsEvents.type_custom_duration_key.equals(statisticsType)){

                String dataText = json.optString(StatisticsQueue.KEY_JSON);
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(dataText);

                    // The duration is stored as text and parsed here, so "1500" becomes 1500.
                    String duration = json.optString(StatisticsQueue.KEY_DURATION);

                    dispatcher.reportEventWithDuration(ctx, json.optString(StatisticsQueue.KEY_EVENT_ID), dataJson, Integer.parseInt(duration), buildTypes(json));

                    if(statisticsTimerTaskNotify != null){

                        statisticsTimerTaskNotify.onResult(true, json);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if(statisticsTimerTaskNotify != null){

                        statisticsTimerTaskNotify.onResult(false, json);

                    }
                }

            }else if(StatisticsEvents.type_server_key.equals(statisticsType)){



            }

        }

    }


    /**
     * Turns the record's type array into the dispatcher's varargs, so ["umeng_type"] becomes
     * {"umeng_type"}. It returns null when the key is absent, and the dispatcher treats null as
     * both SDKs.
     */
    private String[] buildTypes(JSONObject json){

        String[] types = null;

        if(json.has(StatisticsQueue.KEY_TYPE)){

            JSONArray jsonArray = json.optJSONArray(StatisticsQueue.KEY_TYPE);
            types = new String[jsonArray.length()];

            try{
                for(int i=0; i < jsonArray.length(); i++){

                    types[i] = jsonArray.getString(i);

                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

        return types;

    }


    /**
     * Schedules a fresh StatisticsTimerTask with no initial delay and a fixed period of intervalMs
     * (10 * 1000 = 10000 ms). The running flag keeps a second call from creating another Timer.
     */
    public void start() {

        if (!this.running) {

            Log.e("Statistics", "******IReport Engine Start******");

            this.running = true;
            timer = new Timer();
            StatisticsTimerTask task = new StatisticsTimerTask();
            long timerIntervalMilliseconds = intervalMs; // default 10s
            timer.schedule(task, 0, timerIntervalMilliseconds);

        }

    }

    /**
     * A cancelled Timer cannot be reused, so its task is discarded. Clearing running lets the next
     * start build a new Timer and task.
     */
    public void stop() {
        if (timer != null) {

            Log.e("Statistics", "******IReport Engine Stop******");

            timer.cancel();
            this.running = false;
        }
    }

    // 发送间隔,默认为10s
    private final long intervalMs = 10 * 1000;

    private boolean running = false;

    /**
     * Holds the most recent Timer. If stop is called before any start, it finds null and does
     * nothing.
     */
    private Timer timer;

}
