/*
 * Describes one award category; items starts as an empty list, so it can be appended to without a
 * null check, and count is stored rather than taken from items.
 */
package com.welnolio.unitevideo.Data.award;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/** @影视行业奖项分类 */
public class AwardCategory extends BaseData {
	public int id; //!< 奖项分类ID
	public int count; //!< 包含的奖项数
	public String name = "";//!< 分类名称
	public String image = "";//!< 分类图标
	public String description = "";//!< 分类介绍
	public List<AwardItem> items = new ArrayList<AwardItem>();//!< 入选/获奖条目
}
