/*
 * Describes one page section with a type, titles, ad items and a "more" url; strings start empty
 * and items starts as an empty list.
 */
package com.welnolio.unitevideo.Data.section;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ads.AdsInfo;

import java.util.ArrayList;
import java.util.List;

public class Section extends BaseData {
	public int type; //!< 板块类型
	public String title = ""; //!< 板块标题
	public String subtitle = ""; //!< 板块字标题
	public List<AdsInfo> items = new ArrayList<AdsInfo>(); //!< 板块内容
	public String moreUrl = ""; //!< “更多”入口
}
