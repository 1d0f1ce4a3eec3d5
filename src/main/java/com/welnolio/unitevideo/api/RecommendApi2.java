/*
 * Sends the recommendation and filter requests through BaseApi.post, each value under the field
 * name in the string before it. Most calls also send a long version with the request.
 * loadFilmTypeFilms and loadMediaConfig send only the method name.
 */
package com.welnolio.unitevideo.api;

import org.json.JSONArray;

/**
 * RecommendApi2 module: each method is one request to the server path "RecommendApi2/<method>" (see BaseApi).
 */
public class RecommendApi2 extends BaseApi {
    public int loadListRecom(int busiId, int page, int page_size, long version) {
        return post(busiId, "loadListRecom", "page", page, "page_size", page_size, "version", version);
    }

    public int loadBanner(int busiId, String banner_name, long version) {
        return post(busiId, "loadBanner", "banner_name", banner_name, "version", version);
    }

    public int loadRecommendFilms(int busiId, long version) {
        return post(busiId, "loadRecommendFilms", "version", version);
    }

    public int loadFilmLists(int busiId, long version) {
        return post(busiId, "loadFilmLists", "version", version);
    }

    public int loadFilmArticles(int busiId, long version) {
        return post(busiId, "loadFilmArticles", "version", version);
    }

    public int loadFilmTypeFilms(int busiId) {
        return post(busiId, "loadFilmTypeFilms");
    }

    public int loadWemediaVideos(int busiId, long version) {
        return post(busiId, "loadWemediaVideos", "version", version);
    }

    /**
     * Parameter order here is type then category.
     */
    public int loadFilterMetaAll(int busiId, int type, int category) {
        return post(busiId, "loadFilterMetaAll", "type", type, "category", category);
    }

    /**
     * Parameter order is category then type, the reverse of loadFilterMetaAll; the field names
     * still decide which value is which, so a caller that swaps the two int arguments sends them
     * under the wrong names without any error.
     */
    public int loadFilterMetaMix(int busiId, int category, int type, long version) {
        return post(busiId, "loadFilterMetaMix", "category", category, "type", type, "version", version);
    }

    /**
     * The filter conditions go as a JSONArray in filterlists, while paging uses page and page_size
     * and category picks the category; sort_type is sent beside type.
     */
    public int postFilteredList(int busiId, int type, int sort_type, JSONArray filterlists, int page, int page_size, int category) {
        return post(busiId, "postFilteredList", "type", type, "sort_type", sort_type, "filterlists", filterlists, "page", page, "page_size", page_size, "category", category);
    }

    public int loadIndexItems(int busiId, long version) {
        return post(busiId, "loadIndexItems", "version", version);
    }

    public int loadMediaConfig(int busiId) {
        return post(busiId, "loadMediaConfig");
    }
}
