/*
 * Plain mutable record for one row of the film list. FilmAdapter reads its id, title, year, names,
 * cover, checked flag and rowType.
 */
package com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity;

public class FilmItem {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_UPDATING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_OFFLINE = 4;

    public int id;
    public double rating;
    public double doubanScore;
    public int year;
    public boolean selected = false;
    public int rowType = STATUS_NORMAL;
    public boolean checked = false;
    /**
     * Strings default to empty, which FilmAdapter's emptiness checks on directors and actors treat
     * as no value.
     */
    public String coverUrl = "";
    public String altTitle = "";
    public String subtitle = "";
    public String title = "";
    public String genre = "";
    public String directors = "";
    public String actors = "";


}
