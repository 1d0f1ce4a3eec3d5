/*
 * Describes one media file; every field is public, and strings start null and numbers zero until
 * filled.
 */
package com.welnolio.unitevideo.Data.media;

import com.welnolio.unitevideo.Data.BaseData;

public class MediaInfo extends BaseData {
	public long id;
	public String title;
	public String path;
	public String url;
	public String format; //!< 文件格式
	public long duration; //!< 时长
	public long size; //!< 大小
	public int width; //!< 宽
	public int height; //!< 高
}
