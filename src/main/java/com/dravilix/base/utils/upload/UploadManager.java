/*
 * Keeps a process-wide queue of upload tasks keyed by taskId, run by UploadTaskWorker objects on a
 * fixed pool of poolSize threads. submitTask rejects ids already pending or running, records the
 * worker in pendingWorkers and schedules a WorkerRunnable. When that runnable starts, it moves its
 * worker into runningWorkers, calls its onStarted and removes it afterwards. Both collections are
 * guarded by the manager's lock, and a runnable proceeds only if its worker is still the pending
 * entry for its id, which is how cancelTask and stopAll stop queued work. The enabled flag gates
 * scheduling: stopAll clears it and tears down the pool, start sets it again.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dravilix.base.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadManager {

    private static final String TAG = UploadManager.class.getSimpleName();

    private Context context;
    private ThreadPoolExecutor executor;

    /**
     * Created by getInstance with the first caller's Context; later calls ignore their argument
     * until destroy clears it.
     */
    private static UploadManager instance;

    private volatile boolean enabled = true;

    /**
     * Insertion-ordered, so iteration follows submit order; a worker stays here from submitTask
     * until its runnable starts or the task is cancelled.
     */
    private Map<String, UploadTaskWorker> pendingWorkers = new LinkedHashMap<String, UploadTaskWorker>();
    private Set<UploadTaskWorker> runningWorkers = new LinkedHashSet<UploadTaskWorker>();

    /**
     * Static, and read only when a new pool is created, so a change takes effect before the first
     * submit or after stopAll.
     */
    private static int poolSize = 1;

    private ConnectionConfig config;

    private UploadManager(Context context) {
        this.context = context;
    }

    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    public static void setPoolSize(int size) {
        poolSize = size;
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    /**
     * Ignores a null task, an empty id, or an id that is already pending or running, without
     * calling the listener. Otherwise onStart is called on the submitting thread while the lock is
     * held.
     */
    public void submitTask(UploadTask taskBean, UploadListener listener) {
        if (taskBean == null || TextUtils.isEmpty(taskBean.taskId)) {
            return;
        }
        UploadTaskWorker uploadWorker;
        UploadTaskWorker runningWorker;
        synchronized (this) {

            if (pendingWorkers.containsKey(taskBean.taskId)) {
                Log.i(TAG, "task is waitting.");
                return;
            }

            Iterator<UploadTaskWorker> it = runningWorkers.iterator();
            while (it.hasNext()) {
                runningWorker = it.next();
                if (taskBean.taskId.equals(runningWorker.getTaskBean().taskId)) {
                    Log.i(TAG, "task is running.");
                    return;
                }
            }
            uploadWorker = new UploadTaskWorker(context, taskBean, listener, config);

            if(listener != null){
                listener.onStart(taskBean.taskId);
            }

            pendingWorkers.put(taskBean.taskId, uploadWorker);

            // While disabled, the worker is recorded as pending but no runnable is queued for it.
            Runnable workerRunnable = null;
            if (enabled) {
                workerRunnable = new WorkerRunnable(taskBean.taskId, uploadWorker);
            }
            if (workerRunnable != null) {
                // Created lazily, and again after stopAll has shut the old pool down; poolSize is
                // read here.
                if (executor == null || executor.isShutdown()) {
                    Log.i(TAG, "new pool.");
                    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
                }
                executor.execute(workerRunnable);
            }
            Log.i(TAG, "wait task size = " + pendingWorkers.size() + ",start = " + enabled);
        }
    }



    /**
     * True when the id is pending or running; an empty id is never contained.
     */
    public synchronized boolean containsTask(String taskId) {
        boolean containsTask;
        if (TextUtils.isEmpty(taskId)) {
            containsTask = false;
        } else {
            containsTask = pendingWorkers.containsKey(taskId);
            if (!containsTask) {
                Iterator<UploadTaskWorker> it = runningWorkers.iterator();
                UploadTaskWorker eWorker;
                while (it.hasNext()) {
                    eWorker = it.next();
                    if (eWorker.getTaskBean() != null && eWorker.getTaskBean().taskId != null && eWorker.getTaskBean().taskId.equals(taskId)) {
                        containsTask = true;
                        break;
                    }
                }
            }
        }
        return containsTask;
    }

    /**
     * Cancels the task whether it is queued or running. With keepListener false, the worker's
     * listener is cleared before it is stopped, so it reports nothing further.
     */
    public void cancelTask(String taskId, boolean keepListener) {
        if (!TextUtils.isEmpty(taskId)) {
            synchronized (this) {
                // Removing a pending worker also makes its queued WorkerRunnable return without
                // starting, through the identity check in run.
                UploadTaskWorker uploadWorker = pendingWorkers.remove(taskId);
                if (uploadWorker != null) {
                    if (!keepListener) {
                        uploadWorker.clearListener();
                    }
                    uploadWorker.onStopped();
                    if (uploadWorker.getListener() != null) {
                        uploadWorker.getListener().onCancel(taskId);
                    }
                } else {
                    // A running worker is stopped and dropped from the set; unlike the pending
                    // branch, this branch does not call onCancel.
                    Iterator<UploadTaskWorker> it = runningWorkers.iterator();
                    UploadTaskWorker eWorker;
                    while (it.hasNext()) {
                        eWorker = it.next();
                        if (taskId.equals(eWorker.getTaskBean().taskId)) {
                            if (!keepListener) {
                                eWorker.clearListener();
                            }
                            eWorker.onStopped();
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops running workers, forgets every task, drops queued runnables and shuts the pool down;
     * threads already inside run are not interrupted. Scheduling stays disabled until start().
     */
    public void stopAll() {
        synchronized (this) {
            enabled = false;
            for (UploadTaskWorker runnedWorker : runningWorkers) {
                runnedWorker.onStopped();
            }
            runningWorkers.clear();
            pendingWorkers.clear();
            if (executor != null) {
                BlockingQueue<Runnable> blockingQueue = executor.getQueue();
                blockingQueue.clear();
                executor.shutdown();
                executor = null;
            }
        }
    }

    /**
     * After this, getInstance builds a new manager with the Context it is given.
     */
    public void destroy() {
        stopAll();
        instance = null;
    }

    /**
     * Only re-enables scheduling for later submitTask calls.
     */
    public void start() {
        synchronized (this) {
            enabled = true;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Timeouts handed to each worker created after setConfig; workers already made keep the config
     * they got.
     */
    public static class ConnectionConfig {
        private int readTimeout;
        private int writeTimeout;
        private int connectTimeout;

        public ConnectionConfig(int readTimeout, int writeTimeout,
                                int connectTimeout) {
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.connectTimeout = connectTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public int getWriteTimeout() {
            return writeTimeout;
        }

    }

    public interface TaskCallback {
        void onStarted();

        void onStopped();
    }

    public final class WorkerRunnable implements Runnable {

        private String taskId;
        private UploadTaskWorker worker;

        public WorkerRunnable(String taskId, UploadTaskWorker worker) {
            this.taskId = taskId;
            this.worker = worker;
        }

        @Override
        public void run() {
            try {
                Log.i(TAG, "start work taskId : " + taskId);
                synchronized (UploadManager.this) {
                    // The entry differs when the task was cancelled or stopped, or was replaced by
                    // a new submit of the same id, before this thread ran.
                    if (pendingWorkers.get(taskId) != worker) {
                        return;
                    }
                    pendingWorkers.remove(taskId);
                    runningWorkers.add(worker);
                }
                // Called outside the lock, so submissions and cancels are not blocked for as long
                // as onStarted takes.
                worker.onStarted();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether onStarted returns or throws, so containsTask stops reporting the id
                // afterwards.
                synchronized (UploadManager.this) {
                    runningWorkers.remove(worker);
                }
            }
        }

    }

}
