/*
 * Mutable holder for buffering progress: a percentage and the time buffering began, both of which
 * toString prints.
 */
package com.welnolio.unitevideo.UI.Views.Player;

public class BufferData {
    private static final String TAG = "PlayBufferData";

    /**
     * 缓冲百分比
     */
    public int percent = 0;
    /**
     * 开始缓冲的时间
     */
    public long bufferBeginTime = 0;

    @Override
    public String toString() {
        return "percent: " + percent
                + " bufferBeginTime: " + bufferBeginTime;
    }
}
