/*
 * Holds a film id with its recommend text and an optional url, filled through overloaded
 * constructors or the setters.
 */
package com.welnolio.unitevideo.Data.filmcard;

import com.welnolio.unitevideo.Data.BaseData;

public class RecommendInfo extends BaseData {
	private int filmId;
	private String recommend;
	private String url;

	/**
	 * Leaves filmId at 0 and both strings null; each single-argument constructor likewise leaves
	 * the fields it does not take at those defaults.
	 */
	public RecommendInfo() {
		
	}
	
	public RecommendInfo(int film_id, String recommend) {
		this.filmId = film_id;
		this.recommend = recommend;
	}
	
	public RecommendInfo(int film_id, String recommend, String url) {
		this.filmId = film_id;
		this.recommend = recommend;
		this.url = url;
	}
	
	public RecommendInfo(int film_id) {
		this.filmId = film_id;
	}
	
	public RecommendInfo(String recommend) {
		this.recommend = recommend;
	}
	
	public int getFilmId() {
		return filmId;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setFilmId(int film_id) {
		this.filmId = film_id;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
