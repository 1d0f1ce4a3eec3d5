package com.welnolio.unitevideo.api;

/**
 * Receives the replies of the API modules: the ack JSON of a busi, and download/upload progress.
 */
public interface PlaybackCallback {
    void onPlaybackResult(int busiId, String ackData);

    void onPlaybackProgress(int busiId, float percent, long bytes);
}
