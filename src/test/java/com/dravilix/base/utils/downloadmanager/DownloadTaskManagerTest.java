/*
 * A local HTTP server on a loopback port serves a 100 KiB body for /file.bin and a 404 for
 * anything else. A local download service fetches into the app's files directory, and the test
 * idles the main looper until the listener has recorded the awaited event. It then checks the
 * task's state, percent, saved bytes, error code and failed count, and that removing a task
 * together with its file deletes the file.
 */
package com.dravilix.base.utils.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.downloadmanager.listener.DownloadEvent;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A task waits for the next main-loop turn, then runs through running to completed (or failed on
 * an HTTP error), and the listener sees those states; a second task with the same id is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskManagerTest {
	private ServerSocket server;
	/**
	 * Each byte is filled with the low byte of its index, so a shifted or truncated copy fails the
	 * array comparison.
	 */
	private final byte[] body = new byte[100 * 1024];

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which param reads back through getLocalPort.
		server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Serves at most four connections; once stopServer closes the socket, accept
				// throws and the thread returns.
				for (int n = 0; n < 4; n++) {
					try {
						Socket s = server.accept();
						InputStream in = s.getInputStream();
						StringBuilder line = new StringBuilder();
						int ch;
						while ((ch = in.read()) >= 0 && ch != '\n') {
							line.append((char) ch);
						}
						OutputStream out = s.getOutputStream();
						// Only the request line is read, and it starts with the method, so the
						// path sits at an index above 0, as in "GET /file.bin HTTP/1.1".
						if (line.indexOf("/file.bin") > 0) {
							out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
							out.write(body);
						} else {
							out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
						}
						out.flush();
						s.close();
					} catch (Exception e) {
						return;
					}
				}
			}
		});
		// A daemon thread cannot keep the JVM alive while it is still blocked in accept.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	private DownloadTaskParam param(String path, File dir) {
		DownloadTaskParam p = new DownloadTaskParam();
		p.uri = "http://127.0.0.1:" + server.getLocalPort() + path;
		// The saved file takes the path without its leading slash: "/file.bin" is saved as
		// file.bin in dir.
		p.fileName = path.substring(1);
		p.saveFolder = dir.getAbsolutePath();
		return p;
	}

	private void waitFor(List<DownloadEvent> events, int type) throws Exception {
		// Up to 500 rounds of running queued main-looper work and then sleeping 10 ms, about five
		// seconds in all, before failing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (DownloadEvent e : events) {
				if (e.getType() == type) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no event of type " + type);
	}

	@Test
	public void taskStatesFromStartToCompletedOrFailed() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File dir = new File(ctx.getFilesDir(), "dl");
		DownloadController dm = DownloadServiceFactory.createService(ctx, DownloadServiceFactory.TYPE_LOCAL, "test");
		final List<DownloadEvent> events = new ArrayList<DownloadEvent>();
		dm.addEventListener(new EventListener() {
			@Override
			public void onDownloadStateChanged(DownloadEvent event) {
				events.add(event);
			}
		});

		// A default DownloadTaskParam, with nothing set, is refused as invalid.
		assertEquals(DownloadController.RESULT_INVALID, dm.startTask("x", 0, new DownloadTaskParam(), true));
		assertEquals(DownloadController.RESULT_OK, dm.startTask("ok", 0, param("/file.bin", dir), true));
		// it starts on the next main-loop turn: UpdateDownloader clears the target file after queueing it
		assertEquals(DownloadController.STATE_WAITING, dm.getStateById("ok"));
		assertEquals(DownloadController.RESULT_EXISTS, dm.startTask("ok", 0, param("/file.bin", dir), true));
		waitFor(events, DownloadEvent.TYPE_COMPLETED);

		assertEquals(DownloadController.STATE_COMPLETED, dm.getStateById("ok"));
		assertEquals(100, dm.getPercentById("ok"));
		assertArrayEquals(body, FileBytesReader.readBytes(new File(dir, "file.bin")));
		boolean sawRunning = false;
		for (DownloadEvent e : events) {
			sawRunning |= e.getState() == DownloadController.STATE_RUNNING;
		}
		assertTrue(sawRunning);

		// /missing.bin gets the server's 404, which the task keeps as its error code; the refused
		// task "x" never counts as failed, so the count is 1.
		dm.startTask("missing", 0, param("/missing.bin", dir), true);
		waitFor(events, DownloadEvent.TYPE_FAILED);
		assertEquals(DownloadController.STATE_FAILED, dm.getStateById("missing"));
		assertEquals(404, dm.getTaskInfo("missing").errorCode);
		assertEquals(1, dm.getFailedCount());

		// Removing with true deletes the downloaded file as well, as the next check shows.
		assertTrue(dm.removeTask("ok", true));
		assertTrue(!new File(dir, "file.bin").exists());
	}
}
