/*
 * Describes one credit entry; name and image start empty and target starts as a non-null BaseData.
 */
package com.welnolio.unitevideo.Data.credit;

import com.welnolio.unitevideo.Data.BaseData;

/** @演职人员个体 */
public class CreditEntry extends BaseData {
	public int id; //!< 人员标识
	public int kind; //!< 人员类型
	public int order; //!< 顺序
	public String name = "";
	public String image = "";
	public BaseData target = new BaseData(); //!< 目标对象
}
