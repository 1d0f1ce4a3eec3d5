package com.welnolio.unitevideo.Data.Film;

/**
 * One banner of a page: its image, text and the link it opens. Its id is the server's key.
 */
public class BannerInfo {
	private String title;
	private String desc;
	private String img;
	private String url;
	private int urlType;
	private String skey;

	public String getId() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public String getLinkUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
}
