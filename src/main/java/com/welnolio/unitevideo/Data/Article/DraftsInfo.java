/*
 * A plain record for one saved draft, with one field per column of the drafts table.
 */
package com.welnolio.unitevideo.Data.Article;

import com.welnolio.unitevideo.Data.BaseData;

public class DraftsInfo extends BaseData {
    public int id;
    public String title;
    public String cover;
    public String content;
    public String relateFilmIds;
    public long updateTime;
    public String userId;
}
