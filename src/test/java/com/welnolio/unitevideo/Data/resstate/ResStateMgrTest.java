package com.welnolio.unitevideo.Data.resstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The like and favorite state a like or favorite request leaves behind for the lists to show.
 */
public class ResStateMgrTest {

	@Test
	public void likeMovesFlagAndCountTogetherAndNeverBelowZero() {
		ResStateMgr store = new ResStateMgr();
		store.putInt(2, "7", 5);

		store.addBoolean(2, "7", true);
		assertTrue(store.hasKey(2, "7"));
		assertEquals(6, store.getInt(2, "7"));

		store.addBoolean(2, "7", false);
		assertFalse(store.hasKey(2, "7"));
		assertEquals(5, store.getInt(2, "7"));

		// Another resource type with the same id is its own entry, and an unlike at 0 stays at 0.
		store.addBoolean(11, "7", false);
		assertEquals(0, store.getInt(11, "7"));
		assertEquals(5, store.getInt(2, "7"));
	}

	@Test
	public void favoriteKeepsItsOwnFlagAndCount() {
		ResStateMgr store = new ResStateMgr();
		store.updateBoolean(3, "9", true);

		assertTrue(store.isSet(3, "9"));
		assertEquals(1, store.getCount(3, "9"));
		assertFalse(store.hasKey(3, "9"));
		assertEquals(0, store.getInt(3, "9"));

		store.updateBoolean(3, "9", false);
		store.updateBoolean(3, "9", false);
		assertFalse(store.isSet(3, "9"));
		assertEquals(0, store.getCount(3, "9"));
	}
}
