/*
 * Parcelable description of one concrete file variant: location strings, pixel size, byte size, a
 * resolution type, an id, a VideoFlag and a reason string. writeToParcel and CREATOR share one
 * field order, and both must keep it.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

public class PublishFileDetail extends BaseData implements Parcelable
{
	/**
	 * Each value is a distinct power of two, so several can be OR-ed into one int and told apart
	 * again; for example, 1|2 gives 3.
	 */
	public static final int RESOLUTION_1080P = 1;
	public static final int RESOLUTION_720P  = 2;
	public static final int RESOLUTION_540p  = 4;
	public static final int RESOLUTION_360p	 = 8;
	
    public String url;

    public String path;

    public int width;

    public int height;

    public long filesize;

    public int resolution_type;

    public String fileid;
    
    public boolean downloadable;
    
    public boolean	redirection;
	
	public VideoFlag flag;

	public String reason;
	
	/**
	 * Every reference field starts non-null: the strings are empty and flag is a new VideoFlag.
	 */
	public PublishFileDetail()
	{
		url = "";
		path = "";
		width = 0;
		height = 0;
		filesize = 0;
		resolution_type = 0;
		fileid = "";
		downloadable = false;
		redirection = false;
		flag = new VideoFlag();
		reason = "";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(url);
		dest.writeString(path);
		dest.writeInt(width);
		dest.writeInt(height);
		// filesize is a long and must be paired with readLong; reading it with readInt would
		// desynchronise every later field.
		dest.writeLong(filesize);
		dest.writeInt(resolution_type);
		dest.writeString(fileid);
		dest.writeParcelable(flag, flags);
		dest.writeString(reason);
	}
	
	public static final Parcelable.Creator<PublishFileDetail> CREATOR = new Parcelable.Creator<PublishFileDetail>()
	{
		@Override
		public PublishFileDetail createFromParcel(Parcel source)
		{
			PublishFileDetail profile = new PublishFileDetail();
			
			profile.url = source.readString();
			profile.path = source.readString();
			profile.width = source.readInt();
			profile.height = source.readInt();
			profile.filesize = source.readLong();
			profile.resolution_type = source.readInt();
			profile.fileid = source.readString();
			// flag is read back through VideoFlag's class loader so the nested Parcelable's type
			// can be resolved.
			profile.flag = source.readParcelable(VideoFlag.class.getClassLoader());
			profile.reason = source.readString();
			
			return profile;
		}

		@Override
		public PublishFileDetail[] newArray(int size)
		{
			return new PublishFileDetail[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}
