package com.welnolio.unitevideo.api;

/**
 * FilmPlayListApi module: each method is one request to the server path "FilmPlayListApi/<method>" (see BaseApi).
 */
public class FilmPlayListApi extends BaseApi {
    public int listPlayListByVid(int busiId, String vid, String spec) {
        return post(busiId, "listPlayListByVid", "vid", vid, "spec", spec);
    }
}
