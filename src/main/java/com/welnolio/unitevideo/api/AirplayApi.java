package com.welnolio.unitevideo.api;

/**
 * AirplayApi module: each method is one request to the server path "AirplayApi/<method>" (see BaseApi).
 */
public class AirplayApi extends BaseApi {
    public int checkRedirect(int busiId, String srcURL) {
        return post(busiId, "checkRedirect", "srcURL", srcURL);
    }

    public int getAirplayLink(int busiId, String vid, String def, String usrtk) {
        return post(busiId, "getAirplayLink", "vid", vid, "def", def, "usrtk", usrtk);
    }
}
