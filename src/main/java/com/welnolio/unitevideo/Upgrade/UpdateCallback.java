package com.welnolio.unitevideo.Upgrade;

/**
 * Desction:下载回调
 */
public interface UpdateCallback {

    /**
     * 没有网络
     */
    void onNoNetwork();

    void onStart();


    /**
     * 下载过程中进度
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 下载失败
     */
    void onDownloadError();

    /**
     * 下载完成
     * @param isSuccess
     */
    void onDownloadFinished(boolean isSuccess);

    /**
     * MD5校验完成
     * @param md5CheckIsSuc
     */
    void onMd5Checked(boolean md5CheckIsSuc);

    /**
     * 没有新版本
     */
    void onNoNewVersion();

    void release();
}
