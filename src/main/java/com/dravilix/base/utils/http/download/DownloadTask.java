/*
 * Downloads a URL with HttpURLConnection and streams it into a file on the caller's thread. The
 * listener hears about the start, then an info change after a 200 response, then progress for each
 * buffer, then at most one of success, cancel or error. cancel() sets a volatile flag that the
 * copy loop checks after each read.
 */
package com.dravilix.base.utils.http.download;

import android.content.Context;

import com.dravilix.base.utils.http.download.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file, on the calling thread, telling its listener how it goes.
 */
public class DownloadTask {
	/**
	 * ERROR_NETWORK covers any IOException during the connection or the transfer, ERROR_HTTP
	 * covers a status other than 200, and ERROR_FILE means the output file could not be opened.
	 */
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_HTTP = 2;
	public static final int ERROR_FILE = 3;

	private final Context context;
	private final String url;
	private final String filePath;
	private DownloadListener listener;
	private volatile boolean canceled;

	public DownloadTask(Context context, String url, String filePath) {
		this.context = context;
		this.url = url;
		this.filePath = filePath;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		canceled = true;
	}

	public void startDownload() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		if (listener != null) {
			listener.onDownloadStarted();
		}
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				error(ERROR_HTTP);
				return;
			}
			// The value is -1 when the length is unknown, and then no progress is reported.
			long total = conn.getContentLength();
			if (listener != null) {
				listener.onDownloadInfoChanged();
			}
			File f = new File(filePath);
			if (f.getParentFile() != null) {
				// The result of mkdirs is not checked; if it fails, opening the stream below fails
				// and reports ERROR_FILE.
				f.getParentFile().mkdirs();
			}
			try {
				out = new FileOutputStream(f);
			} catch (IOException e) {
				error(ERROR_FILE);
				return;
			}
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				// A cancel is seen only after a read returns, and the partly written file is left
				// on disk.
				if (canceled) {
					if (listener != null) {
						listener.onDownloadCanceled();
					}
					return;
				}
				out.write(buf, 0, n);
				done += n;
				if (listener != null && total > 0) {
					// For example, 4096 bytes out of 16384 gives 25. The product is a long, so
					// large files do not overflow it.
					listener.onDownloadProgress((int) (done * 100 / total));
				}
			}
			out.flush();
			out.close();
			// Setting out to null stops the finally block from closing the stream a second time.
			out = null;
			if (listener != null) {
				listener.onDownloadSuccess();
			}
		} catch (IOException e) {
			error(ERROR_NETWORK);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void error(int type) {
		if (listener != null) {
			listener.onDownloadError(type);
		}
	}
}
