/*
 * Holds a list of FilmInfo plus an ended flag, through plain getters and setters. films starts as
 * an empty list, but setFilms stores the given reference as is, so it can become null or be shared
 * with the caller.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmListState extends BaseData {

    private boolean ended;
    private List<FilmInfo> films = new ArrayList<FilmInfo>();

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public List<FilmInfo> getFilms() {
        return films;
    }

    public void setFilms(List<FilmInfo> films) {
        this.films = films;
    }
}
