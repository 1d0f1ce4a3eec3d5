/*
 * Holds one page of film-worker pictures with a count, two end flags and a last id, all plain
 * fields reached through getters and setters with no logic linking them.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmImageListPage extends BaseData {

	private boolean ended;
	private boolean listEnded;
	private int lastId;

	private int count;

	/**
	 * Starts empty, so a fresh page never yields null. setImages stores the given list itself, so
	 * later changes to that list show here.
	 */
	private List< FilmWorkerPicInfo > images = new ArrayList< FilmWorkerPicInfo >();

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

	public List< FilmWorkerPicInfo > getImages() {
		return images;
	}

	public void setImages(List< FilmWorkerPicInfo > films) {
		this.images = films;
	}

	public boolean isListEnded() {
		return listEnded;
	}

	public void setListEnded(boolean list_ended) {
		this.listEnded = list_ended;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int last_id) {
		this.lastId = last_id;
	}
}
