package com.welnolio.unitevideo.Data.curiousness;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A question about a film, with its best answer, counts and the films it names.
 */
public class CuriousnessInfo extends BaseData {
	public String id;
	public String curiousId;
	public String curiousnessId;
	public String questionId;
	public String resId;
	public String title;
	public String question;
	public String questionText;
	public String content;
	public String contentJson;
	public String extra;
	public String platform;
	public String shareUrl;
	public String filmId;
	public String filmName;
	public String userId;
	public String authorId;
	public UserInfo userInfo;
	public UserInfo user;
	public UserInfo author;
	public ShortCommentDetail answer;
	public ShortCommentDetail shortComment;
	public int likeCount;
	public int likeCnt;
	public int commentCount;
	public int commentCnt;
	public int commentTotal;
	public int answerCount;
	public int answerCnt;
	public int answerNum;
	public int askNum;
	public int followCount;
	public int concernCnt;
	public int concernCount;
	public int count;
	public int state;
	public int status;
	public int isDeleted;
	public int source;
	public long createTime;
	public long editTime;
	public long activeTime;
	public FilmInfo film;
	public BaseData filmInfo;
	public BaseData relatedFilm;
	public BaseData relatedRes;
	public BaseData resInfo;
	public List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
	public List<FilmInfo> relatedFilms = new ArrayList<FilmInfo>();
	public List<BaseData> relatedList = new ArrayList<BaseData>();
	public List<BaseData> relatedItems = new ArrayList<BaseData>();
	public List<String> images = new ArrayList<String>();
}
