/*
 * Parcelable, sortable record of one file: a list of PublishFileDetail entries, an id string and
 * several int attributes. Sorting uses local_idx only. Parcelling writes the fields in an order
 * that CREATOR must mirror.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class PublishFile extends BaseData implements Parcelable, Comparable<PublishFile>
{
    public int type;
    public int local_idx = 0;
    
    public int idx = 0;

    public List<PublishFileDetail> publish_file_details;
    
    public int resolution = 0;
    
    public String vid = "";
    
    public int duration = 0;
	
	public PublishFile()
	{
		publish_file_details = new ArrayList<PublishFileDetail>();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// type is written last although it is declared first; createFromParcel also reads it last,
		// so both orders must change together.
		dest.writeInt(local_idx);
		dest.writeInt(idx);
		dest.writeTypedList(publish_file_details);
		dest.writeInt(resolution);
		dest.writeString(vid);
		dest.writeInt(duration);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<PublishFile> CREATOR = new Parcelable.Creator<PublishFile>()
	{

		@Override
		public PublishFile createFromParcel(Parcel source)
		{
			PublishFile profile = new PublishFile();
			
			profile.local_idx = source.readInt();
			profile.idx = source.readInt();
			// Fills the list the constructor created, rebuilding each element with
			// PublishFileDetail.CREATOR.
			source.readTypedList(profile.publish_file_details, PublishFileDetail.CREATOR);
			profile.resolution = source.readInt();
			profile.vid = source.readString();
			profile.duration = source.readInt();
			profile.type = source.readInt();
			
			return profile;
		}

		@Override
		public PublishFile[] newArray(int size)
		{
			return new PublishFile[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public int compareTo(@NonNull PublishFile another)
	{
		// Orders ascending by local_idx alone: 2 against 5 gives -1. Comparing instead of
		// subtracting keeps extreme values such as Integer.MIN_VALUE from overflowing. No other
		// field affects the order.
		return local_idx < another.local_idx ? -1 : (local_idx == another.local_idx ? 0 : 1);
	}
}
