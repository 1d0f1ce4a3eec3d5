package com.welnolio.unitevideo.Data.Film;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * One picture of a film or film worker: the full-size and the thumbnail address. It travels in
 * Intent extras when the picture pages open.
 */
public class FilmWorkerPicInfo extends BaseData implements Parcelable {
	private String raw;
	private String thumb;

	public FilmWorkerPicInfo() {
	}

	protected FilmWorkerPicInfo(Parcel in) {
		raw = in.readString();
		thumb = in.readString();
	}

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(raw);
		dest.writeString(thumb);
	}

	public static final Creator<FilmWorkerPicInfo> CREATOR = new Creator<FilmWorkerPicInfo>() {
		@Override
		public FilmWorkerPicInfo createFromParcel(Parcel in) {
			return new FilmWorkerPicInfo(in);
		}

		@Override
		public FilmWorkerPicInfo[] newArray(int size) {
			return new FilmWorkerPicInfo[size];
		}
	};
}
