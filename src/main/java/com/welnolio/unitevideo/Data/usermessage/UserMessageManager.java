/*
 * Keeps a MessageCount of new and total messages for each message type in a map owned by one
 * lazily created instance. setCount creates or updates a type's entry, reduceCount lowers its new
 * count, and the getters read one type or add up the new counts of all types. Every method that
 * touches the map is synchronized on the instance, and clearAll empties it.
 */
package com.welnolio.unitevideo.Data.usermessage;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;
import com.welnolio.unitevideo.Data.Message.MessageCount;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the message counts in memory; they are filled from the server after each start and
 * cleared at logout.
 */
public class UserMessageManager extends BasePluginData implements UserMessageStore {
	public static final String TAG = "USERMESSAGEMGR";

	private static UserMessageManager instance;

	private final Map<Integer, MessageCount> counts = new HashMap<Integer, MessageCount>();

	/**
	 * Synchronized on the class, so two threads cannot build two instances.
	 */
	public static synchronized UserMessageStore getInstance() {
		if (instance == null) {
			instance = new UserMessageManager();
		}
		return instance;
	}

	@Override
	public void initPlugin(Context context, String pluginPath) {
		pluginInfo.setName(TAG);
	}

	@Override
	public void uninitPlugin() {
	}

	@Override
	public synchronized void setCount(int type, int newCount, int totalCount) {
		MessageCount count = counts.get(type);
		if (count == null) {
			count = new MessageCount();
			count.dataType = type;
			counts.put(type, count);
		}
		count.newCount = newCount;
		count.totalCount = totalCount;
	}

	@Override
	public synchronized int getCount(int type) {
		MessageCount count = counts.get(type);
		// A type never set reads as 0.
		return count == null ? 0 : count.newCount;
	}

	@Override
	public synchronized void reduceCount(int type, int reduce) {
		MessageCount count = counts.get(type);
		// Reducing a type never set does nothing and creates no entry.
		if (count == null) {
			return;
		}
		// Example: newCount 3 with reduce 5 gives max(0, -2) = 0; reduce -1 sets 0 whatever the
		// count was.
		if (reduce == -1) {
			count.newCount = 0;
		} else {
			count.newCount = Math.max(0, count.newCount - reduce);
		}
	}

	@Override
	public synchronized MessageCount getMessageCount(int type) {
		// Returns the stored object itself, so changes a caller makes to it show up in later
		// reads.
		return counts.get(type);
	}

	@Override
	public synchronized int getTotalCount() {
		int total = 0;
		for (MessageCount count : counts.values()) {
			total += count.newCount;
		}
		return total;
	}

	@Override
	public int getTotalUnreadCount() {
		// Not synchronized itself, but it delegates to getTotalCount, which is.
		return getTotalCount();
	}

	@Override
	public synchronized void clearAll() {
		counts.clear();
	}
}
