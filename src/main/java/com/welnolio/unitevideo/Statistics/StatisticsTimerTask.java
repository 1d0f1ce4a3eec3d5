/*
 * Runs on the Timer thread each period. It drains StatisticsQueue and posts records one at a time
 * to a Handler, waiting on a shared lock until the handler's dispatch answers through
 * notifyListener. A success releases the wait at once. A failure re-posts the same record; on the
 * third consecutive failure the wait is released and that record is not posted again.
 */
package com.welnolio.unitevideo.Statistics;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnolio.unitevideo.App.FilmtalentApplication;

import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

public class StatisticsTimerTask extends TimerTask {

    private Object lock = new Object();
    private Handler handler;
    private int failureCount;
    private final int MAX_FAILURES = 3;
    private StatisticsTimerTaskNotify notifyListener = new StatisticsTimerTaskNotify() {

        @Override
        public void onResult(boolean succ, JSONObject data) {
            if (succ) {
                failureCount = 0;

                synchronized (lock) {

                    lock.notify();
                }

            } else {
                failureCount += 1;
                // failureCount resets only on success or on reaching the limit, so failures one
                // and two re-post and failure three gives up.
                if (failureCount == MAX_FAILURES) {
                    failureCount = 0;
                    synchronized (lock) {
                        lock.notify();
                    }
                } else {
                    handler.sendMessage(Message.obtain(handler, 0, data));
                }
            }
        }
    };


    public StatisticsTimerTask() {

        // The no-argument Handler binds to the Looper of the thread that builds this task, which
        // is the thread calling StatisticsEngine.start. That thread must have a Looper, and
        // dispatches run on it, not on the timer thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                StatisticsEngine.getInstance().dispatchWithNotify(FilmtalentApplication.getAppContext(), (JSONObject)msg.obj, notifyListener);

                super.handleMessage(msg);

            }

        };

    }

    @Override
    public void run() {

        Vector<JSONObject> pendingMessages = StatisticsQueue.getInstance().drainPending();

        try{

            Log.e("Statistics", "******IReport Engine Timer******");

            while(pendingMessages.size() > 0){
                JSONObject fireMessage = pendingMessages.remove(0);
                // 等待主线程上报完成后再发送下一条
                synchronized(lock){

                    handler.sendMessage(Message.obtain(handler, 0, fireMessage));

                    // The message is sent while this thread holds the lock, and notify also needs
                    // the lock, so the handler cannot call notify before this wait has started and
                    // released it.
                    lock.wait();

                }

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public interface StatisticsTimerTaskNotify {
        public void onResult(boolean succ, JSONObject data);
    }
}
