/*
 * Full film-worker record holding the worker's films, pictures, name lists and personal fields,
 * plus a nested cover-image holder, all as private fields with plain getters and setters. The
 * lists and most strings start empty rather than null, while coverImage starts null until it is
 * set.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmWorkerDetail extends BaseData {

	/**
	 * The setters for this list and the other lists store the given reference, so the caller and
	 * this object share one list.
	 */
	private List<FilmInfo> films = new ArrayList<FilmInfo>(); // 影人参演电影摘要列表
	private String name = ""; // 姓名
	private List<FilmWorkerPicInfo> images = new ArrayList<FilmWorkerPicInfo>(); // 影人写真列表
	private List<String> occupation = new ArrayList<String>(); // 导演、演员
	private List<String> family = new ArrayList<String>(); // 家庭成员
	private List<String> aliasEn = new ArrayList<String>(); // 外文别名
	/**
	 * Kept as a bare int with no conversion here; a value never set reads as 0, as with birthday.
	 */
	private int deathday;
	private String horoscope = "";
	private int birthday; // 生日
	private String website = "";
	private String birthplace = "";
	private int sex;
	private int version;
	private int fmid; // 影人id
	/**
	 * This is the only object field with no default, so getCoverImage returns null until
	 * setCoverImage runs.
	 */
	private CoverImage coverImage;
	/**
	 * Stored apart from films, and nothing here keeps it equal to films.size(), so the list may
	 * hold fewer entries than this total; imagesTotal relates to images the same way.
	 */
	private int filmsTotal; // 参演影片总数
	private int imagesTotal; // 影人写真总数
	private String desc = "";

	public List<FilmInfo> getFilms() {
		return films;
	}

	public void setFilms(List<FilmInfo> films) {
		this.films = films;
	}

	public List<FilmWorkerPicInfo> getImages() {
		return images;
	}

	public void setImages(List<FilmWorkerPicInfo> images) {
		this.images = images;
	}

	public List<String> getOccupation() {
		return occupation;
	}

	public void setOccupation(List<String> occupation) {
		this.occupation = occupation;
	}

	public List<String> getFamily() {
		return family;
	}

	public void setFamily(List<String> family) {
		this.family = family;
	}

	public List<String> getAliasEn() {
		return aliasEn;
	}

	public void setAliasEn(List<String> alias_en) {
		this.aliasEn = alias_en;
	}

	public int getDeathday() {
		return deathday;
	}

	public void setDeathday(int deathday) {
		this.deathday = deathday;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBirthday() {
		return birthday;
	}

	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getFmid() {
		return fmid;
	}

	public void setFmid(int fmid) {
		this.fmid = fmid;
	}

	public CoverImage getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(CoverImage cover_image) {
		this.coverImage = cover_image;
	}

	public int getFilmsTotal() {
		return filmsTotal;
	}

	public void setFilmsTotal(int films_total) {
		this.filmsTotal = films_total;
	}

	public int getImagesTotal() {
		return imagesTotal;
	}

	public void setImagesTotal(int images_total) {
		this.imagesTotal = images_total;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing FilmWorkerDetail instance
	 * (outer.new CoverImage()). Its three strings start null, unlike the outer class's strings.
	 */
	public class CoverImage {
		private String rawVertical;
		private String smallVertical;
		private String thumbVertical;

		public String getRawVertical() {
			return rawVertical;
		}

		public void setRawVertical(String raw_vertical) {
			this.rawVertical = raw_vertical;
		}

		public String getSmallVertical() {
			return smallVertical;
		}

		public void setSmallVertical(String small_vertical) {
			this.smallVertical = small_vertical;
		}

		public String getThumbVertical() {
			return thumbVertical;
		}

		public void setThumbVertical(String thumb_vertical) {
			this.thumbVertical = thumb_vertical;
		}

	}
}
