package com.welnolio.unitevideo.Data.Video;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * A film's file on a partner site.
 */
public class PartnerFile extends BaseData {
	public int urlType;
	public String url;
	public String title;
	public String shortTitle;
	public String partner;
	public String partnerName;
}
