package com.welnolio.unitevideo.Statistics;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.Statistics.Data.StaticsDatabaseHelper;
import com.welnolio.unitevideo.Statistics.Data.StatisticsReporter;
import com.welnolio.unitevideo.Statistics.Data.event.EventInfo;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player's video statistics: a registered play records a replay event for a retry after an
 * error and for a replay after the end, and nothing once the play is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

	@Test
	public void retryAndReplayOfARegisteredPlayAreRecordedUntilItStops() throws Exception {
		SQLiteDatabase db = StaticsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		StatisticsEvents stats = StatisticsManager.getInstance();
		String key = "1001_3";
		stats.setCategory(key, 1);
		stats.reportPlayInfo(null, key, "{\"video_id\":\"v-stats\",\"NETINFO\":{}}");
		stats.reportRetry(key, "");
		stats.reportReplay(key, "");
		stats.stop(key);
		stats.reportReplay(key, "");

		assertEquals("1,0", waitForReplays(db));
	}

	/**
	 * The replays recorded, once a last event posted after them is written: events are written in posting order, so
	 * a wrongly recorded later replay is written by then too.
	 */
	private String waitForReplays(final SQLiteDatabase db) throws Exception {
		StatisticsReporter.getInstance().recordEvent(new EventInfo("sentinel"));
		assertTrue(CommentActivityTest.until(() -> DatabaseUtils.queryNumEntries(db, StaticsDatabaseHelper.TABLE_EVENTS,
				StaticsDatabaseHelper.COLUMN_EVENT_ID + "=?", new String[]{"sentinel"}) == 1));
		return readRetries(db);
	}

	private String readRetries(SQLiteDatabase db) throws Exception {
		StringBuilder retries = new StringBuilder();
		Cursor cursor = db.query(StaticsDatabaseHelper.TABLE_EVENTS, new String[]{StaticsDatabaseHelper.COLUMN_EVENT_EXTRA},
				StaticsDatabaseHelper.COLUMN_EVENT_ID + "=?", new String[]{"replay"}, null, null, StaticsDatabaseHelper.COLUMN_EVENT_PRIMARY_ID);
		while (cursor.moveToNext()) {
			JSONObject extra = new JSONObject(cursor.getString(0));
			retries.append(retries.length() == 0 ? "" : ",").append(extra.getString("retry"));
		}
		cursor.close();
		return retries.toString();
	}
}
