/*
 * Measures and empties the directories listed in cachePaths. calculateCacheSize adds up their
 * sizes on a new thread and passes a formatted string to the listener on that same thread.
 * clearCache runs CacheClearTask, which first totals the size so it can compute percentages. The
 * task then deletes files one at a time, reporting a percentage after each file and a final 100,
 * and ends by reporting the bytes removed.
 */
package com.welnolio.unitevideo.UI.Utils;

import com.welnolio.unitevideo.App.storage.FileSystem;
import com.dravilix.base.utils.AsyncTask;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

import java.io.File;

public class CacheUtil {
    private static final String CLEAR_HELP_TAG = "CLEAR_HELP";

    public interface ClearProgressListener {
        void onProgress(int current);

        void onDeleted(long deletedSize);
    }

    public interface CacheSizeListener {
        void onSizeReady(String result);
    }

    /**
     * Directories both operations work on; clearCache passes this same array as the task's
     * parameters.
     */
    private static String[] cachePaths = new String[]{
            FileSystem.CACHE_DIR
    };

    public static void calculateCacheSize(final CacheSizeListener listener) {

        new Thread() {
            @Override
            public void run() {
                long fileSize = 0;
                for (int i = 0; i < cachePaths.length; i++) {
                    fileSize += FileBytesReader.getSize(cachePaths[i]);
                }
                Log.d(CLEAR_HELP_TAG, "getCachedSize  size " + fileSize);
                if (listener != null) {
                    // Runs on the worker thread started above, so a listener that updates views
                    // has to post to the UI thread itself.
                    listener.onSizeReady(StringUtils.formatFileSize(fileSize));
                }
            }
        }.start();
    }

    public static void clearCache(ClearProgressListener listener) {
        new CacheClearTask(listener).execute(cachePaths);
    }

    private static class CacheClearTask extends AsyncTask<String, Integer, Long> {
        private ClearProgressListener clearListener = null;

        /**
         * deletedSize grows with each deleted file and becomes the task's result; totalSize is
         * filled in doInBackground before any deletion and is the percentage denominator.
         */
        private long deletedSize = 0;
        private long totalSize = 0;

        public CacheClearTask(ClearProgressListener listener) {
            clearListener = listener;
        }

        public void deletePath(File path) {
            if(null == path || !path.exists()) {
                return;
            }

            deleteRecursive(path);
        }
        /**
         * Only files are deleted: a directory's children are visited through deletePath, but the
         * directory itself stays. Each file's length is added before delete is called, and the
         * reported value is deletedSize*100/totalSize, so 50 MB removed of 200 MB reports 25.
         */
        public void deleteRecursive(File dir){
            if(null == dir || !dir.exists()){
                return ;
            }
            if(dir.isFile()) {
                this.deletedSize += dir.length();
                publishProgress((int) ((this.deletedSize * 100) / this.totalSize));
                dir.delete();
                return;
            }
            if(dir.isDirectory()){
                File[] files = dir.listFiles();
                if(files != null) {
                    for(int i = 0 ; i < files.length ; ++i) {
                        deletePath(files[i]);
                    }
                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (clearListener != null) {
                clearListener.onProgress(values[0]);
            }
        }
        @Override
        protected Long doInBackground(String... params) {

            // Sums cachePaths rather than params; the two match because clearCache passes
            // cachePaths.
            for (int i = 0; i < cachePaths.length; i++) {
                this.totalSize += FileBytesReader.getSize(cachePaths[i]);
            }

            try {
                for (int i = 0; i < params.length; i++) {
                    String folderPath = params[i];
                    if (null != folderPath && !"".equals(folderPath)) {
                        File path = new File(folderPath);
                        if (path.exists()) {
                            deletePath(path);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the remaining deletions but still falls through to the final
                // 100 and the result.
                e.printStackTrace();
            }

            // Makes sure the listener sees 100 even when there was nothing to delete.
            publishProgress(100);
            return this.deletedSize;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            if ( clearListener != null) {
                clearListener.onDeleted(aLong);
            }
        }
    }

}
