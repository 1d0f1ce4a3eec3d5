/*
 * Data holder for one movie: fid, name, alias list, float score, index priority, and vertical and
 * horizontal thumbnail URLs, each exposed through a plain getter and setter.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.List;

public class MovieInfo extends BaseData {
	
	
	private int idxPriority;
	private float score;
	
	/**
	 * Holds whatever list reference setAlias receives, so it is null until set and shared with the
	 * caller rather than copied.
	 */
	private List<String> alias;
	
	
	private int fid;
	private String name;
	private String thumbUrlVertical;
	private String thumbUrlHorizontal;

	public float getScore() {
		return score;
	}

	/**
	 * The parameter pingfen is stored unchanged as score, with no range check.
	 */
	public void setScore(float pingfen) {
		this.score = pingfen;
	}

	public String getThumbUrlVertical() {
		return thumbUrlVertical;
	}
	public String getThumbUrlHorizontal() {
		return thumbUrlHorizontal;
	}
	public void setThumbUrlVertical(String thumbUrlVertical) {
		this.thumbUrlVertical = thumbUrlVertical;
	}
	public void setThumbUrlHorizontal(String thumbUrlHorizontal) {
		this.thumbUrlHorizontal = thumbUrlHorizontal;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public List<String> getAlias() {
		return alias;
	}
	public int getIdxPriority() {
		return idxPriority;
	}
	public String getName() {
		return name;
	}
	public void setAlias(List<String> alias) {
		this.alias = alias;
	}
	public void setIdxPriority(int idxPriority) {
		this.idxPriority = idxPriority;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
