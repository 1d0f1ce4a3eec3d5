package com.welnolio.unitevideo.UI.Views.Player;

/**
 * Hooks a player calls to save a play position, to read the saved one back and when play
 * starts.
 */
public interface PlaylistCallback {
	/**
	 * 保存播放位置
	 */
    void savePlayPosition(VideoPlayBean data, int position);

	/**
	 * 获取保存的播放位置
	 */
	int getPlayPosition(VideoPlayBean data);

	/**
	 * 播放开始时调用
	 */
	void onPlayStart(VideoPlayBean data);
}
