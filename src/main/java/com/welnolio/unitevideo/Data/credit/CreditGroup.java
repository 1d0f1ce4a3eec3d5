/*
 * Groups credit members under a title; members starts as an empty list and count is stored apart
 * from its size.
 */
package com.welnolio.unitevideo.Data.credit;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

/** @演职人员配置 */
public class CreditGroup extends BaseData {
	public int id; //!< 分组标识
	public String title = ""; //!< 分组标题
	public int count; //!< 成员数标识
	public int order; //!< 组别
	public List<ChaseFilmModelInfo> members = new ArrayList<ChaseFilmModelInfo>(); //!< 参与者
}
