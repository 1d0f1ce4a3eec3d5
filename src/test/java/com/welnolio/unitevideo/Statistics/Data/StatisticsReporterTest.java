/*
 * Checks StatisticsReporter's batching and retry against a local HTTP server whose status the test
 * switches. Setup points the server url property at that server and waits for a sentinel event to
 * be written, so the app's start-up event is already stored. It then empties both statistics
 * tables. The test records 150 events, loads batches twice, and sends with a failing and then an
 * accepting server. It polls the database with waitFor, since rows appear asynchronously.
 */
package com.welnolio.unitevideo.Statistics.Data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.Statistics.Data.event.EventBatch;
import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {
	private HttpServer server;
	/**
	 * Volatile because the handler reads it on the server's thread while the test changes it. It
	 * starts at 500, so the first send fails.
	 */
	private volatile int status = 500;
	private SQLiteDatabase db;
	private StatisticsReporter reporter;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back through
		// getAddress().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Statistics/reportEvents", exchange -> {
			byte[] body = (status == 200 ? "{\"ok\":true}" : "{\"ok\":false}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty(ServerConfig.serverUrlProperty, "http://127.0.0.1:" + server.getAddress().getPort());

		reporter = StatisticsReporter.getInstance();
		db = StaticsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// the start-up event of the app goes in first: wait for it, then start from empty tables
		reporter.recordEvent(new EventInfo("sentinel"));
		waitFor(StaticsDatabaseHelper.TABLE_EVENTS + " WHERE i='sentinel'", 1);
		db.delete(StaticsDatabaseHelper.TABLE_EVENTS, null, null);
		db.delete(StaticsDatabaseHelper.TABLE_UPLOADS, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void eventsGoOutInBatchesOf100AndAFailedBatchIsCountedAndSentAgain() throws Exception {
		for (int i = 0; i < 150; i++) {
			EventInfo event = new EventInfo("e" + i);
			event.setVersion("1.5.19");
			reporter.recordEvent(event);
		}
		waitFor(StaticsDatabaseHelper.TABLE_EVENTS, 150);

		// One load takes 100 of the 150 events as one batch, leaving 50 rows in the events table.
		List<EventBatch> first = reporter.loadUploadBatches();
		assertEquals(1, first.size());
		assertEquals(100, first.get(0).getEventInfos().size());
		assertEquals(50, count(StaticsDatabaseHelper.TABLE_EVENTS));

		// the pending batch goes out again; the other 50 become a new batch for the next run
		List<EventBatch> second = reporter.loadUploadBatches();
		assertEquals(1, second.size());
		assertEquals(first.get(0).getRequestId(), second.get(0).getRequestId());
		assertEquals(0, count(StaticsDatabaseHelper.TABLE_EVENTS));
		assertEquals(2, count(StaticsDatabaseHelper.TABLE_UPLOADS));

		// the server fails: both batches stay, each counted once
		reporter.handleMessage(Message.obtain(null, 100));
		waitFor(StaticsDatabaseHelper.TABLE_UPLOADS + " WHERE try_times=1", 2);

		// the server takes them: both are removed
		status = 200;
		reporter.handleMessage(Message.obtain(null, 100));
		waitFor(StaticsDatabaseHelper.TABLE_UPLOADS, 0);
	}

	/**
	 * tableAndWhere is pasted into the SQL after FROM, so it may carry a WHERE clause, as in the
	 * sentinel and try_times waits.
	 */
	private int count(String tableAndWhere) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableAndWhere, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Polls every 20 ms for up to 10 s, then asserts once more, so a timeout fails with the actual
	 * count in the message.
	 */
	private void waitFor(String tableAndWhere, int expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (count(tableAndWhere) != expected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(expected, count(tableAndWhere));
	}
}
