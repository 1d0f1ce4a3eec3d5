/*
 * Pairs one FilmInfo with its guest comment list. The constructor creates both, so neither field
 * starts null.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class FilmBundle extends BaseData {
    public FilmInfo filmInfo;
    public List<CommentInfo> guests;

    public FilmBundle() {
        filmInfo = new FilmInfo();	// 设置默认值
        guests = new ArrayList<CommentInfo>();
    }
}
