/*
 * Uploads one local file to a server as independent 2 MiB pieces, posted in parallel, with resume,
 * retry and completion reporting. start() splits the file and skips pieces already listed as done.
 * It resolves the task host to every address and hands the pieces round-robin across those
 * addresses to a four-thread pool shared by all instances. Each PieceUploadRunnable signs its byte
 * range, streams it as a POST body and routes the outcome to onPieceSuccess or onPieceFailure.
 * Those two methods share uploadedPieces, uploadedBytes and the error fields: a failed piece is
 * resubmitted until its retries run out, and once every piece is accounted for the listener gets
 * onPieceResponse or onError, depending on the recorded error. cancel() clears running, which each
 * piece checks before it starts, between buffer writes and before a retry.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class SectionUploader {

    /**
     * Concatenated after each piece hash in signBlockMd5; the hash of the result becomes the sign
     * query parameter.
     */
    public static final String appSecret = "YOUR_APP_SECRET";
    /**
     * Codes passed to onError: ERROR_CODE_TASK for exceptions, a network mismatch or a stopped
     * task, and ERROR_CODE_FILE_MISSING when the file is absent; any other value is the HTTP
     * status of the failed piece.
     */
    public static final int ERROR_CODE_TASK = 100;
    public static final int ERROR_CODE_FILE_MISSING = 101;

    private static final String TAG = "UploadSectionFile";

    /**
     * 2,097,152 bytes per piece; the last piece holds the remainder. calculateUploadedBytes and
     * countPieces use it too, so changing it changes which byte ranges stored piece indices refer
     * to.
     */
    private static final int PIECE_SIZE = 1024 * 1024 * 2; //2M

    private static final int POOL_SIZE = 4;

    /**
     * Pool shared by every SectionUploader and held softly; obtainExecutor rebuilds it when the
     * reference was cleared or the pool was shut down.
     */
    private static SoftReference<ThreadPoolExecutor> sharedExecutor;

    private File file;
    private UploadTask task;
    private UploadListener listener;

    private Context context;

    private long totalPieces;
    private long fileLength;

    private int errorCode;
    private String errorMessage;

    /**
     * Indices of finished pieces: resumed ones, successful ones and ones whose retries ran out.
     * Its size compared with totalPieces decides when the task has ended; it is synchronized
     * because pool threads add to it concurrently.
     */
    private Set<Long> uploadedPieces = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Set once in notifyCompletion, so onError fires at most once per uploader.
     */
    private volatile boolean completionNotified;

    /**
     * Cleared by cancel() or a failed start(); pieces read it before running, between buffer
     * writes and before a retry.
     */
    private volatile boolean running = true;

    /**
     * Bytes counted as sent, resumed pieces included; start() adds to it on the caller thread and
     * onPieceSuccess under this object's lock.
     */
    private volatile long uploadedBytes = 0;

    /**
     * Attempts allowed after the first one; with 3, a piece is tried up to four times.
     */
    private int maxRetryTimes = 3;

    /**
     * One byte range of the file: start inclusive, end exclusive, index its position counted from
     * zero, url the address it is posted to.
     */
    private class UploadPiece {
        String url;
        long start;
        long end;
        long index;
        int retryCount;
    }


    /**
     * piecesDone holds piece indices from an earlier run; they are seeded as finished, so start()
     * skips them and counts their bytes. Null means starting from scratch.
     */
    public SectionUploader(Context context, UploadTask taskBean, UploadListener listener, long[] piecesDone) {
        this.context = context;
        this.file = new File(taskBean.filePath);
        this.listener = listener;
        this.task = taskBean;
        if (piecesDone != null) {
            for (long piece : piecesDone) {
                uploadedPieces.add(piece);
            }
        }
    }

    /**
     * Only raises the limit; a value at or below the current one, the default 3 included, is
     * ignored.
     */
    public void setMaxRetryTimes(int maxRetryTimes) {
        if (maxRetryTimes > this.maxRetryTimes) {
            this.maxRetryTimes = maxRetryTimes;
        }
    }

    /**
     * Runs on the caller's thread, including the blocking host lookup; only the piece uploads run
     * on the pool. Any exception here stops the task and reports onError with ERROR_CODE_TASK.
     */
    public void start() {
        try {
            if (file != null && file.exists()) {
                if (listener != null)
                    listener.onStart(task.taskId);
                fileLength = file.length();
                // Example: 5,000,000 / 2,097,152 = 2.38, rounded up to 3 pieces. An empty file
                // gives 0 pieces, so nothing is submitted and no completion callback follows
                // onStart.
                totalPieces = (long) Math.ceil(fileLength / (double) PIECE_SIZE);
                List<String> ips = resolveHostAddresses(task.host);
                Log.i(TAG, "ips:" + ips + ", totalPiece:" + totalPieces);
                long end = 0;
                int ipIndex = 0;
                // In that example the pieces are 0 to 2,097,152, 2,097,152 to 4,194,304 and
                // 4,194,304 to 5,000,000, the last trimmed to the file length.
                for (long i = 0; i < totalPieces; i++) {
                    end = (i + 1) * PIECE_SIZE;
                    long start = i * PIECE_SIZE;
                    if (end >= fileLength) {
                        end = fileLength;
                    }
                    // Resumed pieces add their size to progress but do not advance ipIndex, so the
                    // round robin counts only pieces actually sent.
                    if (uploadedPieces.contains(i)) {
                        uploadedBytes = uploadedBytes + (end - start);
                        continue;
                    }
                    // With two addresses, pieces 0, 1 and 2 go to the first, second and first
                    // address.
                    if (ipIndex >= ips.size()) {
                        ipIndex = 0;
                    }
                    UploadPiece piece = new UploadPiece();
                    // The piece index is sent as the last path segment.
                    piece.url = ips.get(ipIndex) + "/" + i;
                    piece.start = start;
                    piece.end = end;
                    piece.index = i;
                    submit(piece);
                    ipIndex++;
                }
            } else {
                // A null piece makes onPieceFailure report onError at once instead of retrying.
                running = false;
                onPieceFailure(null, ERROR_CODE_FILE_MISSING, "File is not exist!");
            }
        }  catch (Exception e) {
            e.printStackTrace();
            running = false;
            onPieceFailure(null, ERROR_CODE_TASK, "Task has error:" + e.getMessage());
        }
    }

    /**
     * Returns one copy of url per address of its host, with the host text replaced by that address
     * (every occurrence, as String.replace does). The host comes from Uri parsing; when that
     * yields none, the text before the first ':', or else before the first '/', or else the whole
     * string is used. A failed lookup throws UnknownHostException.
     */
    public static List<String> resolveHostAddresses(String url) throws UnknownHostException {
        String host;
        Uri uri = Uri.parse(url);
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            host = uri.getHost();
        } else if (url.contains(":")) {
            host = url.substring(0, url.indexOf(":"));
        } else if (url.contains("/")) {
            host = url.substring(0, url.indexOf("/"));
        } else {
            host = url;
        }
        InetAddress[] addresses = InetAddress.getAllByName(host);
        List<String> urls = new ArrayList<String>();
        for (InetAddress address : addresses) {
            urls.add(url.replace(host, address.getHostAddress()));
        }
        return urls;
    }

    /**
     * Used for first attempts and retries alike; a retry goes to the same url.
     */
    private void submit(UploadPiece piece) {
        ThreadPoolExecutor executor = obtainExecutor();
        executor.execute(new PieceUploadRunnable(piece));
    }

    /**
     * Static and synchronized so that concurrent uploaders share a single pool instance.
     */
    private static synchronized ThreadPoolExecutor obtainExecutor() {
        ThreadPoolExecutor executor = sharedExecutor == null ? null : sharedExecutor.get();
        if (executor == null || executor.isShutdown()) {
            Log.i(TAG, "new pool.");
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(POOL_SIZE);
            sharedExecutor = new SoftReference<ThreadPoolExecutor>(executor);
        }
        return executor;
    }

    /**
     * Uploads one piece on a pool thread; every failure path goes through onPieceFailure, which
     * chooses between a retry and giving up.
     */
    private class PieceUploadRunnable implements Runnable {

        private UploadPiece piece;

        private PieceUploadRunnable(UploadPiece piece) {
            this.piece = piece;
        }

        @Override
        public void run() {
            long indexPiece = piece.index;
            long start = piece.start;
            // A piece taken from the queue after cancel() fails here, and onPieceFailure does not
            // resubmit it while running is false.
            if (running && start >= 0) {
                if (file != null && file.exists()) {
                    HttpURLConnection connection = null;
                    RandomAccessFile accessFile = null;
                    InputStream is = null;
                    DataOutputStream outStream = null;
                    try {
                        if (listener != null)  {
                            Log.i(TAG, "Upload uploadLen : " + uploadedBytes + ", fileLen : " + fileLength);
                            // Reports progress as it stands before this piece; the piece's own
                            // bytes are added only on success.
                            listener.onProgress(task.taskId, uploadedBytes, fileLength);
                        }
                        Log.i(TAG, "Upload indexPiece : " + indexPiece + ", start : " + piece.start + ", end : " + piece.end);
                        // The piece's start and end go to Md5Util, and the result is signed and
                        // put into this request's query string.
                        String md5 = Md5Util.md5OfFileObjectRange(
                                new File(task.filePath), piece.start, piece.end);
                        String query;
                        // task.params is shared by all pieces of the task; the lock keeps another
                        // piece from writing its sign between this piece's put and its query
                        // build.
                        synchronized (task) {
                            if (task.params == null) {
                                task.params = new HashMap<String, String>();
                            }
                            task.params.put("sign", signBlockMd5(md5));
                            query = UploadConfig.buildQueryString(task.params, "utf-8",
                                    false);
                        }
                        String urlPath = UploadConfig.appendQuery(piece.url,
                                query, false);
                        URL url = new URL(urlPath);
                        connection = (HttpURLConnection) url.openConnection();

                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(30 * 1000);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/octet-stream");

                        // Asks the server to close the connection after each piece instead of
                        // keeping it alive.
                        connection.setRequestProperty("connection", "close");

                        if (task.headers != null) {
                            Iterator ks = task.headers.keySet().iterator();
                            while (ks.hasNext()) {
                                String key = (String) ks.next();
                                String value = (String) task.headers.get(key);
                                if (key != null && value != null) {
                                    connection.setRequestProperty(key, value);
                                    Log.i(TAG, "Head:" + key + " - " + value);
                                }
                            }
                        }
                        outStream = new DataOutputStream(connection.getOutputStream());
                        accessFile = new RandomAccessFile(file, "r");
                        // start is an absolute file offset; it advances with each write and is
                        // compared with piece.end.
                        accessFile.seek(start);
                        int length;
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        while (true) {
                            // A cancelled task stops without reading the server response
                            if (!running) {
                                if (listener != null) {
                                    listener.onCancel(task.taskId);
                                }
                                return;
                            }
                            length = accessFile.read(buffer);
                            if (length == -1) {
                                break;
                            }
                            // Checked for every buffer, so a network change during a piece aborts
                            // it with a failure that may be retried.
                            if (!UploadConfig.isNetworkMatched(context, task.allowedNetwork)) {
                                onPieceFailure(piece, ERROR_CODE_TASK, "The network does not match!");
                                return;
                            }

                            try {
                                outStream.write(buffer, 0, length);
                                start += length;
                                // Example for the last piece above (805,696 bytes): after 786 full
                                // reads 832 bytes remain, so the buffer becomes 832 bytes and the
                                // next write lands exactly on end.
                                if (start >= piece.end) {
                                    break;
                                } else if (start + bufferSize >= piece.end) {
                                    // shrink the buffer so the last read stops at the piece end
                                    buffer = new byte [(int) (piece.end - start)];
                                }
                            } catch (Throwable e) {
                                onPieceFailure(piece, ERROR_CODE_TASK, e.getMessage());
                                e.printStackTrace();
                                return;
                            }
                        }

                        outStream.flush();
                        // getResponseCode sends the request and waits for the reply, within the 30
                        // s read timeout.
                        int code = connection.getResponseCode();
                        Log.i(TAG, "start get response");
                        String msg = connection.getResponseMessage();
                        Log.i(TAG, "getResponseCode: " + code + ", resMsg: " + msg);

                        is = connection.getInputStream();
                        // Each byte becomes one char, so the text is exact only for single-byte
                        // content. For statuses of 400 and above, the getInputStream call above
                        // throws, so those replies reach the outer catch as ERROR_CODE_TASK rather
                        // than the else branch below.
                        StringBuffer response = new StringBuffer();
                        while (true) {
                            int ch = is.read();
                            if (ch == -1) {
                                break;
                            }
                            response.append((char) ch);
                        }
                        Log.d(TAG, "response: " + response.toString());
                        // Only 200 counts as success; any other status fails the piece with that
                        // status as the code.
                        if (HttpURLConnection.HTTP_OK == code) {
                            onPieceSuccess(piece, code, response.toString());
                        } else {
                            onPieceFailure(piece, code, response.toString());
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        onPieceFailure(piece, ERROR_CODE_TASK, ex.getMessage());
                    } finally {
                        // The early returns for cancel, network mismatch and write errors also
                        // pass through here, so the file, streams and connection are closed on
                        // every path.
                        try {
                            if (accessFile != null) {
                                accessFile.close();
                            }
                            if (outStream != null) {
                                outStream.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    onPieceFailure(piece, ERROR_CODE_FILE_MISSING, "File is not exist!");
                }
            } else {
                onPieceFailure(piece, ERROR_CODE_TASK, "Task has error!");
            }

        }

    }

    /**
     * Marks the piece done. It then either ends the task with onError, when a positive errorCode
     * was recorded and this was the last piece, or adds the piece size to progress. When the count
     * reaches totalPieces with no positive error code, this piece's response goes to
     * onPieceResponse. Nothing is reported when listener is null.
     */
    private void onPieceSuccess(UploadPiece piece, int code, String msg) {
        uploadedPieces.add(piece.index);
        if (listener != null) {
            if (errorCode > 0 && uploadedPieces.size() >= totalPieces) {
                notifyCompletion();
            } else {
                // Locked so that concurrent successes do not lose increments to the volatile
                // counter.
                synchronized (this) {
                    long pieceSize = piece.end - piece.start;
                    uploadedBytes = uploadedBytes + pieceSize;
                    Log.i(TAG, "Upload start : " + piece.start + ", end : " + piece.end + ", pieceSize : " + pieceSize + ", uploadLen : " + uploadedBytes);
                }
                listener.onProgress(task.taskId, uploadedBytes, fileLength);
                if (uploadedPieces.size() >= totalPieces) {
                    listener.onPieceResponse(task.taskId, code, msg);
                }
            }
        }
    }

    /**
     * A null piece is a task-level error and is reported at once. Otherwise the piece is
     * resubmitted with retryCount + 1 while running is true and retries remain. Once retryCount
     * has reached maxRetryTimes, the error is recorded and the piece counted as finished, so the
     * task can still end. onError follows when every piece is accounted for.
     */
    private void onPieceFailure(UploadPiece piece, int code, String msg) {
        if (piece != null) {
            if (piece.retryCount >= maxRetryTimes) {
                errorMessage = msg;
                errorCode = code;
                // Counting a given-up piece lets the size check below reach totalPieces; the
                // recorded errorCode then makes the ending an onError.
                uploadedPieces.add(piece.index);
            } else {
                if (running) {
                    piece.retryCount++;
                    submit(piece);
                }
            }
        } else {
            errorMessage = msg;
            errorCode = code;
        }
        if (piece == null || uploadedPieces.size() >= totalPieces) {
            notifyCompletion();
        }
    }

    /**
     * Synchronized with completionNotified so that threads racing to finish the last piece produce
     * one onError.
     */
    private synchronized void notifyCompletion() {
        if (listener != null && !completionNotified) {
            completionNotified = true;
            listener.onError(task.taskId, errorCode, errorMessage);
        }
    }

    /**
     * Returns 0 when the file does not exist; otherwise the bytes covered by the listed piece
     * indices at the file's current length.
     */
    public static long calculateUploadedBytesByFile(String filePath, long[] uploadedPieces) {
        long uploadedLen = 0;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            long fileLen = file.length();
            uploadedLen = calculateUploadedBytes(fileLen, uploadedPieces);
        }
        return uploadedLen;
    }

    /**
     * Sorts uploadedPieces in place, then walks indices 0 to totalPieces - 1, matching them in
     * order. Indices must be distinct and not negative, since a repeated or negative index stops
     * the match from advancing. Example: fileLen 5,000,000 and {2, 0} give 2,097,152 + 805,696 =
     * 2,902,848.
     */
    public static long calculateUploadedBytes(long fileLen, long[] uploadedPieces) {
        long calculateLength = 0;
        long totalPieces = (long) Math.ceil(fileLen / (double) PIECE_SIZE);
        if (uploadedPieces != null && uploadedPieces.length != 0) {
            Arrays.sort(uploadedPieces);
            long end;
            int calculate = 0;
            for (long i = 0; i < totalPieces; i++) {
                if (calculate < uploadedPieces.length && uploadedPieces[calculate] == i) {
                    calculate ++;
                    end = (i + 1) * PIECE_SIZE;
                    long start = i * PIECE_SIZE;
                    if (end >= fileLen) {
                        end = fileLen;
                    }
                    calculateLength = calculateLength + (end - start);
                }
            }
        }
        return calculateLength;
    }

    /**
     * The result is sent as the sign query parameter of each piece request.
     */
    public static String signBlockMd5(String blockMd5) {
        return Md5Util.md5OfString(blockMd5 + appSecret);
    }

    /**
     * Same rounding as start(): 5,000,000 bytes gives 3; the result is cast to int.
     */
    public static int countPieces(long size) {
        return (int) Math.ceil(size / (double) PIECE_SIZE);
    }

    /**
     * Only clears the flag: queued pieces fail fast, each piece still in its write loop reports
     * onCancel and stops, and a piece already waiting for its response finishes normally.
     */
    public void cancel() {
        this.running = false;
    }


}
