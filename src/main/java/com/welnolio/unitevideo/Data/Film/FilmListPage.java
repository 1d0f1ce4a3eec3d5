/*
 * Holds one page of films with a count and an end flag, as plain fields with getters and setters.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmListPage extends BaseData {
	
	private boolean ended;
	
	private int count;
	
	/**
	 * Starts empty, so getFilms is non-null until setFilms is handed null. The setter keeps the
	 * caller's list without copying it.
	 */
	private List< FilmInfo > films = new ArrayList< FilmInfo >();

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List< FilmInfo > getFilms() {
		return films;
	}

	public void setFilms(List< FilmInfo > films) {
		this.films = films;
	}
}
