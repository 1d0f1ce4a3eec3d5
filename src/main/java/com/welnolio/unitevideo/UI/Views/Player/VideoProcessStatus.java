package com.welnolio.unitevideo.UI.Views.Player;

/**
 * Playback states, listed in the order a playback moves through them.
 */
public enum VideoProcessStatus {
    IDLE,   //初始化
    PARSING,    //视频解析中
    PREPARE,    //视频准备完成
    START,    //首次开始播放
    PLAY,   //播放中或重新开始播放
	PAUSE,	//暂停
    COMPLETE,   //播放完成
    ERROR   //播放异常
}
