/*
 * Receives an upload's events, each tagged with its task id: start, byte progress, server
 * response, cancellation and error.
 */
package com.dravilix.base.utils.upload;

public interface UploadListener {
    void onStart(String taskId);

    void onPieceResponse(String taskId, int code, String msg);

    void onProgress(String taskId, long uploadedSize, long totalSize);

    void onCancel(String taskId);

    void onError(String taskId, int code, String msg);
}
