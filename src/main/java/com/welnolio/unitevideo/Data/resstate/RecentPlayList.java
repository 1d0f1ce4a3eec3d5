/*
 * Holds recently played films, a total view duration kept as a String, and an end-of-list flag.
 * films and totalViewDuration stay null until their setters run, and setFilms keeps the caller's
 * list itself.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;

import java.util.List;

public class RecentPlayList extends BaseData{
    private boolean listEnded;
    private List<PlayRecentlyInfo> films;
    private String totalViewDuration;
    
    public boolean isListEnded() {
        return listEnded;
    }
    public void setListEnded(boolean list_ended) {
        listEnded = list_ended;
    }
    public List<PlayRecentlyInfo> getFilms() {
        return films;
    }
    public void setFilms(List<PlayRecentlyInfo> films) {
        this.films = films;
    }
    public String getTotalViewDuration() {
        return totalViewDuration;
    }
    public void setTotalViewDuration(String total_view_duration) {
        totalViewDuration = total_view_duration;
    }
}
