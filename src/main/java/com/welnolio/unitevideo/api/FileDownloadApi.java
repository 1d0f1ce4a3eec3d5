package com.welnolio.unitevideo.api;

/**
 * FileDownloadApi module: each method is one request to the server path "FileDownloadApi/<method>" (see BaseApi).
 */
public class FileDownloadApi extends BaseApi {
    public int downloadFile(int busiId, String downUrl, String path) {
        return download(busiId, downUrl, path);
    }
}
