/*
 * Parcelable holder for four alternative film-name strings, which are written to and read from a
 * Parcel in one fixed order.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

public class FilmName implements Parcelable
{
    public String en_name;

    public String jpn_name;

    public String kr_name;
    
    public String other_name;

	/**
	 * Every name starts as an empty string, so a freshly built instance holds no null.
	 */
	public FilmName()
	{
		en_name = "";
		jpn_name = "";
		kr_name = "";
		other_name = "";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(en_name);
		dest.writeString(jpn_name);
		dest.writeString(kr_name);
		dest.writeString(other_name);
	}
	
	public static final Parcelable.Creator<FilmName> CREATOR = new Parcelable.Creator<FilmName>()
	{

		@Override
		public FilmName createFromParcel(Parcel source)
		{
			// Reads the names back in exactly the order writeToParcel wrote them; swapping two
			// lines would put each name into the wrong field.
			FilmName thirdFile = new FilmName();
			
			thirdFile.en_name = source.readString();
			thirdFile.jpn_name = source.readString();
			thirdFile.kr_name = source.readString();
			thirdFile.other_name = source.readString();
			
			return thirdFile;
		}

		@Override
		public FilmName[] newArray(int size)
		{
			return new FilmName[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}
