/*
 * Top-level award result: count and total are stored as given, beside a list of categories that
 * starts empty.
 */
package com.welnolio.unitevideo.Data.award;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/** @影视行业奖项 */
public class AwardList extends BaseData {
	public int count; //!< 奖项数目
	public int total; //!< 奖项总数
	public List<AwardCategory> items = new ArrayList<AwardCategory>(); //!< 奖项列表	
}
