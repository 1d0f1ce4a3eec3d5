/*
 * Two String.format templates that put argument %1$s inside a colored HTML font tag before fixed
 * text.
 */
package com.welnolio.unitevideo.App.constants;

/**
 *
 * Html Format String Class
 */
public class FilmHtmlStrings {

    public static final String WATCHED_FILM_FORMAT = "<font color=\"#69be87\">%1$s</font>导过的电影";

    public static final String ACTED_FILM_FORMAT = "<font color=\"#69be87\">%1$s</font>演过的电影";
}
