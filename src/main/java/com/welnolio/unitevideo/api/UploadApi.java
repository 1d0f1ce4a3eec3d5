/*
 * Sends the upload requests through BaseApi: a whole image as a file, or a file in chunks
 * announced by initChunkUpload.
 */
package com.welnolio.unitevideo.api;

import java.io.File;

/**
 * UploadApi module: each method is one request to the server path "UploadApi/<method>" (see BaseApi).
 */
public class UploadApi extends BaseApi {
    /**
     * new File only builds a path and does not check that the file exists. bCompress is sent as a
     * field next to fileType.
     */
    public int uploadImage(int busiId, String filePath, String fileType, boolean bCompress) {
        return postFile(busiId, "uploadImage", new File(filePath), "fileType", fileType, "bCompress", bCompress);
    }

    public int initChunkUpload(int busiId, String fileHash, long fileSize, String fileType) {
        return post(busiId, "initChunkUpload", "fileHash", fileHash, "fileSize", fileSize, "fileType", fileType);
    }

    /**
     * The chunk bytes go through postData instead of post. Each chunk request repeats fileHash,
     * fileSize and fileType beside its own chunkId and chunkSize.
     */
    public int uploadChunk(int busiId, byte[] chunkData, String fileHash, long fileSize, int chunkSize, int chunkId, String fileType) {
        return postData(busiId, "uploadChunk", chunkData, "fileHash", fileHash, "fileSize", fileSize, "chunkSize", chunkSize, "chunkId", chunkId, "fileType", fileType);
    }
}
