/*
 * Callbacks that MediaPlayerWrapper sends to its owner: buffering by type code, preparation,
 * start, pause, completion, the error's extra code, first frame, and visible size.
 */
package com.dravilix.player.core;

public interface PlayerListener {
    /**
     * 首帧渲染开始 在这之后对其他属性进行设定
     */
    void onRenderStart();

    /**
     * 分析和缓冲开始
     */
    void onBufferStart(int type);

    void onVideoSizeChanged(int width, int height);

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onPrepared();

    void onBufferEnd(int type);

    void onStart();

    void onError(int what);

    void onPause();
}
