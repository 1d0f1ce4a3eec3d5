/*
 * Holds one article with its counters, timestamps, related film ids and author UserInfo, and moves
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and userInfo isn't one of them. The no-argument
 * constructor starts with an empty film id list and an empty UserInfo, while the Parcel path
 * leaves userInfo null.
 */
package com.welnolio.unitevideo.Data.Article;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfo extends BaseData implements Parcelable {
    /**
     * Values for boxtype; new objects start with LIST_ITEM_LEFT_IMG (2).
     */
    public static final int LIST_ITEM_BIG_IMG = 1;
    public static final int LIST_ITEM_LEFT_IMG = 2;
    public String 					id;
    public String 					title;
    public String 					titleH;
    public String 					cover;
    public String 					content;
    public long 					edit_time;
    public long 					create_time;
    public String 					summary;
    public int 						likeCount;
    public int 						commentCount;
    public String 					priority;
    public long 					publish_time;
    public int 						is_deleted;
    public int                      status;
    public int                      share_cnt;
    public String 					share_url;
    public UserInfo 				userInfo;
    public int boxtype=LIST_ITEM_LEFT_IMG;
    public List<String>            relation_film_ids;
    public int res_id;
    public ArticleInfo() {
        relation_film_ids = new ArrayList<String>();
        userInfo = new UserInfo();
    }
    /**
     * The implicit BaseData constructor still runs here, so an unparcelled copy gets a fresh did,
     * not the sender's.
     */
    protected ArticleInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        titleH = in.readString();
        cover = in.readString();
        content = in.readString();
        edit_time = in.readLong();
        create_time = in.readLong();
        summary = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        priority = in.readString();
        publish_time = in.readLong();
        is_deleted = in.readInt();
        status = in.readInt();
        share_cnt = in.readInt();
        share_url = in.readString();
        // Reads the list written by writeStringList; a list written as null comes back null.
        relation_film_ids = in.createStringArrayList();
        boxtype = in.readInt();
        res_id = in.readInt();
    }
    public String getUserId() {
        // Gives an empty string when userInfo is null, as it is after unparcelling; otherwise
        // gives userInfo.userId, which may itself be null.
        return this.userInfo != null ? this.userInfo.userId : "";
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(titleH);
        parcel.writeString(cover);
        parcel.writeString(content);
        parcel.writeLong(edit_time);
        parcel.writeLong(create_time);
        parcel.writeString(summary);
        parcel.writeInt(likeCount);
        parcel.writeInt(commentCount);
        parcel.writeString(priority);
        parcel.writeLong(publish_time);
        parcel.writeInt(is_deleted);
        parcel.writeInt(status);
        parcel.writeInt(share_cnt);
        parcel.writeString(share_url);
        parcel.writeStringList(relation_film_ids);
        parcel.writeInt(boxtype);
        parcel.writeInt(res_id);
    }

    /**
     * Android uses this to rebuild objects and arrays from a Parcel; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<ArticleInfo> CREATOR = new Parcelable.Creator<ArticleInfo>() {

        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    @Override
    public String toString() {
        // userInfo appears here even though it isn't parcelled.
        return "ArticleInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", titleH='" + titleH + '\'' +
                ", cover='" + cover + '\'' +
                ", content='" + content + '\'' +
                ", edit_time=" + edit_time +
                ", create_time=" + create_time +
                ", summary='" + summary + '\'' +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", priority='" + priority + '\'' +
                ", publish_time=" + publish_time +
                ", is_deleted=" + is_deleted +
                ", status='" + status + '\'' +
                ", share_cnt=" + share_cnt +
                ", share_url='" + share_url + '\'' +
                ", userInfo=" + userInfo +
                ", relation_film_ids=" + relation_film_ids +
                ", boxtype=" + boxtype +
                ", res_id=" + res_id +
                '}';
    }
}
