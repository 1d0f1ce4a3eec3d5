/*
 * Plain download record outside BaseData; its strings start null and its numbers zero until
 * assigned.
 */
package com.welnolio.unitevideo.Data.download;

public class DownloadItem {
    public String url;
    public String path;
    public long size;
    public int status;
    public int progress;
    public int cid;
    public int sort;
    public String comment;
    public String name;
}
