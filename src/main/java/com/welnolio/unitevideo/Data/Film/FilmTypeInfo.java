/*
 * Holds a list of type name strings and a map from string keys to FilmInfo lists; unlike its
 * neighbours it does not extend BaseData, and both fields stay null until set.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;

import java.util.List;
import java.util.Map;

public class FilmTypeInfo {
	
	private List<String> typeList;

	private Map<String, List<FilmInfo>> filmMap;

	public List<String> getTypeList() {
		return typeList;
	}

	public Map<String, List<FilmInfo>> getFilmMap() {
		return filmMap;
	}

	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}

	public void setFilmMap(Map<String, List<FilmInfo>> filmMap) {
		this.filmMap = filmMap;
	}

}
