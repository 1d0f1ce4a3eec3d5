/*
 * Parcelable record of one item made of three ints, five strings and a nested VideoFlag, passed
 * between Android components through a Parcel. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

public class InterviewFiles extends BaseData implements Parcelable
{
    public int periods;

    public int fid;

    public int video_status;

    public String periods_str;

    public String keyword;

    public String name;

    public String short_title;

    public String url;

    public VideoFlag flag;
    
    
    /**
     * The strings start empty and flag starts as a new VideoFlag, so an unfilled instance has no
     * null references; the ints default to 0.
     */
    public InterviewFiles() {
    	periods_str	= "";
    	keyword		= "";
    	name = "";
    	short_title = "";
    	url = "";
    	flag		= new VideoFlag();
    }
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(periods);
		dest.writeInt(fid);
		dest.writeInt(video_status);
		
		dest.writeString(periods_str);
		dest.writeString(keyword);
		dest.writeString(name);
		dest.writeString(short_title);
		dest.writeString(url);
		// The nested flag is written with the same flags argument, and CREATOR reads it back using
		// VideoFlag's class loader.
		dest.writeParcelable(flag, flags);
	}
	
	public static final Parcelable.Creator<InterviewFiles>	CREATOR = new Parcelable.Creator<InterviewFiles>() 
	{
		@Override
		public InterviewFiles createFromParcel(Parcel source)
		{
			// Reads the ints first, then the strings, then flag, matching writeToParcel. Any
			// reordering would shift every later value into the wrong field.
			InterviewFiles profile = new InterviewFiles();
			
			profile.periods			= source.readInt();
			profile.fid				= source.readInt();
			profile.video_status	= source.readInt();
			
			profile.periods_str		= source.readString();
			profile.keyword			= source.readString();
			profile.name			= source.readString();
			profile.short_title		= source.readString();
			profile.url				= source.readString();
			
			profile.flag			= source.readParcelable(VideoFlag.class.getClassLoader());
			
			return profile;
		}

		@Override
		public InterviewFiles[] newArray(int size)
		{
			return new InterviewFiles[size];
		}
	};
}
