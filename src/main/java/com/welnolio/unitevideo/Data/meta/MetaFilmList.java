/*
 * Carries one batch of films for a type: the type, a total count, the films and whether the list
 * has ended.
 */
package com.welnolio.unitevideo.Data.meta;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;

import java.util.List;

public class MetaFilmList extends BaseData {
	private int type;
	private int total;
	/**
	 * Null until setFilms runs; setFilms keeps the given list itself rather than a copy.
	 */
	private List<FilmInfo> filmInfos;
	/**
	 * Package-private, unlike the other fields, so same-package code can read it without the
	 * getter.
	 */
	boolean listEnded;

	public int getType() {
		return type;
	}

	public int getTotal() {
		return total;
	}
	
	public boolean isListEnded() {
		return listEnded;
	}

	public List<FilmInfo> getFilms() {
		return filmInfos;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setListEnded(boolean list_ended) {
		this.listEnded = list_ended;
	}

	public void setFilms(List<FilmInfo> res_infos) {
		this.filmInfos = res_infos;
	}
}
