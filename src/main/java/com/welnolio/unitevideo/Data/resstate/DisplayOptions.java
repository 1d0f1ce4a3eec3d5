package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

/** @展示配置 */
public class DisplayOptions extends BaseData {
	/**
	 * These are instance fields, not static final. Each object holds its own changeable copy, and
	 * reading them needs an instance.
	 */
	public int MODE_ONE = 1; //!< 模式一：封面
	public int MODE_TWO = 2; //!< 模式二：列表
	public int MODE_THREE = 3; //!< 模式三：混合

	public boolean enabled; //!< 是否启用
	public int columns; //!< 列数
	public int rows; //!< 行数
	public int pageSize; //!< 分页标准
	public boolean sortable; //!< 是否可以展示方式切换
	public int sortType; //!< 展示方式
	public boolean filtered; //!< 是否可以筛选
	public int filterType; //!< 筛选
	public String keyword; //!< 关键词

}
