package com.welnolio.unitevideo.Data.shortcomment;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * The film a short comment is on, in brief.
 */
public class StatInfo extends BaseData {
	public String url;
	public double score;
	public String name;
	public String description;
	public int count;
}
