/*
 * Plain data holder for one downloadable film entry, with integer state constants that the
 * download adapter compares against.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

public class FilmDownloadItem {
    public int filmId;
    public boolean cached;
    public String title;
    public String sourceUrl;
    public int durationMs;
    public boolean selected;
    public int state;

    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_DONE = 2;
}
