/*
 * Mutable description of one upload: host, local file path, id, query params, headers and allowed
 * network.
 */
package com.dravilix.base.utils.upload;

import java.util.Map;

public class UploadTask {
    public String host;
    public String filePath;
    public long uploadOffset;
    public String taskId;
    public long fileSize;
    public Map<String, String> params;
    public String allowedNetwork;
    public Map<String, String> headers;
}
