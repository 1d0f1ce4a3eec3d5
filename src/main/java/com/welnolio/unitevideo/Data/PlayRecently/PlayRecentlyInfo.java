/*
 * Holds one play-history record. The fields with getters and setters map one-to-one onto the
 * columns the manager stores, while the public fields carry extra data that the manager's insert
 * and read paths never touch. When reading rows, the manager builds each instance with the
 * no-argument constructor and then fills it through the setters; the full constructor sets every
 * stored field except partFooter.
 */
package com.welnolio.unitevideo.Data.PlayRecently;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class PlayRecentlyInfo extends BaseData {
    private int viewId;// 播放记录ID
    private int userId;// 用户ID
    private int resId;// 电影ID
    /**
     * resId together with type identifies a record; the manager keeps one row per pair for the
     * logged-in user by deleting before it inserts.
     */
    private int type;
    private int num;// 电影属于哪一集
    private String hash = "";// 电影Hash
    private String devId = "";// 播放设备ID
    private String title = "";// 电影名称
    private int filmLength;// 电影的长度
    /**
     * Persisted in the part_footer column; the full constructor does not take it, so it stays 0
     * there.
     */
    private int partFooter;
    private int viewPos;// 播放位置
    /**
     * Compared as a number by the merge logic to decide whether the server or the local copy is
     * newer, but stored in the database as decimal text.
     */
    private long viewTime;// 播放时间时间戳
    /**
     * The merge code sets 1 on entries taken from the server, and rows still at 0 are what
     * getLocalPlayRecentlyInfoListForNeedSend returns.
     */
    private int isUpdate;// 是否上传服务器,1：上传,0：没有上传
    private String coverUrl = "";// 电影图片链接
    private int episodes;//  总集数
    private int episodesOk;// 目前已更新集数
    private String platform = "";// 平台
    /**
     * Matched by getPlayRecentlyInfoByVid together with the current user id.
     */
    private String vid = "";
    private int category;
    /**
     * name through cacheKey are public and are neither written by insertPlayRecently nor filled by
     * getList.
     */
    public String name;
    public List<String> tags;
    public List<String> images;
    public int status = 0;
    public double progress;
    public double totalProgress;
    public String url = "";
    public String cacheKey = "";

    /**
     * Used by getList; gives name, tags and images non-null empty values so callers can read them
     * without null checks.
     */
    public PlayRecentlyInfo() {
        name = "";
        tags = new ArrayList<>();
        images = new ArrayList<>();
        status = 0;
    }

    /**
     * Copies every argument as given, so null strings stay null despite the "" field defaults.
     * name, tags and images stay null because this constructor does not run the no-argument one,
     * and partFooter stays 0.
     */
    public PlayRecentlyInfo(int view_id, int user_id, int res_id, int type,
                            int num, String hash, String dev_id, String title, int film_length,
                            int view_pos, long view_time, int isUpdate, String cover_url,
                            int episodes, int episodes_ok, String platform, String vId,
                            int category) {
        this.viewId = view_id;
        this.userId = user_id;
        this.resId = res_id;
        this.type = type;
        this.num = num;
        this.hash = hash;
        this.devId = dev_id;
        this.title = title;
        this.filmLength = film_length;
        this.viewPos = view_pos;
        this.viewTime = view_time;
        this.isUpdate = isUpdate;
        this.coverUrl = cover_url;
        this.episodes = episodes;
        this.episodesOk = episodes_ok;
        this.platform = platform;
        this.vid = vId;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int view_id) {
        this.viewId = view_id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int user_id) {
        this.userId = user_id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int res_id) {
        this.resId = res_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String dev_id) {
        this.devId = dev_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFilmLength() {
        return filmLength;
    }

    public void setFilmLength(int film_length) {
        this.filmLength = film_length;
    }

    public int getViewPos() {
        return viewPos;
    }

    public void setViewPos(int view_pos) {
        this.viewPos = view_pos;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long view_time) {
        this.viewTime = view_time;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String cover_url) {
        this.coverUrl = cover_url;
    }

    public int getEpisodes() {
        return episodes;
    }

    public void setEpisodes(int episodes) {
        this.episodes = episodes;
    }

    public int getEpisodesOk() {
        return episodesOk;
    }

    public void setEpisodesOk(int episodes_ok) {
        this.episodesOk = episodes_ok;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vId) {
        this.vid = vId;
    }

    public int getPartFooter() {
        return partFooter;
    }

    public void setPartFooter(int part_footer) {
        this.partFooter = part_footer;
    }
}
