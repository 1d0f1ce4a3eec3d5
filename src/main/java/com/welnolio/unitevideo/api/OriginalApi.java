package com.welnolio.unitevideo.api;

/**
 * OriginalApi module: each method is one request to the server path "OriginalApi/<method>" (see BaseApi).
 */
public class OriginalApi extends BaseApi {
    public int getOriginal(int busiId, int film_id, int res_type, int page, int page_size) {
        return post(busiId, "getOriginal", "film_id", film_id, "res_type", res_type, "page", page, "page_size", page_size);
    }
}
