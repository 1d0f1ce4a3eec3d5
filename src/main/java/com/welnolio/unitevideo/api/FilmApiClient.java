/*
 * Sends film, filmmaker, subject and interview requests to the FilmApiClient path through
 * BaseApi.post. Each returns 2048 once sent, and the reply goes to the callback under the busi id.
 * Int ids and paging values always go as decimal text, while a null String argument drops its
 * field.
 */
package com.welnolio.unitevideo.api;

/**
 * FilmApiClient module: each method is one request to the server path "FilmApiClient/<method>" (see BaseApi).
 */
public class FilmApiClient extends BaseApi {
    public int getFilmmakerDetail(int busiId, int fmid, String resd, int vers) {
        // fmid and vers are always sent; resd is sent only when non-null.
        return post(busiId, "getFilmmakerDetail", "fmid", fmid, "resd", resd, "vers", vers);
    }

    public int getFilmmakerFilms(int busiId, int fmid, String resd, int page, int sort, int vers) {
        return post(busiId, "getFilmmakerFilms", "fmid", fmid, "resd", resd, "page", page, "sort", sort, "vers", vers);
    }

    public int getFilmmakerImages(int busiId, int fmid, String resd, int page, int limit, int vers) {
        return post(busiId, "getFilmmakerImages", "fmid", fmid, "resd", resd, "page", page, "limit", limit, "vers", vers);
    }

    public int getFilmmakerRelations(int busiId, int fmid, String resd) {
        return post(busiId, "getFilmmakerRelations", "fmid", fmid, "resd", resd);
    }

    public int getFilmmakerAwards(int busiId, int fmid, String resd, int limit) {
        return post(busiId, "getFilmmakerAwards", "fmid", fmid, "resd", resd, "limit", limit);
    }

    public int getSubjectInfo(int busiId, int sid) {
        return post(busiId, "getSubjectInfo", "sid", sid);
    }

    public int getSubjectImages(int busiId, int sid, int pre_id, int page_size) {
        // pre_id is an int here, so it is always sent, e.g. 0 goes as "0", unlike the String
        // pre_id of CommentApi2, which is dropped when null.
        return post(busiId, "getSubjectImages", "sid", sid, "pre_id", pre_id, "page_size", page_size);
    }

    public int getSubjectVideos(int busiId, int sid, int pre_id, int page_size) {
        return post(busiId, "getSubjectVideos", "sid", sid, "pre_id", pre_id, "page_size", page_size);
    }

    public int getFilmmakerInformation(int busiId, int fmid, int page, int page_size) {
        return post(busiId, "getFilmmakerInformation", "fmid", fmid, "page", page, "page_size", page_size);
    }

    public int searchFilm(int busiId, String name, int page) {
        // A null name leaves only page in the form.
        return post(busiId, "searchFilm", "name", name, "page", page);
    }

    public int getFilms(int busiId, int priority) {
        return post(busiId, "getFilms", "priority", priority);
    }

    public int getFilmsByType(int busiId, String type, int page) {
        return post(busiId, "getFilmsByType", "type", type, "page", page);
    }

    public int getFilmRelations(int busiId, int film_id, int page, int limit) {
        return post(busiId, "getFilmRelations", "film_id", film_id, "page", page, "limit", limit);
    }

    public int getFilmsByKeyword(int busiId, String keyword, String fid_exclude) {
        // fid_exclude is one String sent as given; a null value omits it.
        return post(busiId, "getFilmsByKeyword", "keyword", keyword, "fid_exclude", fid_exclude);
    }

    public int getFilmDetail(int busiId, int filmId, boolean getexinfo, long version) {
        // getexinfo goes as "true" or "false", and version, a long, as its decimal digits, e.g.
        // 1500000000000 is sent exactly, since String.valueOf is applied to the Long itself.
        return post(busiId, "getFilmDetail", "filmId", filmId, "getexinfo", getexinfo, "version", version);
    }

    public int getFilmListFilms(int busiId, int filmCardId, int page, int pageSize) {
        return post(busiId, "getFilmListFilms", "filmCardId", filmCardId, "page", page, "pageSize", pageSize);
    }

    public int getPlayDemo(int busiId) {
        // Sends no form fields, only the path and headers.
        return post(busiId, "getPlayDemo");
    }

    public int getInterviewListByCategory(int busiId, int category) {
        return post(busiId, "getInterviewListByCategory", "category", category);
    }

    public int getFilmPackage(int busiId, int res_type, int res_id) {
        return post(busiId, "getFilmPackage", "res_type", res_type, "res_id", res_id);
    }

    public int reportThirdFilesFeedback(int busiId, int filmId, int type) {
        return post(busiId, "reportThirdFilesFeedback", "filmId", filmId, "type", type);
    }

    public int getFilmEpisodes(int busiId, int fid, int type, String spec, int page, int limit) {
        // Same arguments and fields as getFilmDownloads; only the method name, and so the server
        // path, differs.
        return post(busiId, "getFilmEpisodes", "fid", fid, "type", type, "spec", spec, "page", page, "limit", limit);
    }

    public int getFilmDownloads(int busiId, int fid, int type, String spec, int page, int limit) {
        return post(busiId, "getFilmDownloads", "fid", fid, "type", type, "spec", spec, "page", page, "limit", limit);
    }

    public int getInterviewDownloads(int busiId, int fid) {
        return post(busiId, "getInterviewDownloads", "fid", fid);
    }

    public int getInterviewListByName(int busiId, String name, boolean getexinfo) {
        // getexinfo is sent as "true" or "false"; a null name drops that field.
        return post(busiId, "getInterviewListByName", "name", name, "getexinfo", getexinfo);
    }
}
