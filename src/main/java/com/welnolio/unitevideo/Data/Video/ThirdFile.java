/*
 * Parcelable record holding an index, a list of ThirdFileDetail entries, two search strings and a
 * film id, all private behind getters and setters. The public constructor takes every value. The
 * private no-argument constructor gives CREATOR an empty instance, which it then fills through the
 * setters and getDetailList. writeToParcel and createFromParcel use the same field order.
 */
package com.welnolio.unitevideo.Data.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ThirdFile extends BaseData implements Parcelable {
	
	private int 			idx;
	private List<ThirdFileDetail> detailList;
	private String 			searchAcn;
	private String 			searchBili;
    private int filmId;


    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public List<ThirdFileDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<ThirdFileDetail> detailList) {
		this.detailList = detailList;
	}

	public String getSearchAcn() {
		return searchAcn;
	}

	public String getSearchBili() {
		return searchBili;
	}

	public void setSearchAcn(String searchAcn) {
		this.searchAcn = searchAcn;
	}

	public void setSearchBili(String searchBili) {
		this.searchBili = searchBili;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getDetailList.
	 */
	public ThirdFile(int idx, List<ThirdFileDetail> detailList, String searchAcn, String searchBili, int filmId) {
		this.idx		= idx;
		this.detailList	= detailList;
		this.searchAcn	= searchAcn;
		this.searchBili	= searchBili;
        this.filmId     = filmId;
	}
	
	/**
	 * Sets every field to an empty or zero value. The detail list must be non-null because
	 * createFromParcel reads into it.
	 */
	private ThirdFile() {
		idx		= 0;
		detailList	= new ArrayList<ThirdFileDetail>();
		searchAcn	= "";
		searchBili	= "";
        this.filmId = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idx);
		// detailList is written right after idx, and the read side must follow the same order,
		// ending with filmId.
		dest.writeTypedList(detailList);
		dest.writeString(searchAcn);
		dest.writeString(searchBili);
        dest.writeInt(filmId);
	}

	public static final Parcelable.Creator<ThirdFile> CREATOR = new Parcelable.Creator<ThirdFile>()
	{
		@Override
		public ThirdFile createFromParcel(Parcel source)
		{
			ThirdFile thirdFile = new ThirdFile();
			
			thirdFile.setIdx(source.readInt());
			// Fills the list created by the private constructor in place, reaching it through the
			// getter instead of replacing it.
			source.readTypedList(thirdFile.getDetailList(), ThirdFileDetail.CREATOR);
			thirdFile.setSearchAcn(source.readString());
			thirdFile.setSearchBili(source.readString());
            thirdFile.setFilmId(source.readInt());
			return thirdFile;
		}

		@Override
		public ThirdFile[] newArray(int size)
		{
			return new ThirdFile[size];
		}
	};
}
