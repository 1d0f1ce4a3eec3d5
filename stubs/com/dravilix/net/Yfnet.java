// Stand-in for the Yfnet native HLS task/proxy library: downloads a task's playlist and segments over plain HTTP into the cache path and serves them from a local proxy.
package com.dravilix.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tasks are keyed by the SHA-1 (hex) of their URL. Task status: 0 waiting, 1 running, 2 paused,
 * 3 finished, 4 failed. Events go to the registered callback method (int id, int result,
 * String hash): id 0 task finished, id 3 HTTP error (result = status code), id 4 proxy port.
 * Return codes: 0 ok, -1 no such task / bad argument, -11 buffer too small.
 */
public class Yfnet {
	private static final int OK = 0;
	private static final int ERR = -1;
	private static final int ERR_BUFFER = -11;
	private static final String PLAYLIST = "index.m3u8";

	private static final Map<String, Task> tasks = new HashMap<String, Task>();
	private static final OkHttpClient http = new OkHttpClient();
	private static String cachePath;
	private static Object callbackObj;
	private static Method callbackMethod;
	private static ServerSocket proxy;
	private static String config = "{}";

	private static class Task {
		final String hash;
		String url;
		final File dir;
		volatile int status;
		volatile long doneBytes;
		volatile long totalBytes;
		volatile int speed;
		int segmentsDone;
		String localName;
		/** local file name -> remote URL, filled when the playlist is read */
		final Map<String, String> remote = new HashMap<String, String>();
		final List<String> order = new ArrayList<String>();
		final List<Double> durations = new ArrayList<Double>();
		Thread worker;

		Task(String hash, String url) {
			this.hash = hash;
			this.url = url;
			this.dir = new File(cachePath, hash);
		}
	}

