/*
 * Uploads one file to an HTTP or HTTPS endpoint over a hand-built socket request, resuming from
 * the task's stored offset, and reports progress, cancellation, the server reply or errors to a
 * listener. onStarted does the whole job on the calling thread: it connects, writes the POST
 * header, streams the file in 1 KB chunks, then parses the status line, headers and body of the
 * response. A timer thread shares lastActiveTime with the send loop under LOCK and closes
 * everything if writes stall, while onStopped clears the running flag the loop checks between
 * chunks. closeAll releases every stream, the socket and the timer when the upload ends.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.os.Build;

import com.dravilix.base.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class UploadTaskWorker implements UploadManager.TaskCallback {
	
	private static final String TAG = "UploadTaskWorker";
    private Context context;
    private UploadTask taskBean;
    private UploadListener listener;
    
    private static final int ERROR_EXCEPTION = 100;
    private static final int ERROR_FILE_NOT_EXIST = 101;
   
    private static final String CRLF = "\r\n";
    
    private static final Object LOCK = new Object();
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    /**
     * Longest allowed gap between chunk writes before the watchdog timer closes the connection;
     * taken from the config's write timeout.
     */
    private int idleTimeout = 10 * 1000;

    /**
     * Cleared by onStopped or when the current network type is not allowed; the send loop checks
     * it once per chunk.
     */
    private boolean running = true;
    /**
     * 数据输出流
     */
    DataOutputStream outputStream = null;
    /**
     * 服务器响应读取流
     */
    BufferedReader reader = null;
    /**
     * 服务器连接
     */
    Socket socket = null;
    
    /**
     * 文件
     */
    RandomAccessFile randomFile = null;
    BufferedInputStream inputStream = null;
    
    private Timer timer = null;
    
    /**
     * Written by the upload thread before each chunk and read by the timer thread, so it is
     * volatile and also updated under LOCK.
     */
    private volatile long lastActiveTime = 0;
	
    
	public UploadTaskWorker(Context context, UploadTask uploadTaskBean, UploadListener listener,
				UploadManager.ConnectionConfig config) {
		this.context = context;
        this.listener = listener;
        this.taskBean = uploadTaskBean;
        // Only positive config values replace the defaults, so a null config or zero values keep
        // every timeout at 10 seconds.
        if(config != null) {
        	if(config.getConnectTimeout() > 0) {
        		connectTimeout = config.getConnectTimeout();
        	}
        	if(config.getWriteTimeout() > 0) {
        		idleTimeout = config.getWriteTimeout();
        	}
        	if(config.getReadTimeout() > 0) {
        		readTimeout = config.getReadTimeout();
        	}
        }
	}


	@Override
	public void onStarted() {
		// A task stopped before it starts returns here without any listener callback.
		if(!running){
            Log.i(TAG, "thread is stop.");
            return;
        }
		
		Log.i(TAG, "Start upload!!!");
        final String taskId = taskBean.taskId;
        String uploadApiUrl = UploadConfig.buildUrl(taskBean.host, taskBean.params, true);
        File uploadFile = new File(taskBean.filePath);
        
		if (uploadFile != null && uploadFile.exists()) {
			try {
				long total = uploadFile.length();
				long fromPositon = taskBean.uploadOffset;
				// at least one byte per progress step, so small files do not divide by zero
				long step = Math.max(total / 100, 1);
				
				String host = getHost(uploadApiUrl);
				int port = getPort(uploadApiUrl);
				Log.i(TAG, "host="+host + ":" + port);
				
				SocketAddress dest = new InetSocketAddress(host, port);
				socket = new Socket();
				// The read timeout is set on the plain socket before connecting, so it also
				// governs the blocking reads of the response.
				socket.setSoTimeout(readTimeout);
				socket.connect(dest, connectTimeout);
				// For HTTPS the already connected socket is wrapped in TLS, and autoClose true
				// lets closing the wrapper close the underlying socket. A bare SSLSocket does not
				// check the hostname, so the default verifier is run against the session.
				if (uploadApiUrl.startsWith("https://")) {
					SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
							.createSocket(socket, host, port, true);
					sslSocket.startHandshake();
					if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
						sslSocket.close();
						throw new SSLPeerUnverifiedException("Hostname not verified: " + host);
					}
					socket = sslSocket;
				}
				outputStream = new DataOutputStream(socket.getOutputStream());

				StringBuffer request = new StringBuffer();
				Log.i(TAG, "User-Agent: " + getUserAgent());
				request.append("POST " + getPath(uploadApiUrl) +" HTTP/1.1\r\n");
				request.append("User-Agent: " + getUserAgent() +"\r\n");
				request.append("Host: " + host +"\r\n");
				// Only the remaining bytes are sent: for a 5000-byte file resumed at 2000,
				// Content-Length is 3000 and Range is "bytes=2000-".
				request.append("Content-Length: " + (total - fromPositon) +"\r\n");
				request.append("Range: bytes=" + fromPositon + "-\r\n");
				request.append("Content-Type: application/octet-stream\r\n");
				request.append("connection: keep-alive\r\n");
				// Task headers follow the fixed ones, one "key: value" line each.
				if(taskBean.headers != null && !taskBean.headers.isEmpty()){
					for (String key : taskBean.headers.keySet()) {
						request.append(key +": " + taskBean.headers.get(key) + "\r\n");
					}
				}
				request.append("\r\n");
				Log.i(TAG, request.toString());
				outputStream.write(request.toString().getBytes());
				
				// 创建RandomAccessFile对象
				randomFile = new RandomAccessFile(uploadFile, "r");

				if(fromPositon > 0) {
					randomFile.seek(fromPositon);
				}
				int length = 1024;
				byte[] buffer = new byte[length];
				// Progress steps already passed. With total 10000 and step 100, a resume at 2550
				// gives index 25. A report fires when the offset passes index*step, but index
				// rises only by one per chunk, so with 1024-byte chunks and 100-byte steps every
				// chunk reports.
				int index = (int) (fromPositon/step);
				// Only one watchdog exists per worker: after 2 s and then every 2 s it closes all
				// resources if nothing was written within idleTimeout. The blocked write or read
				// then throws and ends up in the catch below.
				synchronized (LOCK) {
					lastActiveTime = System.currentTimeMillis();
					if (timer == null) {
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								synchronized (LOCK) {
									if (System.currentTimeMillis() - lastActiveTime > idleTimeout) {
										closeAll();
									}
								}
							}
						}, 2000, 2000);
					}
				}
				int readLength = -1;
				
				// The file is read before running is tested, so a stop ends the loop at the next
				// chunk boundary without sending that chunk.
				while ((readLength = randomFile.read(buffer)) != -1 && running) {
					// A disallowed network is handled like a stop: the loop ends and the listener
					// gets onCancel.
					if (!UploadConfig.isNetworkAllowed(context, taskBean.allowedNetwork)) {
						running = false;
						break;
					}
					synchronized (LOCK) {
						lastActiveTime = System.currentTimeMillis();
					}
					outputStream.write(buffer, 0, readLength);
					fromPositon += readLength;
					taskBean.uploadOffset = fromPositon;
					if (fromPositon > index * step) {
						index++;
						Log.i(TAG, "fromPositon: " + fromPositon + ", running: " + running);
						if (listener != null)
							listener.onProgress(taskId, fromPositon, total);
					}
				}
				// A final progress report is always sent after the loop, while onCancel is sent
				// only when the loop was stopped. The early return skips reading the response, and
				// finally still closes everything.
				cancelTimer();
				if (listener != null) {
					taskBean.uploadOffset = fromPositon;
					listener.onProgress(taskId, fromPositon, total);
					if (!running) {
						listener.onCancel(taskId);
					}
				}
				if (!running) {
					return;
				}
				// 关闭文件
				randomFile.close();

				outputStream.flush();
				outputStream.write(CRLF.getBytes());
				outputStream.flush();

				inputStream = new BufferedInputStream(socket.getInputStream());
				reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

				String responseFirstLine = null;
				int code = 0, contentLength = -1;
				String line = null;
				// Status line "HTTP/1.1 200 OK" yields code 200 and responseFirstLine "OK". Only
				// the exact casing "Content-Length: " is recognised, and the blank line ends the
				// headers.
				while ((line = reader.readLine()) != null) {
					Log.i(TAG, line);
					if (line.startsWith("HTTP/")) {
						responseFirstLine = line.substring(line.indexOf(" ") + 1, line.length());
						int offset = responseFirstLine.indexOf(" ");
						code = Integer.parseInt(responseFirstLine.substring(0, offset));
						responseFirstLine = responseFirstLine.substring(offset + 1, responseFirstLine.length());
					} else if (line.startsWith("Content-Length: ")) {
						contentLength = Integer.parseInt(line.substring(line.indexOf("Content-Length: ")
								+ "Content-Length: ".length(), line.length()));
					} else if ("".equals(line)) {
						Log.d(TAG, "line is empty");
						break;
					}
				}

				String content = null;
				// Content-Length counts bytes but the reader yields chars, so received is
				// recomputed as the UTF-8 byte length of all text so far. Without Content-Length,
				// or with no body read, content stays null and the reason phrase is passed
				// instead.
				if (contentLength >= 0) {
					StringBuilder body = new StringBuilder();
					char[] buff = new char[Math.min(contentLength, length)];
					int read;
					int received = 0;
					while (received < contentLength
							&& (read = reader.read(buff, 0, Math.min(buff.length, contentLength - received))) != -1) {
						body.append(buff, 0, read);
						received = body.toString().getBytes("utf-8").length;
					}
					if (body.length() > 0 || contentLength == 0) {
						content = body.toString();
					}
				}
				Log.i(TAG, "code:" + code + ", content:" + content);
				if (listener != null) {
					// A listener failure here is caught on its own so it is not reported as an
					// upload error.
					try {
						listener.onPieceResponse(taskId, code, content == null ? responseFirstLine : content);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				notifyError(ERROR_EXCEPTION, e.getMessage());
			} finally {
				closeAll();
			}
		} else {
            //文件不存在
			Log.v(TAG, "The file is null !!!");
			notifyError(ERROR_FILE_NOT_EXIST, "File is not exist!");
        }
	}
	
	/**
	 * Each close has its own try so one failure does not skip the rest; this runs both from
	 * finally and from the timer thread.
	 */
	private void closeAll() {
		if(randomFile != null){
			try {
				randomFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(outputStream != null){
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(reader != null){
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(socket != null){
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cancelTimer();
	}
	
	/**
	 * Nulling the timer lets a later onStarted create a new watchdog.
	 */
	private void cancelTimer() {
		if(timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static String getHost(String url) {
		if (url == null)
			return null;
		String domain = url;
		if (url.startsWith("http://")) {
			domain = url.replace("http://", "");
		} else if (url.startsWith("https://")) {
			domain = url.replace("https://", "");
		}
		domain = domain.substring(0, domain.indexOf("/"));
		if(domain.contains(":")){
			domain = domain.substring(0, domain.indexOf(":"));
		}
		return domain;
	}

	public static int getPort(String url) {
		int port = 80;
		if (url == null)
			return port;
		String domain = url;
		if (url.startsWith("http://")) {
			domain = url.replace("http://", "");
		} else if (url.startsWith("https://")) {
			domain = url.replace("https://", "");
			port = 443;
		}
		domain = domain.substring(0, domain.indexOf("/"));
		if(domain.contains(":")){
			domain = domain.substring(domain.indexOf(":") + 1, domain.length());
			port = new Double(domain).intValue();
		}
		return port;
	}
	
	public static String getPath(String url) {
		if (url == null)
			return null;
		String path = url;
		if (url.startsWith("http://")) {
			path = url.replace("http://", "");
		} else if (url.startsWith("https://")) {
			path = url.replace("https://", "");
		}
		path = path.substring(path.indexOf("/"), path.length());
		return path;
	}
	
	/**
	 * Builds a string in the form "Dalvik/<vm version> (Linux; U; Android <release>; <model>
	 * Build/<id>)". The model is added only on release builds, and an empty release becomes "1.0".
	 */
	public static String getUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE;
        result.append(version.length() > 0 ? version : "1.0");

        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }
	
	private void notifyError(int errorCode, String errorMsg) {
		if(listener != null) {
			listener.onError(taskBean.taskId, errorCode, errorMsg);
		}
	}
	

	@Override
	public void onStopped() {
		// Only clears the flag, so a blocked write is not interrupted; the loop notices at its
		// next chunk, or the watchdog ends a stalled write.
		running = false;
	}
	
	public UploadTask getTaskBean(){
		return taskBean;
	}
	
	public UploadListener getListener(){
		return listener;
	}
	
	/**
	 * Every callback site checks listener for null, so clearing it mid-upload silences all later
	 * reports.
	 */
	public void clearListener() {
		listener = null;
	}
}
