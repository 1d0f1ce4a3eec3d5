package com.welnolio.unitevideo.Data.Message;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * The message counts of one message type.
 */
public class MessageCount extends BaseData {
	public int dataType;
	public int count;
	public int newCount;
	public int total;
	public int totalCount;
}
