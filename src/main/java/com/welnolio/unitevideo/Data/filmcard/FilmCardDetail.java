/*
 * Carries one film list's fields with no logic: its id, name, images, texts, share link, two user
 * records and five counts.
 */
package com.welnolio.unitevideo.Data.filmcard;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/**
 * The full record of a film card (a user's film list).
 */
public class FilmCardDetail extends BaseData {
	public int filmListId;
	public String name;
	public String surface;
	public String coverUrl;
	public String intro;
	public String desc;
	public String shareUrl;
	/**
	 * creator and userInfo are separate fields; nothing here ties one to the other.
	 */
	public UserInfo creator;
	public UserInfo userInfo;
	public int filmCount;
	public int likeCount;
	public int shareCount;
	public int commentCount;
	public int favoriteCount;
	public int isIndex;
}