	public static synchronized int Init(String configPath, String cache, String logPath, Object cls, String method) {
		cachePath = cache;
		new File(cache).mkdirs();
		callbackObj = cls;
		try {
			callbackMethod = cls.getClass().getMethod(method, int.class, int.class, String.class);
		} catch (NoSuchMethodException e) {
			callbackMethod = null;
		}
		if (proxy == null) {
			try {
				proxy = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				return ERR;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve();
				}
			}, "yfnet-proxy");
			t.setDaemon(true);
			t.start();
		}
		notify(4, proxy.getLocalPort(), "");
		return OK;
	}

	public static synchronized int Clear() {
		for (Task t : tasks.values()) {
			stop(t);
		}
		tasks.clear();
		if (proxy != null) {
			try {
				proxy.close();
			} catch (IOException e) {
			}
			proxy = null;
		}
		return OK;
	}

	public static synchronized int SetConfig(String json) {
		config = json;
		return OK;
	}

	public static int SetDeviceType(int type) {
		return OK;
	}

	public static synchronized int SetCachePath(String path) {
		cachePath = path;
		new File(path).mkdirs();
		return OK;
	}

	public static int GetPrivateVersion(byte[] version) {
		byte[] v = "yfnet-standin-1.0".getBytes();
		System.arraycopy(v, 0, version, 0, Math.min(v.length, version.length - 1));
		return OK;
	}

	public static synchronized int CreateHlsTask(String orgUrl, String keyUrl, boolean otherCdn, byte[] hashOut, byte[] proxyUrlOut) {
		if (orgUrl == null || cachePath == null || proxy == null) {
			return ERR;
		}
		String hash = sha1(orgUrl);
		Task t = tasks.get(hash);
		if (t == null) {
			t = new Task(hash, orgUrl);
			t.dir.mkdirs();
			tasks.put(hash, t);
		}
		byte[] h = hash.getBytes();
		System.arraycopy(h, 0, hashOut, 0, Math.min(h.length, hashOut.length));
		byte[] p = ("http://127.0.0.1:" + proxy.getLocalPort() + "/" + hash + "/" + PLAYLIST).getBytes();
		System.arraycopy(p, 0, proxyUrlOut, 0, Math.min(p.length, proxyUrlOut.length - 1));
		return OK;
	}

	public static synchronized int RunTask(final String hash) {
		final Task t = tasks.get(hash);
		if (t == null) {
			return ERR;
		}
		if (t.status == 1 || t.status == 3) {
			return OK;
		}
		t.status = 1;
		t.worker = new Thread(new Runnable() {
			public void run() {
				download(t);
			}
		}, "yfnet-task");
		t.worker.start();
		return OK;
	}

	public static synchronized int PauseTask(String hash) {
		Task t = tasks.get(hash);
		if (t == null) {
			return ERR;
		}
		if (t.status != 3) {
			stop(t);
			t.status = 2;
		}
		return OK;
	}

	public static synchronized int DeleteTask(String hash) {
		Task t = tasks.remove(hash);
		if (t == null) {
			return ERR;
		}
		stop(t);
		deleteDir(t.dir);
		return OK;
	}

	public static synchronized int QueryTaskInfo(String hash, TaskInfo info) {
		Task t = tasks.get(hash);
		if (t == null || info == null) {
			return ERR;
		}
		byte[] h = hash.getBytes();
		System.arraycopy(h, 0, info.hash, 0, Math.min(h.length, info.hash.length));
		// As TaskInfo names them and CacheTaskMgr reads them: downloadlen the part done, filelen the whole size.
		info.downloadlen = t.doneBytes;
		info.filelen = t.totalBytes;
		info.status = (byte) t.status;
		info.downloadspeed = t.speed;
		info.uploadlen = 0;
		info.uploadspeed = 0;
		info.filepath = new File(t.dir, t.localName != null ? t.localName : PLAYLIST).getAbsolutePath();
		return OK;
	}

	public static synchronized int TaskIsFinished(String hash, boolean[] finished) {
		Task t = tasks.get(hash);
		if (t == null) {
			return ERR;
		}
		finished[0] = t.status == 3;
		return OK;
	}

	public static synchronized int GetTaskInfo(String hash, byte[] buf, int len, int[] outLen) {
		Task t = tasks.get(hash);
		if (t == null) {
			return ERR;
		}
		byte[] text = ("{\"hash\":\"" + hash + "\",\"status\":" + t.status + ",\"downloaded\":" + t.doneBytes + ",\"total\":"
				+ t.totalBytes + ",\"speed\":" + t.speed + ",\"segments\":" + t.segmentsDone + "}").getBytes();
		outLen[0] = text.length;
		if (text.length > len || text.length > buf.length) {
			return ERR_BUFFER;
		}
		System.arraycopy(text, 0, buf, 0, text.length);
		return OK;
	}

	/** cacheTime[0]: seconds downloaded ahead of the play position (seconds). */
	public static synchronized int SetPlayingTimepoint(String hash, int timepoint, boolean seek, int[] cacheTime) {
		Task t = tasks.get(hash);
		if (t == null) {
			return ERR;
		}
		double cached = 0;
		for (int i = 0; i < t.segmentsDone && i < t.durations.size(); i++) {
			cached += t.durations.get(i);
		}
		if (cacheTime != null && cacheTime.length > 0) {
			cacheTime[0] = (int) Math.max(0, cached - timepoint);
		}
		return OK;
	}

	public static int SetVideoDuration(String hash, int duration) {
		return tasks.containsKey(hash) ? OK : ERR;
	}

	public static int SetTaskPlaying(String hash, boolean playing) {
		return tasks.containsKey(hash) ? OK : ERR;
	}

	public static int SetTaskDownload(String hash, boolean download) {
		return download ? RunTask(hash) : PauseTask(hash);
	}

	public static synchronized int UpdateHttpUrl(String hash, String url) {
		Task t = tasks.get(hash);
		if (t == null || url == null) {
			return ERR;
		}
		t.url = url;
		return OK;
	}

	public static int UpdateClarityUrl(String hash, String url, String keyUrl, int clarity) {
		return UpdateHttpUrl(hash, url);
	}

	/** Deletes the cached files of tasks neither running nor finished (a finished download is kept to be played offline). */
	public static synchronized int CleanCache() {
		for (Task t : tasks.values()) {
			if (t.status != 1 && t.status != 3) {
				deleteDir(t.dir);
				t.dir.mkdirs();
				t.status = 0;
				t.doneBytes = 0;
				t.segmentsDone = 0;
			}
		}
		return OK;
	}

	// ---- work ----

	private static void notify(int id, int result, String hash) {
		if (callbackMethod != null) {
			try {
				callbackMethod.invoke(callbackObj, id, result, hash);
			} catch (Exception e) {
			}
		}
	}

	private static void stop(Task t) {
		Thread w = t.worker;
		t.worker = null;
		if (w != null) {
			w.interrupt();
		}
	}

	private static void download(Task t) {
		try {
			prepare(t);
			long start = System.currentTimeMillis();
			long startBytes = t.doneBytes;
			for (int i = 0; i < t.order.size(); i++) {
				if (t.worker != Thread.currentThread()) {
					return;
				}
				String name = t.order.get(i);
				File f = new File(t.dir, name);
				if (!f.exists()) {
					fetch(t.remote.get(name), f, t);
				}
				if (i >= t.segmentsDone) {
					t.segmentsDone = i + 1;
				}
				long secs = Math.max(1, (System.currentTimeMillis() - start) / 1000);
				t.speed = (int) ((t.doneBytes - startBytes) / secs);
				if (t.segmentsDone < t.order.size()) {
					t.totalBytes = Math.max(t.totalBytes, t.doneBytes * t.order.size() / t.segmentsDone);
				}
			}
			t.totalBytes = t.doneBytes;
			t.speed = 0;
			t.status = 3;
			notify(0, 0, t.hash);
		} catch (HttpException e) {
			t.status = 4;
			notify(3, e.code, t.hash);
		} catch (IOException e) {
			if (t.worker == Thread.currentThread()) {
				t.status = 4;
				notify(3, 0, t.hash);
			}
		}
	}

	/** Locks the task alone, so a slow source holds up no other task or call while its playlist is read. */
	private static void prepare(Task t) throws IOException {
		synchronized (t) {
			readPlaylist(t);
		}
	}

	/** Reads the playlist (or, for a plain file, the file's name) and writes the local playlist. */
	private static void readPlaylist(Task t) throws IOException {
		if (!t.order.isEmpty()) {
			return;
		}
		String path = URI.create(t.url).getPath();
		if (path == null || !path.toLowerCase().endsWith(".m3u8")) {
			String ext = path != null && path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
			t.localName = "index" + ext;
			t.remote.put(t.localName, t.url);
			t.order.add(t.localName);
			return;
		}
		String baseUrl = t.url;
		String text = get(baseUrl);
		if (text.contains("#EXT-X-STREAM-INF")) {
			for (String line : text.split("\n")) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					baseUrl = URI.create(baseUrl).resolve(line).toString();
					text = get(baseUrl);
					break;
				}
			}
		}
		StringBuilder out = new StringBuilder();
		Pattern keyUri = Pattern.compile("URI=\"([^\"]+)\"");
		int seg = 0;
		double pending = 0;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.startsWith("#EXT-X-KEY")) {
				Matcher m = keyUri.matcher(line);
				if (m.find()) {
					String name = "key" + t.order.size();
					t.remote.put(name, URI.create(baseUrl).resolve(m.group(1)).toString());
					t.order.add(name);
					line = line.substring(0, m.start(1)) + name + line.substring(m.end(1));
				}
			} else if (line.startsWith("#EXTINF:")) {
				String d = line.substring(8);
				int comma = d.indexOf(',');
				try {
					pending = Double.parseDouble(comma >= 0 ? d.substring(0, comma) : d);
				} catch (NumberFormatException e) {
					pending = 0;
				}
			} else if (line.length() > 0 && !line.startsWith("#")) {
				String name = "seg" + (seg++) + ".ts";
				t.remote.put(name, URI.create(baseUrl).resolve(line).toString());
				t.order.add(name);
				t.durations.add(pending);
				line = name;
			}
			out.append(line).append('\n');
		}
		t.localName = PLAYLIST;
		FileOutputStream fos = new FileOutputStream(new File(t.dir, PLAYLIST));
		try {
			fos.write(out.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	private static class HttpException extends IOException {
		final int code;

		HttpException(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	private static String get(String url) throws IOException {
		Response r = http.newCall(new Request.Builder().url(url).build()).execute();
		try {
			if (!r.isSuccessful()) {
				throw new HttpException(r.code());
			}
			return r.body().string();
		} finally {
			r.close();
		}
	}

	/** Downloads url into f (through a temporary file), counting the bytes on t. */
	private static void fetch(String url, File f, Task t) throws IOException {
		Response r = http.newCall(new Request.Builder().url(url).build()).execute();
		File tmp = new File(f.getPath() + ".part");
		try {
			if (!r.isSuccessful()) {
				throw new HttpException(r.code());
			}
			long len = r.body().contentLength();
			if (t != null && t.order.size() == 1 && len > 0) {
				t.totalBytes = len;
			}
			InputStream in = r.body().byteStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[16 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (t != null && t.worker != Thread.currentThread()) {
						throw new IOException("stopped");
					}
					out.write(buf, 0, n);
					if (t != null) {
						t.doneBytes += n;
					}
				}
			} finally {
				out.close();
			}
			if (!tmp.renameTo(f)) {
				throw new IOException("rename " + f);
			}
		} finally {
			r.close();
			tmp.delete();
		}
	}

	// ---- local proxy: GET /<hash>/<file> ----

	private static void serve() {
		ServerSocket s = proxy;
		while (s != null && !s.isClosed()) {
			try {
				final Socket c = s.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						handle(c);
					}
				}, "yfnet-proxy-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void handle(Socket c) {
		try {
			InputStream in = c.getInputStream();
			StringBuilder line = new StringBuilder();
			int ch;
			while ((ch = in.read()) >= 0 && ch != '\n') {
				line.append((char) ch);
			}
			String[] parts = line.toString().trim().split(" ");
			OutputStream out = c.getOutputStream();
			String[] path = parts.length > 1 ? parts[1].split("\\?")[0].split("/") : new String[0];
			Task t = null;
			File f = null;
			if (path.length == 3) {
				synchronized (Yfnet.class) {
					t = tasks.get(path[1]);
				}
			}
			if (t != null) {
				try {
					prepare(t);
					String name = PLAYLIST.equals(path[2]) && t.localName != null ? t.localName : path[2];
					f = new File(t.dir, name);
					if (!f.exists() && t.remote.containsKey(name)) {
						fetch(t.remote.get(name), f, null);
					}
				} catch (IOException e) {
					f = null;
				}
			}
			if (f == null || !f.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
			} else {
				String type = f.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
						: f.getName().endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + f.length()
						+ "\r\nConnection: close\r\n\r\n").getBytes());
				if (!"HEAD".equals(parts[0])) {
					FileInputStream fin = new FileInputStream(f);
					try {
						byte[] buf = new byte[16 * 1024];
						int n;
						while ((n = fin.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						fin.close();
					}
				}
			}
			out.flush();
		} catch (IOException e) {
		} finally {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void deleteDir(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteDir(c);
			}
		}
		f.delete();
	}
}
