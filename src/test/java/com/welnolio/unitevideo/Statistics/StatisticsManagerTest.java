package com.welnolio.unitevideo.Statistics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.unitevideo.Statistics.Data.StaticsDatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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

		assertEquals("1,0", waitForReplays(db, 2));
	}

	private String waitForReplays(SQLiteDatabase db, int expected) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (readRetries(db).split(",").length < expected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// time for a wrongly recorded later event to arrive too
		Thread.sleep(200);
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
