package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.Data.resstate.ResCountInfo;
import java.util.List;

/**
 * RecommendApi module: each method is one request to the server path "RecommendApi/<method>" (see BaseApi).
 */
public class RecommendApi extends BaseApi {
    public int listRecommendedFilms(int busiId, int page, int limit) {
        return post(busiId, "listRecommendedFilms", "page", page, "limit", limit);
    }

    public int likeRecommendedFilms(int busiId, List<ResCountInfo> listRes) {
        return post(busiId, "likeRecommendedFilms", "listRes", listRes);
    }
}
