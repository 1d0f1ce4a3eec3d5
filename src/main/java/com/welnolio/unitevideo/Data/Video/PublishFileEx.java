/*
 * Parcelable, cloneable record describing one published item in full. It holds the item's files as
 * PublishFileDetail entries, names and aliases, a description, tags, platforms, a FilmName, a
 * VideoFlag, a SimpleImage, and several int settings including part_skipable, part_header and
 * part_footer. writeToParcel flattens all of this in one fixed order. CREATOR rebuilds an instance
 * by reading the same order back, filling the lists the constructor created. clone hands out a
 * copy made by super.clone.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class PublishFileEx extends BaseData implements Parcelable, Cloneable
{
	/**
	 * Values for part_skipable: 0 and 1 respectively.
	 */
	public static final int SKIPABLE_CLSOE = 0;
	public static final int SKIPABLE_START = 1;

	public int fid;

	public int url_type;

	// 本地index
	public int local_index = -1;
	
    public int idx = 0;

    public List<PublishFileDetail> publish_file_details;

    public int resolution = 0;
    
    public String vid = "";
    
    public int episodes_ok = 0;

    public String original_name;

    public List<String> alias;

    public String name;
    
    public String url;

    public String short_title;

    public String desc;

    public FilmName foreign_name;

    public List<String> tag;
    
    public int duration = 0;
    
    public VideoFlag flag;
    
    public String recommend;

    public int rec_level = 0;

    public List<String> platform;
    
    public SimpleImage images_phone;
    
    /**
     * Defaults to 1 both here and in the constructor, so a new instance reports 1 rather than 0.
     */
    public int type = 1;
    
    
    /**
     * 0表示不可跳过，1表示开始可跳过
     */
    public int part_skipable = 0;
    
    public int part_header = 0;
    
    public int part_footer = 0;
	
	public PublishFileEx()
	{
		// Every reference field starts non-null, with empty lists and strings and fresh nested
		// objects. createFromParcel depends on the detail list and the three String lists
		// existing, because it reads directly into them.
		publish_file_details = new ArrayList<PublishFileDetail>();
		original_name = "";
		alias = new ArrayList<String>();
		name = "";
		this.url = "";
		short_title = "";
		desc = "";
		foreign_name = new FilmName();
		tag = new ArrayList<String>();
		flag = new VideoFlag();
		recommend = "";
		platform = new ArrayList<String>();
		images_phone = new SimpleImage();
		type = 1;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the wire format. It differs from the declaration order, for instance
		// local_index comes first and fid near the end, and createFromParcel must read in exactly
		// this sequence.
		dest.writeInt(local_index);
		dest.writeInt(idx);
		dest.writeTypedList(publish_file_details);
		dest.writeInt(resolution);
		
		dest.writeString(vid);
		dest.writeInt(episodes_ok);
		dest.writeString(original_name);
		dest.writeStringList(alias);
		dest.writeString(name);
		dest.writeString(short_title);
		dest.writeString(desc);
		dest.writeParcelable(foreign_name, flags);
		dest.writeStringList(tag);
		dest.writeInt(duration);
		dest.writeParcelable(flag, flags);
		
		dest.writeString(recommend);
		dest.writeString(url);
		dest.writeInt(url_type);
		dest.writeInt(rec_level);
		dest.writeStringList(platform);
		dest.writeParcelable(images_phone, flags);
		dest.writeInt(type);
		
		dest.writeInt(fid);
		dest.writeInt(part_skipable);
		dest.writeInt(part_header);
		dest.writeInt(part_footer);
	}
	
	public static final Parcelable.Creator<PublishFileEx> CREATOR = new Parcelable.Creator<PublishFileEx>()
	{
		@Override
		public PublishFileEx createFromParcel(Parcel source)
		{
			PublishFileEx profile = new PublishFileEx();
			
			// Each read mirrors one write, so a missed or extra read shifts every value after it.
			// For example, dropping the read of episodes_ok would leave original_name reading the
			// bytes that episodes_ok occupies.
			profile.local_index = source.readInt();
			profile.idx = source.readInt();
			source.readTypedList(profile.publish_file_details, PublishFileDetail.CREATOR);
			profile.resolution = source.readInt();

			profile.vid = source.readString();
			profile.episodes_ok = source.readInt();
			profile.original_name = source.readString();
			source.readStringList(profile.alias);
			profile.name = source.readString();
			profile.short_title = source.readString();
			profile.desc = source.readString();
			// Nested Parcelables are read with their own class loaders so their types can be
			// resolved.
			profile.foreign_name = source.readParcelable(FilmName.class.getClassLoader());
			source.readStringList(profile.tag);
			profile.duration = source.readInt();
			profile.flag = source.readParcelable(VideoFlag.class.getClassLoader());

			profile.recommend = source.readString();
			profile.url = source.readString();
			profile.url_type = source.readInt();
			profile.rec_level = source.readInt();
			source.readStringList(profile.platform);
			profile.images_phone = source.readParcelable(SimpleImage.class.getClassLoader());
			profile.type = source.readInt();
			
			profile.fid = source.readInt();
			profile.part_skipable = source.readInt();
			profile.part_header = source.readInt();
			profile.part_footer = source.readInt();
			
			return profile;
		}

		@Override
		public PublishFileEx[] newArray(int size)
		{
			return new PublishFileEx[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public Object clone()
	{
		// falls back to this instance when cloning fails
		Object channelFileEx = this;
		try
		{
			// The copy comes from super.clone, so whether the lists and nested objects are shared
			// with this instance depends on that implementation.
			channelFileEx = super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			e.printStackTrace();
		}
		
		return channelFileEx;
	}
}
