/*
 * Parcelable holder for four image strings, written to and read from a Parcel in one fixed order.
 * PublishFileEx nests one of these.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleImage implements Parcelable
{
    public String img_16_9;

    public String img_3_2;

    public String img_3_4;

    public String img_1_1;

	/**
	 * All four strings start empty, so a fresh instance holds no null.
	 */
	public SimpleImage()
	{
		img_16_9 = "";
		img_3_2 = "";
		img_3_4 = "";
		img_1_1 = "";
	}
	
	@Override
	public void writeToParcel( Parcel dest, int flags)
	{
		dest.writeString(img_16_9);
		dest.writeString(img_3_2);
		dest.writeString(img_3_4);
		dest.writeString(img_1_1);
	}
	
	public static final Parcelable.Creator<SimpleImage> CREATOR = new Parcelable.Creator<SimpleImage>()
	{

		@Override
		public SimpleImage createFromParcel(Parcel source)
		{
			// Reads the strings back in writeToParcel's order; swapping two reads would attach
			// each string to the wrong field.
			SimpleImage simpleImage = new SimpleImage();
			
			simpleImage.img_16_9 = source.readString();
			simpleImage.img_3_2 = source.readString();
			simpleImage.img_3_4 = source.readString();
			simpleImage.img_1_1 = source.readString();
			
			return simpleImage;
		}

		@Override
		public SimpleImage[] newArray(int size)
		{
			return new SimpleImage[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}
