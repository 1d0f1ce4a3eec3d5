/*
 * Carries what a player needs for one item: source code, play and cover URLs, titles, position,
 * playlist state, user, extra data, index, count and duration.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;

/*!
 * @brief 媒体播放定义
 */
public class PlaybackInfo extends BaseData {
	/**
	 * Both CODE_ values are negative, while code starts at 0 and so matches neither.
	 */
	public static final int CODE_NONE = -1;
	public static final int CODE_FAILED = -2;

	/**
	 * No field in this class holds the MODE_ or LEVEL_ constants.
	 */
	public static final int MODE_SHORT = 2;
	public static final int MODE_LONG = 3;
	public static final int MODE_FULL = 8;

	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	public static final int LEVEL_FOUR = 4;
	public static final int LEVEL_FIVE = 5;
	public static final int LEVEL_ELEVEN = 11;
	public static final int LEVEL_FIFTEEN = 15;
	
	public int code; //!< 来源标识
	public String playUrl;//!< 播放地址
	public String coverUrl;//!< 封面URL
	public String title; //!< 影片名称
	public String subtitle; //!< 副标题
	public int position; //!< 播放进度
	public boolean hasMore; //!< 播放列表上是否有更多条目
	public UserInfo user;
	public BaseData extra;
	public int index;
	public int count;
	public int duration;
}
