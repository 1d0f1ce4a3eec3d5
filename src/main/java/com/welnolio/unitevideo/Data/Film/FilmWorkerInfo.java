/*
 * Describes one person in a film's credits (name, role flags, portrait image paths,
 * resource-library id and vote total) and parcels part of it. writeToParcel and createFromParcel
 * agree on seven values in a fixed order: the three image paths, name, fmid, count and occupation.
 * eng_name, roleName, the isDirector, isActor, isWriter and isChaseFilm flags and
 * mChaseFilmJobName are not written, so a parceled copy comes back with their defaults; isActor,
 * for example, comes back true.
 */
package com.welnolio.unitevideo.Data.Film;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmWorkerInfo extends BaseData implements Parcelable{
	private String name = "";
	private String eng_name = "";
	public boolean isDirector = false;	// 是否为导演
	public boolean isActor = true;	    // 是否为演员
	public boolean isWriter = false;    // 是否为编剧
	public boolean isChaseFilm = false; //追剧热度是否有值，即排行榜排行
	public String mChaseFilmJobName = ""; //追剧热度关于职位的信息
	private String raw_vertical = "";
	private String thumb_vertical = "";
	private String small_vertical = "";
	private int fmid;//资源库影人id，根据此id获取影人信息
	private int count;//追剧热度总票数
	public String roleName; 	// 影视人员饰演角色名

	public List<String> occupation;

	public String getEng_name() {
		return eng_name;
	}

	public void setEng_name(String eng_name) {
		this.eng_name = eng_name;
	}

	public FilmWorkerInfo() {
        name = "";
        eng_name = "";
		fmid = 0;
		count = 0;
		roleName = "";
		isChaseFilm = false;
		// occupation is non-null after construction, but createFromParcel replaces it with
		// whatever list it reads.
		occupation = new ArrayList<String>();
	}
	public String getRaw_vertical() {
		return raw_vertical;
	}

	public void setRaw_vertical(String raw_vertical) {
		this.raw_vertical = raw_vertical;
	}

	public String getThumb_vertical() {
		return thumb_vertical;
	}

	public void setThumb_vertical(String thumb_vertical) {
		this.thumb_vertical = thumb_vertical;
	}

	public String getSmall_vertical() {
		return small_vertical;
	}

	public void setSmall_vertical(String small_vertical) {
		this.small_vertical = small_vertical;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFmid() {
		return fmid;
	}

	public void setFmid(int fmid) {
		this.fmid = fmid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(raw_vertical);
		dest.writeString(thumb_vertical);
		dest.writeString(small_vertical);
		dest.writeString(name);
		dest.writeInt(fmid);
		dest.writeInt(count);
		dest.writeStringList(occupation);
	}

	/**
	 * Implements the raw Creator type, so createFromParcel returns Object. Reads must mirror the
	 * write order above, and FilmInfo uses this CREATOR to read its scripter list.
	 */
	public static final Parcelable.Creator<FilmWorkerInfo> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			FilmWorkerInfo info = new FilmWorkerInfo();
			info.setRaw_vertical(source.readString());
			info.setThumb_vertical(source.readString());
			info.setSmall_vertical(source.readString());
			info.setName(source.readString());
            info.setFmid(source.readInt());
			info.setCount(source.readInt());
			// A null occupation was written by writeStringList as a null list, and
			// createStringArrayList then returns null here.
			info.occupation = source.createStringArrayList();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new FilmWorkerInfo[size];
		}
	};

	@Override
	public String toString() {
		// Returns only name, which is parceled, so a parceled copy prints the same as the
		// original.
		return name;
	}
}
