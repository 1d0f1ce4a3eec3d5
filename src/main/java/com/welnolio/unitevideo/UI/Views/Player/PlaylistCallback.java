package com.welnolio.unitevideo.UI.Views.Player;

/**
 * Hooks a playlist calls when an item is selected, when its play type is needed and when play
 * starts.
 */
public interface PlaylistCallback {
	/**
	 * 用户选中时触发
	 */
    void onItemSelected(VideoPlayBean data, int index);

	/**
	 * 获取播放类型
	 */
	int getPlayType(VideoPlayBean data);

	/**
	 * 播放开始时调用
	 */
	void onPlayStart(VideoPlayBean data);
}
