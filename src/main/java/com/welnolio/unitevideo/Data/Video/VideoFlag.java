/*
 * Carries five yes/no flags for a video and sends them through an Android Parcel, one byte per
 * flag, in the order downloadable, solo, playable, prevueable, clipsable.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFlag implements Parcelable {
	public boolean downloadable = false; //!< 是否可以下载
	public boolean solo = false; //!< 是否独播
	public boolean playable = false; //!< 是否可以播放
	public boolean prevueable = false; //!< 是否有预告片
	public boolean clipsable = false; //!< 是否有花絮

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each boolean becomes byte 1 or 0; with only downloadable true the parcel gets 1, 0, 0,
		// 0, 0.
		parcel.writeByte((byte) (downloadable ? 1 : 0));
		parcel.writeByte((byte) (solo ? 1 : 0));
		parcel.writeByte((byte) (playable ? 1 : 0));
		parcel.writeByte((byte) (prevueable ? 1 : 0));
		parcel.writeByte((byte) (clipsable ? 1 : 0));
	}

	public static final Parcelable.Creator<VideoFlag> CREATOR = new Parcelable.Creator<VideoFlag>() {
		public VideoFlag createFromParcel(Parcel in) {
			VideoFlag fileInfo = new VideoFlag();
			// Any nonzero byte reads back as true, and the reads must keep the write order or
			// flags land in the wrong fields.
			fileInfo.downloadable = in.readByte() != 0; //!< 是否可以下载
			fileInfo.solo = in.readByte() != 0; //!< 是否独播
			fileInfo.playable = in.readByte() != 0; //!< 是否可以播放
			fileInfo.prevueable = in.readByte() != 0; //!< 是否有预告片
			fileInfo.clipsable = in.readByte() != 0; //!< 是否有花絮
			return fileInfo;
		}

		public VideoFlag[] newArray(int size) {
			return new VideoFlag[size];
		}
	};
}
