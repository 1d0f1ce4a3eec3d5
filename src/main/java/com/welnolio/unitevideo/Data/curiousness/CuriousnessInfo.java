/*
 * Carries one question about a film as plain public fields with no logic: its text, asking user,
 * one answer, several counts, two long times, the film it is on and lists of related films and
 * image strings.
 */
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
	public String resId;
	public String title;
	public String content;
	public String extra;
	public String platform;
	public String shareUrl;
	public String filmId;
	public String filmName;
	public String authorId;
	public UserInfo userInfo;
	/**
	 * The answer reuses the short-comment record, so an answer has the same fields as a short
	 * comment.
	 */
	public ShortCommentDetail answer;
	public int likeCount;
	public int commentCount;
	public int commentTotal;
	public int answerCount;
	public int followCount;
	public int count;
	public int state;
	public int status;
	public int isDeleted;
	public int source;
	public long createTime;
	public long editTime;
	public FilmInfo film;
	/**
	 * Both lists start empty, so readers can iterate them without a null check unless a caller
	 * sets them to null.
	 */
	public List<FilmInfo> relatedFilms = new ArrayList<FilmInfo>();
	public List<String> images = new ArrayList<String>();
}
