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
	public String wid;
	public String videoId;
	public String mediaId;
	public String weMediaId;
	public String wemediaId;
	public String resId;
	public String name;
	public String title;
	public String titleHl;
	public String titleHighlight;
	public String cover;
	public String coverUrl;
	public String coverImage;
	public String picUrl;
	public String content;
	public String desc;
	public String description;
	public String intro;
	public String shareUrl;
	public String rawUrl;
	public String reason;
	public List<String> tags;
	public UserInfo owner;
	public UserInfo author;
	public UserInfo userInfo;
	public UserInfo user;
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
	public int total;
	public int pageNo;
	public int pageSize;
	public List<FilmInfo> films;
	public List<PublishFile> publishFiles = new ArrayList<PublishFile>();
}
