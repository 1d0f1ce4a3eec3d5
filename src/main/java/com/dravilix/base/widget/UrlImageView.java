/*
 * Shows an image fetched from a URL and caches it on disk under the MD5 of the URL, inside a
 * caller-given directory. Each loadImageUrl call starts a new ImageLoadTask thread. That thread
 * decodes the cached file if it exists; otherwise it downloads into a ".temp" file, renames it on
 * success and then decodes it. Only the most recently started task may set the bitmap, checked
 * under the view's lock. The bitmap is handed to setImageBitmap through a Handler post.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Util;
import com.dravilix.base.utils.http.download.DownloadTask;
import com.dravilix.base.utils.http.download.listener.DownloadListener;

import java.io.File;

public class UrlImageView extends ImageView {
    private final String logTag = "UrlImageView";

    /**
     * When true, the previously shown cache file is deleted once a different file replaces it.
     */
    private boolean replaceLocalBmp = true;
    /**
     * Path of the file last handed to setImageBitmap; read and written only under the view's lock.
     */
    private String lastFilePath;
    /**
     * The latest task started; older tasks keep running, but their results are dropped.
     */
    private volatile ImageLoadTask currentTask;

    public UrlImageView(Context context) {
        this(context, null);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImageUrl(String url, String downloadDir) {
        Log.v(logTag, this + " setImageUrl url:" + url + " - downloadDir:"
                + downloadDir);

        // A null or empty URL leaves both the shown image and currentTask unchanged.
        if (url == null || "".equals(url))
            return;

        ImageLoadTask loader = new ImageLoadTask(url, downloadDir);
        currentTask = loader;
        loader.start();
    }

    public int getImageWidth() {
        return getWidth();
    }

    public boolean getReplaceLocalBmp() {
        return replaceLocalBmp;
    }

    public void setIsReplaceLocalBmp(boolean isReplaceLocalBmp) {
        replaceLocalBmp = isReplaceLocalBmp;
    }

    /**
     * Bound to the looper of the thread that constructs the view; setImageBitmap runs there.
     */
    private Handler handler = new Handler();

    class ImageLoadTask extends Thread implements DownloadListener {
        private String url;
        private String downloadDir;
        private String localFilePath;

        ImageLoadTask(String url, String downloadDir) {
            this.url = url;
            this.downloadDir = downloadDir;
        }

        @Override
        public void run() {
            // With a null downloadDir the task does nothing, although it has already become
            // currentTask.
            if (url != null && downloadDir != null) {
                loadImage(url, downloadDir);
            }
        }

        public void loadImage(String url, String downloadDir) {
            String fileName = Md5Util.md5OfString(url);
            // For example, downloadDir "/cache/img" gives "/cache/img/" followed by the hex MD5 of
            // the URL.
            localFilePath = downloadDir + "/" + fileName;

            File f = new File(localFilePath);
            if (f.exists()) {
                Log.v(logTag, UrlImageView.this + " getUrlImage - localFile "
                        + localFilePath + " - url:" + url);
                // getImageWidth is the view's current width, so before layout it is 0 and nothing
                // is decoded.
                loadLocalBitmap(localFilePath, getImageWidth());
            } else {
                Log.v(logTag, UrlImageView.this + " getUrlImage - RemoteFile "
                        + url);
                
                // Downloading to a separate name keeps a partial file from passing the exists
                // check above on a later load.
                String tempLocalFilePath = getTempFilePath(localFilePath);
                DownloadTask downloadTask = new DownloadTask(
                        getContext(), url, tempLocalFilePath);
                downloadTask.setListener(this);
                downloadTask.startDownload();
            }
        }

        @Override
        public void onDownloadStarted() {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadCanceled() {
        }

        @Override
        public void onDownloadInfoChanged() {
        }

        @Override
        public void onDownloadSuccess() {
        	
        	String tempLocalFilePath = getTempFilePath(localFilePath);
        	File f = new File(tempLocalFilePath);
        	
            Log.v(logTag, UrlImageView.this + " onDownloadSuccess "
                    + localFilePath);
            
            if(f.exists()){
            	File newFile = new File(localFilePath);
            	// Moves the finished download to the cache name that the next loadImage for this
            	// URL will find.
            	f.renameTo(newFile);
            }
            
            loadLocalBitmap(localFilePath, getImageWidth());
        }

        public void loadLocalBitmap(final String filePath,
                final int imageWidth) {
            Log.v(logTag, " loadLoaclBitmap imageWidth:" + imageWidth
                    + " filePath:" + filePath);

            // A width of zero or less skips decoding and leaves the file on disk.
            if (imageWidth > 0) {
                Bitmap bm = null;
                try {
                    // A thrown exception is handled the same way as a null result.
                    bm = BitmapSaver.decodeBitmap(filePath, imageWidth, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A file that fails to decode is deleted, so the next load of this URL downloads
                // it again.
                if (bm == null) {
                    File f = new File(filePath);
                    boolean retBool = false;
                    if (f.exists()) {
                        retBool = f.delete();
                        Log.v(logTag, "删除错误头像文件: " + retBool);
                    }

                    Log.v(logTag, UrlImageView.this + " loadLoaclBitmap is null");
                    return;
                }

                // The lock makes the currentTask check and the lastFilePath update one step. A
                // task superseded since it started returns here without deleting files or showing
                // its bitmap.
                synchronized (UrlImageView.this) {
                if (currentTask != this) {
                    return;
                }
                if (replaceLocalBmp && lastFilePath != null) {
                    // Reloading the same URL keeps its file, because only a differing path is
                    // deleted.
                    if (!filePath.equals(lastFilePath)) {
                        File lastFile = new File(lastFilePath);
                        if (lastFile.exists()) {
                            boolean success = lastFile.delete();
                            Log.v(logTag, "loadLoaclBitmap 删除替换图片： " + success);
                        }
                    }
                }

                final Bitmap finalBitmap = bm;

                lastFilePath = filePath;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(logTag, UrlImageView.this
                                + " loadLoaclBitmap set bitmap suc");
                        setImageBitmap(finalBitmap);
                    }
                });
                }
            }
        }

        @Override
        public void onDownloadError(int errorType) {
            Log.v(logTag, "onDownloadError " + errorType);
        	// On error, only the temp file is removed; the shown image and lastFilePath stay as
        	// they were.
        	String tempLocalFilePath = getTempFilePath(localFilePath);
        	File f = new File(tempLocalFilePath);
        	
        	if(f.exists()){
        		f.delete();
        	}
        }
    }
    
    /**
     * Null in gives null out; otherwise ".temp" is appended to the cache path.
     */
    private String getTempFilePath(String filePath){
        if(filePath == null){
        	return null;
        }
        
        return filePath + ".temp";
    }
}
