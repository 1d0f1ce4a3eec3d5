/*
 * Describes a link with title, image, url and count; TYPE_ONE, TYPE_THREE and TYPE_FOUR are the
 * declared values for type.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class LinkInfo extends BaseData {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	
	public String title; //!< 标题
	public String imageUrl; //!< 封面或图标URL
	public String url; //!< 链接URL
	public int count; //!< 相关数（根据type定义）
	public int type; //!< 跳转目的
	public BaseData extra;
}
