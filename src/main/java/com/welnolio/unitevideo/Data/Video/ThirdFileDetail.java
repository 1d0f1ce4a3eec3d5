/*
 * Holds five values of a third-party file entry and moves them through an Android Parcel.
 * writeToParcel writes sitename, act, dat, videourl and paid in turn, and CREATOR hands the Parcel
 * to the protected constructor, which reads them back in that same sequence. Only these five
 * fields cross the Parcel; nothing held by BaseData is written.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

public class ThirdFileDetail extends BaseData implements Parcelable {
	private String sitename = "";
	private String act = "";
	private String dat = "";
	private String videourl = "";
	private int paid = 0;
	
	public String getSitename() {
		return sitename;
	}
	public String getAct() {
		return act;
	}
	public String getDat() {
		return dat;
	}
	public String getVideourl() {
		return videourl;
	}
	public int getPaid() {
		return paid;
	}
	public void setSitename(String sitename) {
		this.sitename = sitename;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public void setDat(String dat) {
		this.dat = dat;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public void setPaid(int paid) {
		this.paid = paid;
	}
	
	/**
	 * Returning 0 tells Android the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	// ==========combine to the Parcelable========
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// order is following the variables' declare your order
		dest.writeString(sitename);
		dest.writeString(act);
		dest.writeString(dat);
		dest.writeString(videourl);
		// paid goes last as an int, so the constructor must read it with readInt after the four
		// strings; any mismatch in order shifts every later value into the wrong field.
		dest.writeInt(paid);
	}
	
	public static final Parcelable.Creator<ThirdFileDetail> CREATOR = new Parcelable.Creator<ThirdFileDetail>() {
		public ThirdFileDetail createFromParcel(Parcel in) {
			return new ThirdFileDetail(in);
		}
		
		public ThirdFileDetail[] newArray(int size) {
			return new ThirdFileDetail[size];
		}
	};
	// ==========end combine==============
	
	public ThirdFileDetail() {
	}
	
	protected ThirdFileDetail(Parcel parcel) {
		// this() runs first, and the five reads then overwrite every field default.
		this();
		// order is following the variables' declare your order
		sitename = parcel.readString();
		act = parcel.readString();
		dat = parcel.readString();
		videourl = parcel.readString();
		paid = parcel.readInt();
	}
}
