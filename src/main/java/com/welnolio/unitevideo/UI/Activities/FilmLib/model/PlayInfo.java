/*
 * Mutable holder for what is currently being played: a play type, an index into the local video
 * table, a playing flag, and a title and introduction. Every member is a plain getter or setter
 * with no checks or side effects.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib.model;

/**
 * 播放信息，当前为本地或在线，标题 简介
 */
public class PlayInfo {

    /** 当前播放类型，在线或本地 **/
    private int playType;

    /** 当前播放本地视频表的索引值 **/
    private int localIndex;

    /** 是否正在播放 **/
    private boolean playing = false;

    /** 剧集标题 **/
    private String title = "";

    /** 简介 **/
    private String introduction = "";

    public int getPlayType() {
        return playType;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * The argument is stored as given, so passing null replaces the empty-string default and
     * getTitle then returns null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
