/*
 * Sends the search requests through BaseApi.post, each value under the field name in the string
 * before it. Every search sends the text as key, and the paged ones add page. lookupSuggest sends
 * only key, and the two word lists send only the method name.
 */
package com.welnolio.unitevideo.api;

/**
 * SearchApi module: each method is one request to the server path "SearchApi/<method>" (see BaseApi).
 */
public class SearchApi extends BaseApi {
    /**
     * Here type is an int, while searchUser sends its type as a String.
     */
    public int searchMedia(int busiId, String key, String from, int page, int type) {
        return post(busiId, "searchMedia", "key", key, "from", from, "page", page, "type", type);
    }

    public int searchFilms(int busiId, String key, int page) {
        return post(busiId, "searchFilms", "key", key, "page", page);
    }

    /**
     * type is a String in this call, unlike the int type of searchMedia.
     */
    public int searchUser(int busiId, String key, String from, int page, String type) {
        return post(busiId, "searchUser", "key", key, "from", from, "page", page, "type", type);
    }

    /**
     * Director and actor searches take the same fields: key, from and page.
     */
    public int searchFilmByDirector(int busiId, String key, String from, int page) {
        return post(busiId, "searchFilmByDirector", "key", key, "from", from, "page", page);
    }

    public int searchFilmByActor(int busiId, String key, String from, int page) {
        return post(busiId, "searchFilmByActor", "key", key, "from", from, "page", page);
    }

    public int searchFilmmakers(int busiId, String key, int page) {
        return post(busiId, "searchFilmmakers", "key", key, "page", page);
    }

    public int lookupSuggest(int busiId, String key) {
        return post(busiId, "lookupSuggest", "key", key);
    }

    public int getTopSearchWords(int busiId) {
        return post(busiId, "getTopSearchWords");
    }

    public int getHotSearchWords(int busiId) {
        return post(busiId, "getHotSearchWords");
    }
}
