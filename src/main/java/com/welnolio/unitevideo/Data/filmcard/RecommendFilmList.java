package com.welnolio.unitevideo.Data.filmcard;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings start as "" and user and films start non-null, so readers skip null checks unless a
 * caller reassigns them.
 */
public class RecommendFilmList extends BaseData {
	public String title = "";
	public String subtitle = "";
	public String coverUrl = "";
	public String desc = "";
	public String tag = "";
	public UserInfo user = new UserInfo();
	public List<FilmInfo> films = new ArrayList<FilmInfo>();
	/**
	 * Times and counters default to 0 until filled.
	 */
	public long createTime;
	public long updateTime;
	public long viewTime;

	public int count;
	public int filmCount;
	public int likeCount;
	public int commentCount;
	public int shareCount;
	public int page;
	public int status;	
	public int id;
	public int filmListId;
	public String flid;
	public int cardId;
	public String filmCardId;
	public int resId;
	public String name;
	public String nameHl;
	public String highlightTitle;
	public String titleHighlight;
	public String surface;
	public String cover;
	public String coverImage;
	public String imageUrl;
	public String description;
	public String summary;
	public String content;
	public String author;
	public UserInfo userInfo;
	public UserInfo creator;
	public UserInfo owner;
	public int filmNum;
	public int filmCnt;
	public int commentCnt;
	public int likeCnt;
	public int priority;
	public int videoFlag;
	public int likeFlag;
	public long editTime;
	public long publishTime;
	public List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
}
