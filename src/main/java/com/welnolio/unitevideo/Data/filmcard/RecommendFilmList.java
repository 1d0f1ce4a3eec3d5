/*
 * Public-field record for a recommended film list card: display text, long timestamps, engagement
 * counters, paging and status ints, the author's UserInfo and the films it holds.
 */
package com.welnolio.unitevideo.Data.filmcard;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings start as "" and userInfo and filmInfos start non-null, so readers skip null checks unless a
 * caller reassigns them.
 */
public class RecommendFilmList extends BaseData {
	public String title = "";
	public String subtitle = "";
	public String coverUrl = "";
	public String tag = "";
	public long createTime;
	public long updateTime;
	public long viewTime;

	public int count;
	public int likeCount;
	public int commentCount;
	public int shareCount;
	public int page;
	public int status;	
	public int id;
	public int resId;
	public String titleHighlight;
	public String description = "";
	public String author;
	public UserInfo userInfo = new UserInfo();
	public int filmNum;
	public int priority;
	public long editTime;
	public long publishTime;
	/**
	 * filmNum is a separate field and nothing here keeps it equal to this list's size.
	 */
	public List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
}
