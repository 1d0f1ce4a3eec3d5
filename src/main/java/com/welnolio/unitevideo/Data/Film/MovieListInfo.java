/*
 * Data holder for a movie list card: list id, name, cover, creator avatar and name, film count and
 * index priority. Each getter and setter only stores and returns its field, so ints default to 0
 * and strings to null.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

public class MovieListInfo extends BaseData{
	
	private String userAvatar;
	private int filmListId;
	private int idxPriority;
	private String userName;
	private String cover;
	private String name;
	/**
	 * Set independently of any film collection, since this class holds no films itself, so it is
	 * whatever the caller supplies.
	 */
	private int filmCnt;
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public int getFilmListId() {
		return filmListId;
	}
	public void setFilmListId(int filmListId) {
		this.filmListId = filmListId;
	}
	public int getIdxPriority() {
		return idxPriority;
	}
	public void setIdxPriority(int idxPriority) {
		this.idxPriority = idxPriority;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFilmCnt() {
		return filmCnt;
	}
	public void setFilmCnt(int filmCnt) {
		this.filmCnt = filmCnt;
	}
	
	
}
