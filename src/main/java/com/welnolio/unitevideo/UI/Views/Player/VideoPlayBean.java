/*
 * Describes one video to play: its source paths, display data, download and playback settings, and
 * a Bundle of typed extra tags. It can be passed between components as a Parcelable. The parcel
 * carries only eight strings from path to vid, seven ints and the tag Bundle. Fields such as
 * isMute, isPlayable, filmLength, fileSize, staticsKey, video_start and video_end come back at
 * their declared initial values after a round trip. equals and hashCode use only md, refUrl, path,
 * picUrl and title.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravilix.base.utils.StringUtils;

import java.util.Objects;

public class VideoPlayBean implements Parcelable {
    private static final String TAG = "VideoPlayBean";

    public static final int PLAY_TYPE_ONLINE = 1;   //在线播放
    public static final int PLAY_TYPE_LOCAL = 2;    //本地播放
    public static final int PLAY_TYPE_LODING_DOWNLOAD = 3;    //下载中播放

    /**
     * Holds one of the three PLAY_TYPE_ values. It is not written to the parcel, so a copy read
     * from a parcel goes back to PLAY_TYPE_ONLINE.
     */
    public int localPlayType = PLAY_TYPE_ONLINE;
    public String taskId;           //下载id
    public int idx;
    public String vid;
    public boolean isMute = false;      //静音播放
    public boolean isSavePlayHistiory = false;      //是否保存播放历史
    /**
     * 此任务是否支持播放，默认支持，如无法播放需传入播放失败原因
     */
    public boolean isPlayable = true;
    /**
     * Neither this field nor isPlayable is parcelled, so a copy read from a parcel has a null
     * reason and isPlayable set to true.
     */
    public String noPlayreason;

    public String title;
    public String picUrl;
    public String path;
    public int flipType = -1;
    /**
     * Stores the free-form typed extras behind the putTag and get*Tag methods. The public
     * constructor creates it, and the Parcel constructor restores it. getBundle hands out this
     * same object, so changes made through it show up in the tags.
     */
    private Bundle mBundleTag;
    public String proxyPath;
    public String refUrl;
    public String md;
    public String fileid;
    /**
     * 视频总时长
     */
    public int filmLength;
    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 数据统计所使用的key
     */
    public String staticsKey;

    public int definition;
    public int definition_all;

    /**
     * 视频起点
     */
    public int video_start;
    /**
     * 视频终点
     */
    public int video_end;

    /**
     * 视频展示时图片的裁剪类型
     */
    public int cropType;
    /**
     * 将视频和本地索引绑定
     */
    public int local_index;
    public int duration;
    public int customtype;
    public String customId;

    public VideoPlayBean() {
        this.mBundleTag = new Bundle();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later read shifts.
     */
    protected VideoPlayBean(Parcel in) {
        path = in.readString();
        proxyPath = in.readString();
        refUrl = in.readString();
        md = in.readString();
        title = in.readString();
        picUrl = in.readString();
        taskId = in.readString();
        vid = in.readString();
        local_index = in.readInt();
        idx = in.readInt();
        definition = in.readInt();
        definition_all = in.readInt();
        flipType = in.readInt();
        cropType = in.readInt();
        duration = in.readInt();
        // The class's own loader is passed so that Parcelable tags stored in the bundle can be
        // unmarshalled.
        mBundleTag = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Every putTag overload ignores a null key. The getters that take a default return it for a
     * null key, so such a key never reaches the Bundle.
     */
    public void putTag(String key, String value) {
        if (null != key) {
            mBundleTag.putString(key, value);
        }
    }

    public String getStringTag(String key, String defValue) {
        return (null != key) ? mBundleTag.getString(key, defValue) : defValue;
    }

    public void putTag(String key, int value) {
        if (null != key) {
            mBundleTag.putInt(key, value);
        }
    }

    /**
     * A key stored under a different type gives back defValue, because Bundle lookups are typed.
     */
    public int getIntTag(String key, int defValue) {
        return (null != key) ? mBundleTag.getInt(key, defValue) : defValue;
    }

    public void putTag(String key, Parcelable value) {
        if (null != key) {
            mBundleTag.putParcelable(key, value);
        }
    }

    /**
     * Unlike the other getters, this one has no default value: a missing key gives null.
     */
    public <T extends Parcelable> T getParcelableTag(String key) {
        return mBundleTag.getParcelable(key);
    }

    public void putTag(String key, boolean value) {
        if (null != key) {
            mBundleTag.putBoolean(key, value);
        }
    }

    public void putBundle(Bundle bundle) {
        if (null != bundle) {
            // putAll copies every mapping of the given bundle into the tags, replacing any tags
            // that have the same keys.
            mBundleTag.putAll(bundle);
        }
    }

    public Bundle getBundle() {
        return mBundleTag;
    }

    public boolean getBooleanTag(String key, boolean defValue) {
        return (null != key) ? mBundleTag.getBoolean(key, defValue) : defValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(proxyPath);
        parcel.writeString(refUrl);
        parcel.writeString(md);
        parcel.writeString(title);
        parcel.writeString(picUrl);
        parcel.writeString(taskId);
        parcel.writeString(vid);
        parcel.writeInt(local_index);
        parcel.writeInt(idx);
        parcel.writeInt(definition);
        parcel.writeInt(definition_all);
        parcel.writeInt(flipType);
        parcel.writeInt(cropType);
        parcel.writeInt(duration);
        // The tag Bundle is written last, matching its read position in the Parcel constructor.
        parcel.writeBundle(mBundleTag);
    }

    @Override
    public String toString() {
        return "path：" + path +
                " proxyPath: " + proxyPath +
                " refUrl: " + refUrl +
                " md: " + md +
                " title: " + title +
                " picUrl: " + picUrl +
                " taskId: " + taskId +
                " cropType: " + cropType +
                " flipType: " + flipType +
                " mBundleTag: " + mBundleTag;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof VideoPlayBean)) {
            return false;
        }
        VideoPlayBean that = (VideoPlayBean) object;
        // Two beans with the same md, refUrl, path, picUrl and title are equal even if vid, taskId
        // or the tags differ.
        return StringUtils.isEqual(md, that.md)
                && StringUtils.isEqual(refUrl, that.refUrl)
                && StringUtils.isEqual(path, that.path)
                && StringUtils.isEqual(picUrl, that.picUrl)
                && StringUtils.isEqual(title, that.title);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal beans get equal hash codes.
        // Objects.hash accepts null fields.
        return Objects.hash(md, refUrl, path, picUrl, title);
    }

    /**
     * Parcelable requires this creator so that beans and arrays of beans can be rebuilt from a
     * Parcel.
     */
    public static final Parcelable.Creator<VideoPlayBean> CREATOR
            = new Parcelable.Creator<VideoPlayBean>() {
        @Override
        public VideoPlayBean createFromParcel(Parcel in) {
            return new VideoPlayBean(in);
        }

        @Override
        public VideoPlayBean[] newArray(int size) {
            return new VideoPlayBean[size];
        }
    };


}
