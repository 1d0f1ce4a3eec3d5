package com.welnolio.unitevideo.Data.usermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The unread counts behind the message badges: set from the server, lowered when read, cleared at logout.
 */
public class UserMessageManagerTest {

	@Test
	public void countsAreLoweredByReadsAndClearedAtLogout() {
		UserMessageManager store = new UserMessageManager();
		store.setCount(7, 3, 10);
		store.setCount(5, 4, 20);
		assertEquals(7, store.getTotalCount());

		store.reduceCount(7, 2);
		assertEquals(1, store.getCount(7));
		store.reduceCount(7, 5);
		assertEquals(0, store.getCount(7));

		// -1 marks the whole type read; the total count of the type stays.
		store.reduceCount(5, -1);
		assertEquals(0, store.getCount(5));
		assertEquals(20, store.getMessageCount(5).totalCount);
		assertEquals(0, store.getTotalCount());

		store.clearAll();
		assertNull(store.getMessageCount(5));
		assertEquals(0, store.getCount(5));
	}
}
