package com.welnolio.unitevideo.Data.usermessage;

import com.welnolio.unitevideo.Data.Message.MessageCount;
import com.welnolio.unitevideo.plugin.Plugin;

/**
 * The user's message counts per message type (the plugin "USERMESSAGEMGR"): for each type how
 * many are new and how many there are in all.
 */
public interface UserMessageStore extends Plugin {

	/**
	 * Sets the new and total count of one type.
	 */
	void setCount(int type, int newCount, int totalCount);

	/**
	 * The new count of one type; 0 for a type never set.
	 */
	int getCount(int type);

	/**
	 * Lowers the new count of one type by count, not below 0; a count of -1 clears it.
	 */
	void reduceCount(int type, int count);

	/**
	 * The counts of one type, or null for a type never set.
	 */
	MessageCount getMessageCount(int type);

	/**
	 * The new counts of all types added up.
	 */
	int getTotalCount();

	int getTotalUnreadCount();

	void clearAll();
}
