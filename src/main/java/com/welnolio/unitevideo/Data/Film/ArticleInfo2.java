/*
 * Plain data holder for one article entry: author avatar and name, ids, create and update time
 * strings, cover, title, summary, favorite, comment, like and share counts, and isDeleted and
 * status ints. Every member is a getter or setter over a private field with no validation, so ints
 * start at 0 and strings at null until set. HomePageInfo stores a list of these through
 * setBanners.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

public class ArticleInfo2 extends BaseData {

	private String userAvatar;
	private String userName;
	private int id;
	private String createTime;
	private String updateTime;
	private int userId;
	private String cover;
	private String title;
	private String summary;
	private int favoriteCount;
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getFavoriteCount() {
		return favoriteCount;
	}
	public String getCover() {
		return cover;
	}
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * commentCount and the other fields read here are declared at the bottom of the class; Java
	 * lets methods use fields declared later, so moving those declarations changes nothing.
	 */
	public int getCommentCount() {
		return commentCount;
	}
	public int getId() {
		return id;
	}
	public int getIsDeleted() {
		return isDeleted;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public int getShareCount() {
		return shareCount;
	}
	public int getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public int getUserId() {
		return userId;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * The status and deletion values are raw ints with no range check, so any value a caller
	 * passes is kept as is.
	 */
	private int isDeleted;
	private int commentCount;
	private int likeCount;
	private int shareCount;
	private int status;
	
}
