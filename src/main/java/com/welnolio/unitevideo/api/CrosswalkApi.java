package com.welnolio.unitevideo.api;

/**
 * CrosswalkApi module: each method is one request to the server path "CrosswalkApi/<method>" (see BaseApi).
 */
public class CrosswalkApi extends BaseApi {
    public int getCrosswalkInfo(int busiId, String arch, String cpu_bit, String dev) {
        return post(busiId, "getCrosswalkInfo", "arch", arch, "cpu_bit", cpu_bit, "dev", dev);
    }
}
