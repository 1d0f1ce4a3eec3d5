/*
 * Holds one published video work as plain public fields: texts, urls, tags, the author, several
 * long times, a duration, status and count values, the films it is linked to and its files.
 */
package com.welnolio.unitevideo.Data.videoinfo;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.Video.PublishFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's published video (we-media work) with its files and owner.
 */
public class PublishBundle extends BaseData {
	public String id;
	public String resId;
	public String title;
	public String titleHighlight;
	public String coverUrl;
	public String content;
	public String intro;
	public String shareUrl;
	public String rawUrl;
	public String reason;
	/**
	 * tags and films start null, while publishFiles starts empty, so readers of the first two must
	 * check for null.
	 */
	public List<String> tags;
	public UserInfo author;
	public long createTime;
	public long updateTime;
	public long startTime;
	public long endTime;
	public long publishTime;
	public long duration;
	public int status;
	public int bundleType;
	public int flag;
	public int level;
	public int likeState;
	public int likeCount;
	public int commentCount;
	public int pageNo;
	public List<FilmInfo> films;
	public List<PublishFile> publishFiles = new ArrayList<PublishFile>();
}
