package com.welnolio.unitevideo.Data.topic;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * An entry of a topic's activity list: the resource it points to and its times.
 */
public class ActivityInfo extends BaseData {
	public BaseData extra;
	public long startTime;
	public long endTime;
	public int count;
	public String title;
	public String id;
}
