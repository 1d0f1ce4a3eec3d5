/*
 * Forwards lifecycle, page and custom events to the MobclickAgent and StatService SDKs, choosing
 * targets from a varargs list of type keys. A null list sends to both SDKs. Otherwise each element
 * is matched against StatisticsEvents.umeng_type_key or baidu_type_key: other keys are skipped, a
 * repeated key sends a repeated report, and an empty array sends nothing. The two custom-event
 * methods first give an empty JSON payload a placeholder field. They then pass the payload to
 * MobclickAgent as a string map and to StatService as JSON text.
 */
package com.welnolio.unitevideo.Statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.dravilix.base.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformStatisticsDispatcher implements StatisticsDispatcher {

    @Override
    public void reportResumeAll(Context context, String... types) {

        // Null arrives when StatisticsEngine.buildTypes finds no type array on the record. A call
        // with no varargs gets an empty array instead, which reports to neither SDK.
        if(types == null){
            MobclickAgent.onResume(context);

            StatService.onResume(context);

        }else{

            for(int i=0; i < types.length; i++){

                // Elements must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        MobclickAgent.onResume(context);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        StatService.onResume(context);
                        break;

                }

            }

        }


    }

    @Override
    public void reportPauseAll(Context context, String... types) {

        if(types == null){

            MobclickAgent.onPause(context);
            StatService.onPause(context);

        }else{

            for(int i=0; i < types.length; i++){
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        MobclickAgent.onPause(context);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        StatService.onPause(context);
                        break;

                }

            }

        }

    }

    @Override
    public void reportPageStart(Context context, String pageId, String... types) {

        if(types == null){

            // MobclickAgent takes only the page id here, while StatService also takes the context.
            MobclickAgent.onPageStart(pageId);
            StatService.onPageStart(context, pageId);

        }else{

            for(int i=0; i < types.length; i++){
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        MobclickAgent.onPageStart(pageId);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        StatService.onPageStart(context, pageId);
                        break;

                }

            }

        }

    }

    @Override
    public void reportPageEnd(Context context, String pageId, String... types) {

        if(types == null){

            MobclickAgent.onPageEnd(pageId);
            StatService.onPageEnd(context, pageId);

        }else{

            for(int i=0; i < types.length; i++){
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        MobclickAgent.onPageEnd(pageId);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        StatService.onPageEnd(context, pageId);
                        break;

                }

            }

        }


    }

    @Override
    public void reportEventWithData(Context context, String eventId, JSONObject json, String... types) {


        // An empty object serialises as exactly "{}". It is given a Statistics field of "1" so
        // that each SDK receives at least one key. This mutates the caller's JSONObject.
        if("{}".equals(json.toString())){

            try {
                json.put("Statistics", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        if(types == null){

            // This branch writes no upload log, unlike the per-type branch below. MobclickAgent
            // receives a fixed value of 1.
            MobclickAgent.onEventValue(context, eventId, toStringMap(json), 1);
            StatService.onEvent(context, eventId, json.toString());

        }else{

            for(int i=0; i < types.length; i++){
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        // Logs a block from StatisticsLogFormatter before each per-SDK upload,
                        // labelled with the SDK name.
                        Log.e("Statistics", StatisticsLogFormatter.buildUploadLog(true, false, eventId, "友盟", "", json));
                        MobclickAgent.onEventValue(context, eventId, toStringMap(json), 1);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        Log.e("Statistics", StatisticsLogFormatter.buildUploadLog(true, false, eventId, "百度", "", json));
                        StatService.onEvent(context, eventId, json.toString());
                        break;

                }

            }

        }



    }

    @Override
    public void reportEventWithDuration(Context context, String eventId, JSONObject json, int duration, String... types) {


        if("{}".equals(json.toString())){

            try {
                json.put("Statistics", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(types == null){

            // With a null type list, both SDKs receive the duration directly as their numeric
            // argument.
            MobclickAgent.onEventValue(context, eventId, toStringMap(json), duration);
            StatService.onEvent(context, eventId, json.toString(), duration);

        }else{

            for(int i=0; i < types.length; i++){
                switch (types[i]){

                    case StatisticsEvents.umeng_type_key:
                        Log.e("Statistics", StatisticsLogFormatter.buildUploadLog(true, true, eventId, "友盟", String.valueOf(duration), json));
                        MobclickAgent.onEventValue(context, eventId, toStringMap(json), duration);
                        break;
                    case StatisticsEvents.baidu_type_key:
                        try{
                            Log.e("Statistics", StatisticsLogFormatter.buildUploadLog(true, true, eventId, "百度", String.valueOf(duration), json));
                            // In the per-type path, StatService gets the duration as a "duration"
                            // field inside the JSON text and a value of 1. putOpt changes json
                            // itself, so an umeng_type_key entry later in the same array also sees
                            // the field in its map. For example, types {baidu_type, umeng_type}
                            // with duration 30 and an empty payload sends
                            // {"Statistics":"1","duration":30} to both SDKs.
                            json.putOpt("duration", duration);
                            StatService.onEvent(context, eventId, json.toString(), 1);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        break;

                }

            }

        }





    }

    /**
     * Copies each top-level key into a String map. optString turns numbers into their text and
     * nested objects or arrays into their JSON text, so the map holds only strings, as
     * onEventValue takes.
     */
    private HashMap<String,String> toStringMap(JSONObject json){

        HashMap<String, String> map = new HashMap<String, String>();

        Iterator<?> keys = json.keys();

        while( keys.hasNext() ){
            String key = String.valueOf( keys.next() );
            String value = json.optString(key);
            map.put(key, value);

        }

        return map;
    }

}
