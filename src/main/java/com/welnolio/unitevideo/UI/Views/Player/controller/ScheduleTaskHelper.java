/*
 * Wraps a Handler so callers can post one-shot and self-repeating tasks by integer id, each
 * delivered to TaskCallback.onTask. Posting an id first removes any pending message with that id,
 * one-shot or periodic, so each id has at most one pending message at a time.
 */
package com.welnolio.unitevideo.UI.Views.Player.controller;

import android.os.Handler;
import android.os.Message;

/**包装一下Handler的概念*/

public class ScheduleTaskHelper {
    private static final String TAG = "ScheduleTaskHelper";
    private static final int MSG_DELAYED = 0;
    private static final int MSG_PERIODIC = 1;

    private TaskCallback callback;
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built this helper.
     */
    private Handler handler;

    public interface TaskCallback {
        public void onTask(int msg);
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A periodic message re-posts itself after arg2 ms, and removeMessages first keeps
            // only one pending copy per id. The re-post comes before the task runs, so a cancel
            // made inside onTask stops it.
            if (msg.arg1 == MSG_PERIODIC) {
                handler.removeMessages(msg.what);
                Message message = handler.obtainMessage(msg.what);
                message.arg1 = msg.arg1;
                message.arg2 = msg.arg2;
                handler.sendMessageDelayed(message, msg.arg2);
            }
            callback.onTask(msg.what);
        }
    }

    public ScheduleTaskHelper(TaskCallback callback) {
        this.callback = callback;
        this.handler = new MessageHandler();
    }

    public void sendDelayed(int msg, int delay) {
        // Replaces any pending message with this id, including a periodic one, which stops that
        // repetition.
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg);
        message.arg1 = MSG_DELAYED;
        handler.sendMessageDelayed(message, delay);
    }

    public void sendPeriodic(int msg, int delay) {
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg);
        message.arg1 = MSG_PERIODIC;
        message.arg2 = delay;
        // The first run is posted with no delay. handleMessage then re-posts every delay ms, e.g.
        // delay 1000 runs at once and then about every second until cancelled.
        handler.sendMessage(message);
    }

    public void cancelAll() {
        // A null token removes every message and callback on this handler, ending all periodic
        // tasks.
        handler.removeCallbacksAndMessages(null);
    }

    public void cancel(int msg) {
        handler.removeMessages(msg);
    }

}
