/*
 * Holds one playable URL with its resolution, vid and fid through getters and setters. resolution
 * starts at -1, the value PlayFileSelector uses for RESOLUTION_NONE, and the strings start empty.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

public class FilmPlayInfo extends BaseData {

    private String url = "";
    private int resolution = -1;
    private String vid = "";
	private String fid = "";

    public String getUrl() {
        return url;
    }

    public int getResolution() {
        return resolution;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}
}
