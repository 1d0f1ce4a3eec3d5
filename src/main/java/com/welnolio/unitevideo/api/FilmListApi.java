/*
 * Sends film list create, delete and listing requests to the FilmListApi path through
 * BaseApi.post, each returning 2048 once sent with the reply going to the callback under the busi
 * id.
 */
package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.Data.filmcard.RecommendInfo;
import java.util.List;

/**
 * FilmListApi module: each method is one request to the server path "FilmListApi/<method>" (see BaseApi).
 */
public class FilmListApi extends BaseApi {
    public int addFilmList(int busiId, String name, String desc, String surface, List<RecommendInfo> films, int film_list_id, int status) {
        // films becomes a JSON array with one object per RecommendInfo, built from its non-static
        // fields by reflection; film_list_id and status are ints and so are always sent.
        return post(busiId, "addFilmList", "name", name, "desc", desc, "surface", surface, "films", films, "film_list_id", film_list_id, "status", status);
    }

    public int deleteFilmList(int busiId, int film_list_id) {
        return post(busiId, "deleteFilmList", "film_list_id", film_list_id);
    }

    public int listRecommendedFilmLists(int busiId, int page, int page_size, long version) {
        return post(busiId, "listRecommendedFilmLists", "page", page, "page_size", page_size, "version", version);
    }

    public int listSelfFilmLists(int busiId, int page, int page_size, long version) {
        return post(busiId, "listSelfFilmLists", "page", page, "page_size", page_size, "version", version);
    }

    public int getFilmListDetail(int busiId, int filmCardId) {
        return post(busiId, "getFilmListDetail", "filmCardId", filmCardId);
    }

    public int getFilmListsByFilm(int busiId, int filmId, int page, int pageSize) {
        // Takes the same values as listFilmListsByFilm but sends pageSize instead of page_size, to
        // a different method path.
        return post(busiId, "getFilmListsByFilm", "filmId", filmId, "page", page, "pageSize", pageSize);
    }

    public int listFilmListsByFilm(int busiId, int filmId, int page, int page_size) {
        return post(busiId, "listFilmListsByFilm", "filmId", filmId, "page", page, "page_size", page_size);
    }

    public int getSubjectFilmLists(int busiId, int sid, int pre_id) {
        // Takes no page size; paging goes by pre_id only.
        return post(busiId, "getSubjectFilmLists", "sid", sid, "pre_id", pre_id);
    }

    public int getSubjectMedias(int busiId, int sid, int pre_id) {
        return post(busiId, "getSubjectMedias", "sid", sid, "pre_id", pre_id);
    }
}
