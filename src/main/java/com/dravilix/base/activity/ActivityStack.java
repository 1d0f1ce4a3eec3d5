/*
 * Keeps an ordered list of live activities so that code can find the top one, count them, check
 * for a class, or finish them all. Activities add themselves with pushActivity and leave with
 * removeActivity. A static StackListener is told when the list first gains an activity and when it
 * becomes empty. finishAllActivities posts the finishing to a Handler and sets pendingReset, so
 * the next push starts a new list instead of joining the one being torn down.
 */
package com.dravilix.base.activity;

import android.app.Activity;
import android.os.Handler;

import com.dravilix.base.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack {

    private static final String TAG = "ActivityManager";
    /**
     * This is static, so a listener set once survives reset() and applies to every later instance.
     */
    private static StackListener callback;
    private static ActivityStack instance;
    /**
     * Null until the first push. It is copy-on-write, so the posted finisher can remove entries
     * while it iterates.
     */
    private List<Activity> activityList;
    /**
     * Bound to the looper of the thread that first calls getInstance, so finishing runs there on a
     * later message.
     */
    private Handler handler = new Handler();

    private boolean pendingReset = false;
    private long firstPushTime = 0;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void setCallback(StackListener l) {
        callback = l;
    }

    public void removeActivity(Activity activity) {
        if ((activity != null) && (activityList != null)) {
            activityList.remove(activity);
            // Fires whenever the last tracked activity is removed, for example from onDestroy,
            // whether or not finishAllActivities ran.
            if (activityList.isEmpty() && (callback != null)) {
                callback.onAllActivitiesFinished();
            }
        }
    }

    public Activity getTopActivity() {
        Activity topActivity = null;
        if ((activityList != null) && !activityList.isEmpty()) {
            // The last activity pushed is the top one: after pushing A and then B, this returns B.
            topActivity = activityList.get(activityList.size() - 1);
        }
        return topActivity;
    }

    public void pushActivity(Activity activity) {
        Log.d(TAG, "pushActivity activityList: " + activityList
                + " activity: " + activity + " this: " + this);
        // Set only while no list has ever existed, so a push after finishAllActivities does not
        // set it again.
        if (activityList == null) { // 第一个启动的
            firstPushTime = System.currentTimeMillis();
            Log.d(TAG, "firstPushTime:" + firstPushTime);
        }
        if ((activityList == null) || pendingReset) {
            activityList = new CopyOnWriteArrayList<Activity>();
            pendingReset = false;
        }

        // Checked before the add, so the listener fires on each change from empty to non-empty,
        // including right after a pending reset.
        if (activityList.isEmpty() && (callback != null)) {
            callback.onFirstActivityPushed();
        }
        activityList.add(activity);
    }

    public void finishAllActivities() {
        // Holds the current list so that the posted task finishes exactly these activities.
        // Example: with [A, B], call this method, then push C before the post runs. C goes into a
        // new list and triggers onFirstActivityPushed. The task then finishes A and B, and its
        // removes leave the new list unchanged.
        final List<Activity> oldActitys = activityList;
        pendingReset = true;
        if (activityList != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (oldActitys != null) {
                        for (Activity activity : oldActitys) {
                            activity.finish();
                            if (activityList != null) {
                                activityList.remove(activity);
                            }
                        }
                        if (callback != null) {
                            callback.onAllActivitiesFinished();
                        }
                    }
                }
            });
        }
    }

    public long getFirstPushTime() {
        return firstPushTime;
    }

    public void reset() {
        finishAllActivities();
        // Clears the singleton so that the next getInstance builds a new stack. The task already
        // posted still runs against the old instance.
        instance = null;
    }

    public int getActivityCount() {
        return activityList == null ? 0 : activityList.size();
    }

    public boolean isActivityOpen(Class<? extends Activity> activity) {
        if ((activityList != null) && !activityList.isEmpty()) {
            for (Activity act : activityList) {

                Log.i(TAG, act.getClass().getName() + " equals " + activity.getName());
                // Compares exact class names, so an instance of a subclass does not count as the
                // class asked for.
                if (act.getClass().getName().equals(activity.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface StackListener {

        void onFirstActivityPushed();

        void onAllActivitiesFinished();
    }
}
