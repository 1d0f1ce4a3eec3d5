package com.welnolio.unitevideo.Data.resstate;

public class ReleaseInfo {
	public int code; //!< 版本编号
	public String title; //!< 名称
	public String description; //!< 说明
	public String imageUrl; //!< 封面地址
	public String url; //!< 资源地址
	public String md5; //!< 校验
	public long time; //!< 日期
	/**
	 * size is an int, unlike the long sizes used elsewhere.
	 */
	public int size; //!< 文件大小
	public int width; //!< 图片宽
	public int height; //!< 图片高
	/**
	 * Starts true; every other field starts null or 0.
	 */
	public boolean enabled = true; //!< 是否可用
}
