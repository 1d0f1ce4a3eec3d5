package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * One picture of a film or film worker: the full-size and the thumbnail address.
 */
public class FilmWorkerPicInfo extends BaseData {
	private String raw;
	private String thumb;

	public String getRaw() {
		return raw;
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
