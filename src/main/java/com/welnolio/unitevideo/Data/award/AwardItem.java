/*
 * Describes one award entry; type starts as WIN, with NOMINEE the other declared value, and detail
 * starts as an empty BaseData rather than null.
 */
package com.welnolio.unitevideo.Data.award;

import com.welnolio.unitevideo.Data.BaseData;

/** @影视行业奖项入选/获奖条目 */
public class AwardItem extends BaseData {
	public final static String WIN = "win";
	public final static String NOMINEE = "nominee";
		
	public int year; //!< 年份
	public int rank; //!< 奖项等级
	public int order; //!< 第几届
	public String name = ""; //!< 奖项名称
	public String type = WIN; //!< 类型
	public BaseData detail = new BaseData(); //!< 具体内容
}
